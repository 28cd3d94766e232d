// Stand-in for achartengine (served by no registry): the series type that MyXYSeries implements
// and that the chart view draws.
package org.achartengine.model;

public abstract class XYSeries {
	/**
	 * The subclass keeps its own title and scale number.
	 */
	public XYSeries(String title, int scaleNumber) {
	}

	public abstract int getScaleNumber();

	public abstract String getTitle();

	public abstract void setTitle(String title);

	public abstract void add(double x, double y);

	public abstract void remove(int index);

	public abstract void clear();

	public abstract double getX(int index);

	public abstract double getY(int index);

	public abstract int getIndexForKey(double key);

	public abstract int getItemCount();

	public abstract double getMinX();

	public abstract double getMinY();

	public abstract double getMaxX();

	public abstract double getMaxY();
}
