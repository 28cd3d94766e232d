// Stand-in for achartengine (served by no registry): the series that one chart draws.
package org.achartengine.model;

import java.util.ArrayList;

public class XYMultipleSeriesDataset {
	private final ArrayList<XYSeries> _series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries series) {
		_series.add(series);
	}

	public int getSeriesCount() {
		return _series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return _series.get(index);
	}
}
