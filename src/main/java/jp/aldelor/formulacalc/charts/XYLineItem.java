/*
 * A line item defined by one expression string given at construction.
 */
package jp.aldelor.formulacalc.charts;

public class XYLineItem extends LineItemBase {

	private static final long serialVersionUID = 1L;
	public String expression;
	
	public XYLineItem(String inExpression) {
		expression = inExpression;
	}
}
