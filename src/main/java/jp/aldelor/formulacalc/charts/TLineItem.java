/*
 * A line item with separate x and y expression strings plus min, max and plots strings.
 */
package jp.aldelor.formulacalc.charts;

public class TLineItem extends LineItemBase {

	private static final long serialVersionUID = 1L;
	public String xExpression;
	public String yExpression;
	public String min;
	public String max;
	public String plots; 
	
}
