/*
 * Keeps an in-memory list of (x, y) points for a chart series and tracks the minimum and maximum
 * of each axis, so the range getters return stored fields without a scan. Adding a point widens
 * the bounds in place. Removing a point that lay on a bound, or clearing, recomputes them over the
 * remaining points through initRange. Mutators and point accessors are synchronized on the series,
 * but the bound getters read the fields without locking.
 */
package org.achartengine.chart;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.XYSeries;
import org.achartengine.util.XYEntry;

public class MyXYSeries extends XYSeries {

	@Override
	public int getScaleNumber() {
		return mScaleNumber;
	}

	private String mTitle;

	private final int mScaleNumber;

	/**
	 * Bounds start inverted (min at MAX_VALUE, max at -MAX_VALUE) so the first point sets all
	 * four; with no points they stay inverted.
	 */
	private double mMinX = Double.MAX_VALUE;
	private double mMaxX = -Double.MAX_VALUE;
	private double mMinY = Double.MAX_VALUE;
	private double mMaxY = -Double.MAX_VALUE;

	private ArrayList<XYEntry<Double, Double>> _points = new ArrayList<XYEntry<Double, Double>>();

	/**
	 * Resets the bounds and rescans every stored point, so its cost grows with the point count.
	 */
	private void initRange() {
		mMinX = Double.MAX_VALUE;
		mMaxX = -Double.MAX_VALUE;
		mMinY = Double.MAX_VALUE;
		mMaxY = -Double.MAX_VALUE;
		int length = _points.size();
		for (int k = 0; k < length; k++) {
			XYEntry<Double, Double> point = _points.get(k);
			double x = point.getKey();
			double y = point.getValue();
			updateRange(x, y);
		}
	}

	/**
	 * Widens the bounds to include one point; for example, x bounds of 1..3 and a new x of 5 give
	 * a max x of 5.
	 */
	private void updateRange(double x, double y) {
		mMinX = Math.min(mMinX, x);
		mMaxX = Math.max(mMaxX, x);
		mMinY = Math.min(mMinY, y);
		mMaxY = Math.max(mMaxY, y);
	}

	public MyXYSeries(String title, int scaleNumber) {
		super(title, scaleNumber);
		mTitle = title;
		mScaleNumber = scaleNumber;
		// The list is still empty here, so this only sets the inverted starting bounds.
		initRange();
	}

	public MyXYSeries(String title) {
		this(title, 0);
	}

	/**
	 * Returns the {@link XYSeries} title.
	 */
	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public void setTitle(String title) {
		mTitle = title;
	}

	@Override
	public synchronized void add(double x, double y) {
		Log.d("add", x + "");
		_points.add(new XYEntry<Double, Double>(x, y));
		updateRange(x, y);
	}

	@Override
	public synchronized void remove(int index) {
		XYEntry<Double, Double> removed = _points.remove(index);
		double removedX = removed.getKey();
		double removedY = removed.getValue();
		// Only a removed value equal to a current bound can shrink the range, so any other removal
		// keeps the bounds unchanged.
		if (removedX == mMinX || removedX == mMaxX || removedY == mMinY
				|| removedY == mMaxY) {
			initRange();
		}
	}

	@Override
	public synchronized void clear() {
		_points.clear();
		initRange();
	}

	@Override
	public synchronized double getX(int index) {
		return _points.get(index).getKey();

	}

	@Override
	public synchronized double getY(int index) {
		return _points.get(index).getValue();
	}

	public synchronized List<XYEntry<Double, Double>> getPointsRange(
			double start, double stop, int beforeAfterPoints) {
		// The requested range is ignored; all points are returned.
		return _points;
	}

	@Override
	public int getIndexForKey(double key) {
		// Key lookup is not supported; always returns 0.
		return 0;
	}

	@Override
	public synchronized int getItemCount() {
		return _points == null ? 0 : _points.size();
	}

	@Override
	public double getMinX() {
		return mMinX;
	}

	@Override
	public double getMinY() {
		return mMinY;
	}

	@Override
	public double getMaxX() {
		return mMaxX;
	}

	@Override
	public double getMaxY() {
		return mMaxY;
	}
}
