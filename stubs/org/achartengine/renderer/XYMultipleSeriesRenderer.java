// Stand-in for achartengine (served by no registry): the titles and bounds of a chart, and one
// XYSeriesRenderer for each series of its dataset.
package org.achartengine.renderer;

import java.util.ArrayList;

public class XYMultipleSeriesRenderer {
	public String chartTitle = "";
	public String xTitle = "";
	public String yTitle = "";
	/** Bounds of the axes; NaN takes the data's range. */
	public double xMin = Double.NaN;
	public double xMax = Double.NaN;
	public double yMin = Double.NaN;
	public double yMax = Double.NaN;
	private final ArrayList<XYSeriesRenderer> _renderers = new ArrayList<XYSeriesRenderer>();

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		_renderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return _renderers.get(index);
	}
}
