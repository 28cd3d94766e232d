/*
 * Adds a line width to line items, kept as text and defaulting to "2".
 */
package jp.aldelor.formulacalc.charts;

public abstract class LineItemBase extends ChartItemBase {

	private static final long serialVersionUID = 1L;
	public String width = "2";

	/**
	 * Parses width and falls back to defaultWidth when it is null or not numeric: "3.5" gives 3.5,
	 * while "abc" gives defaultWidth.
	 */
	public float floatWidth(float defaultWidth) {
		// nullだったら引数値を返す
    	float ret = defaultWidth;
    	if ( width != null ) {
    		try {
    			ret = Float.parseFloat( width );
    		} catch ( NumberFormatException ex ) {
    			// do nothing
    		}
    	}
    	return ret;
		
	}
}
