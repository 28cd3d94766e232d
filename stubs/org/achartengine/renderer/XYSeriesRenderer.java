// Stand-in for achartengine (served by no registry): how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {
	public int color = Color.BLUE;
	/** Width of the segments between points, in dp; 0 draws none. */
	public float lineWidth = 0;
	/** Radius of a dot at each point, in dp; 0 draws none. */
	public float pointSize = 0;
}
