/*
 * A chart item for one point, whose x, y and size are held as unparsed strings.
 */
package jp.aldelor.formulacalc.charts;

public class PointItem extends ChartItemBase {

	private static final long serialVersionUID = 1L;
	public String x;
	public String y;
	public String size;

	public PointItem(String inX, String inY, String inSize) {
		x = inX;
		y = inY;
		size = inSize;
	}
}
