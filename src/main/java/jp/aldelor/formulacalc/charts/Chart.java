/*
 * Holds a chart's title, axis labels, axis bounds kept as unparsed strings, and its list of chart
 * members.
 */
package jp.aldelor.formulacalc.charts;

import java.io.Serializable;
import java.util.ArrayList;

import jp.aldelor.formulacalc.MemberBase;

public class Chart implements Serializable {

	private static final long serialVersionUID = 1L;
	public String title      = "";
	public String yAxisLabel = "";
	public String xAxisLabel = "";
	private ArrayList<MemberBase> _items;
	public String maxX;
	public String minX;
	public String maxY;
	public String minY;

	/**
	 * Creates the list on first request, so callers get a list rather than null.
	 */
	public ArrayList<MemberBase> getChartItems() {
		if ( _items == null ) {
			_items = new ArrayList<MemberBase>();
		}
		return _items;
	}
}
