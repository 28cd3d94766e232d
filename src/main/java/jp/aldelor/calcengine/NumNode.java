/*
 * Leaf holding number text, parsed to BigDecimal on every evaluation; text BigDecimal rejects,
 * such as "1.2.3", yields the shared NaN.
 */
package jp.aldelor.calcengine;

import java.math.BigDecimal;

class NumNode extends Node{
	private String _numStr;
	
	public NumNode(String numberString){
		_numStr = numberString;
	}
	
	public String toString() {
		return "#" + _numStr + "#";
	}

	public CalcResult returnValue(CalcContext context){
		CalcResult ret;
		try{
			ret = new CalcResult(new BigDecimal(_numStr));
		}
		catch(NumberFormatException e){
			ret = CalcResult.NotANumber;
		}
		
		return ret;
	} 	
}
