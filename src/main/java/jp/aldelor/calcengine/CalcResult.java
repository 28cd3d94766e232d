/*
 * Holds a calculation value as a BigDecimal or, with a null value, one of three flags: positive
 * infinity, negative infinity or NaN. The static constants are shared instances that functions
 * return directly.
 */
package jp.aldelor.calcengine;

import java.math.BigDecimal;

public class CalcResult{
	public static CalcResult PositiveInfinity = new CalcResult(true, false, false);
	public static CalcResult NegativeInfinity = new CalcResult(false, true, false);
	public static CalcResult NotANumber = new CalcResult(false, false, true);
	public static CalcResult Zero = new CalcResult(BigDecimal.ZERO);

	public boolean isContinuous = true;
	public BigDecimal value;
	public boolean isPositiveInfinity;
	public boolean isNegativeInfinity;
	public boolean isNotANumber;

	public CalcResult(BigDecimal value) {
		this.value = value;
	}
	public CalcResult(boolean p, boolean n, boolean NaN) {
		isPositiveInfinity = p;
		isNegativeInfinity = n;
		isNotANumber = NaN;
	}
	
	public boolean isInfinity(){
		return isPositiveInfinity || isNegativeInfinity;
	}
	
	public boolean isZero(){
		// compareTo ignores scale, so 0.00 counts as zero; flag results with no value never do.
		if(value == null)
			return false;
		else
			return BigDecimal.ZERO.compareTo(value) == 0 ? true : false;
	}
	
	public boolean isOne(){
		if(value == null)
			return false;
		else
			return BigDecimal.ONE.compareTo(value) == 0 ? true : false;
	}
	
	public int signum(){
		// Callers must exclude NaN; infinities answer from their flags without touching value.
		assert(isNotANumber == false);
		if(isPositiveInfinity)
			return 1;
		else if(isNegativeInfinity)
			return -1;
		else
			return value.signum();
	}
}
