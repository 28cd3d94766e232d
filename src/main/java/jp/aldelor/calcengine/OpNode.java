/*
 * Evaluates one operator over its child nodes, treating NaN and signed infinities by fixed rules
 * and computing finite values with BigDecimal. The parser creates the node for each operator char
 * and later binds its operands with setBothNodes. A '-' node is always unary and reads only its
 * right child, because the parser rewrites a - b as a + (-b). Some cases clear
 * calcContext.keepContinuos, and '/' keeps its last divisor in a field across calls.
 */
package jp.aldelor.calcengine;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

class OpNode extends Node {
	private char _c;
	private Node _left;
	private Node _right;
	/**
	 * True once setBothNodes has run; the parser's passes bind only nodes where this is still
	 * false.
	 */
	private boolean _isSet;

	public OpNode(char c) {
		_c = c;
	}

	public void setBothNodes(Node left, Node right) {
		_left = left;
		_right = right;
		_isSet = true;
	}

	public Node getLeftNode() {
		return _left;
	}

	public Node getRightNode() {
		return _right;
	}

	public boolean isSet() {
		return _isSet;
	}

	public char getOp() {
		return _c;
	}

	public String toString() {
		if (_c == '-') {//マイナス単項演算子
			return _c + _right.toString();
		} else if (_left == null || _right == null) {
			return "NO" + _c;
		} else {
			return _left.toString() + "\n" + _c + "\n" + _right.toString();
		}
	}

	/**
	 * Last finite divisor this node divided by, kept across returnValue calls.
	 */
	CalcResult prevRightValue;//直前の除算の右辺値

	@Override
	public CalcResult returnValue(CalcContext calcContext) {
		CalcResult val;
		if(_c=='-'){
			val = _right.returnValue(calcContext);//マイナス単項演算
			if(val.isNotANumber)
			{
				//NaNはそのまま
            }
			else if(val.isPositiveInfinity) {
                val = CalcResult.NegativeInfinity;
            }else if(val.isNegativeInfinity) {
                val = CalcResult.PositiveInfinity;
            } else {
            	val= new CalcResult(val.value.negate(MathContext.UNLIMITED));
			}
		}else
		{
			val = _left.returnValue(calcContext);
			CalcResult rVal = _right.returnValue(calcContext);
			if(rVal.isNotANumber || val.isNotANumber)//無限大は無限大として計算するので、NaNのみ検査
			{
				val = CalcResult.NotANumber;
			}
			else{//四則演算＋
				switch (_c) {
				case '^':
					// A zero exponent gives 1 before any other rule, so 0^0 and inf^0 are both 1.
					// A zero base with a negative exponent is +infinity, and an infinite base is
					// returned unchanged.
					if (rVal.isZero()) {
						val = new CalcResult(BigDecimal.ONE);
					}
					else if (val.isZero() && rVal.signum() == -1) {
						val = CalcResult.PositiveInfinity;
					}
					else if (val.isInfinity()) {
						/* 無限大はそのまま */
					}
					else {
						// Exponent +infinity: a base magnitude below 1 gives 0, above 1 gives
						// +infinity and exactly 1 gives NaN; e.g. 0.5^inf is 0.
						if (rVal.isPositiveInfinity) {
							/* val is real */
							// Compared by magnitude: a base of magnitude one has no limit.
							int magnitude = val.value.abs().compareTo(BigDecimal.ONE);
							if (magnitude == 0) {
								val = CalcResult.NotANumber;
							}
							else if (magnitude < 0) {
								val = CalcResult.Zero;
							}
							else {
								val = CalcResult.PositiveInfinity;
							}
						}
						else if (rVal.isNegativeInfinity) {
							/* val is real */
							int magnitude = val.value.abs().compareTo(BigDecimal.ONE);
							// For -infinity the limits swap: 0.5^-inf is +infinity and 2^-inf is
							// 0.
							if (magnitude == 0) {
								val = CalcResult.NotANumber;
							}
							else if (magnitude < 0) {
								val = CalcResult.PositiveInfinity;
							}
							else {
								val = CalcResult.Zero;
							}
						}
						else {
							boolean isIntExact = true;
							int rInt = 0;
							try {
								// Throws for a fractional exponent or one outside int range, so
								// 2^0.5 takes the double path.
								rInt = rVal.value.intValueExact();
							}
							catch (ArithmeticException ex) {
								System.out.println("Arithmetic Exception");
								isIntExact = false;
							}
							// BigDecimal.pow は負の指数を扱えないので double で計算する
							if (isIntExact && rInt >= 0) {
								// Non-negative integer exponents stay exact, e.g. 1.5^3 = 3.375.
								// Negative or fractional ones go through Math.pow, so 2^-1 gives
								// 0.5 before Funcs.doubleToResult.
								val = new CalcResult(val.value.pow(rInt));
							}
							else {
								val = Funcs.doubleToResult(java.lang.Math.pow(val.value.doubleValue(), rVal.value.doubleValue()));
							}
						}
					}
					break;
				case '%':
					// The right operand is evaluated a second time here, after keepContinuos is
					// cleared.
					calcContext.keepContinuos = false;
					rVal = _right.returnValue(calcContext);
					if (rVal.isZero() || val.isInfinity()) {
						/* 0 による剰余、無限大の剰余は NaN */
						val = CalcResult.NotANumber;
					}
					else if (rVal.isInfinity()) {
						/* val is real */
					}
					else {
						// The sign follows the dividend: -7 % 3 is -1 and 7 % -3 is 1. A finite
						// value modulo infinity stays the left value.
						val = new CalcResult(val.value.remainder(rVal.value));
					}	
					break;
				case '/':
					// infinity/infinity is NaN, x/0 is infinity signed like x, 0/0 is NaN,
					// finite/infinity is 0, and infinity/finite is infinity signed by both.
					if (rVal.isInfinity() && val.isInfinity()) {
						val = CalcResult.NotANumber;
                    }
                    else {
	                    if (rVal.isZero()) {

	                        if (val.isZero()) { 
	                            val = CalcResult.NotANumber;
	                        }
	                        else {
	                            val = val.signum() == -1 ? CalcResult.NegativeInfinity: CalcResult.PositiveInfinity;
	                        }
	                    }
	                    else if (rVal.isInfinity()) {
	                        /* val is real */
	                        val = CalcResult.Zero;
	                    }
	                    else if (val.isInfinity()) {
	                        val = val.signum() * rVal.signum() == 1 ? CalcResult.PositiveInfinity : CalcResult.NegativeInfinity;
	                    }
	                    else {
	                        // Rounded to 32 decimal places away from zero, so 1/3 ends in ...3334.
	                        BigDecimal quotient = val.value.divide(rVal.value, 32, RoundingMode.UP);
	                        // A divisor whose sign differs from the previous one on this node,
	                        // e.g. 5 then -5, clears keepContinuos; the first division has nothing
	                        // to compare.
	                        if (prevRightValue != null && rVal != null && prevRightValue.value != null && rVal.value != null) {
	                            if (prevRightValue.value.signum() != rVal.value.signum()) {
	                            	calcContext.keepContinuos = false;
	                            }
	                        }
	                        
	                        prevRightValue = rVal;
	                        val = new CalcResult(quotient);
	                    }
                }
                break;
			case '*':
				// Infinity times zero in either order is NaN; otherwise any infinite factor gives
				// an infinity signed by the product of the signs.
				if (val.isInfinity() && rVal.isZero()) {
					val = CalcResult.NotANumber;
				}
				else if (val.isZero() && rVal.isInfinity()) {
					val = CalcResult.NotANumber;
				}
				else if (!val.isInfinity() && !rVal.isInfinity()) {
					val = new CalcResult(val.value.multiply(rVal.value));
				}
				else {
					val = val.signum() * rVal.signum() == 1 ? CalcResult.PositiveInfinity : CalcResult.NegativeInfinity;
				}
				break;
				
			case '+':
				// Equal-signed infinities keep the left one and opposite signs give NaN; a lone
				// infinity wins over a finite addend.
				if (val.isInfinity() && rVal.isInfinity()) {
					if (val.signum() != rVal.signum()) {
						val = CalcResult.NotANumber;
					}
				}
				else if (val.isInfinity()) {
					/* 無限大はそのまま */
				}
				else if (rVal.isInfinity()) {
					val = rVal;
				}
				else {
					val = new CalcResult(val.value.add(rVal.value));
				}
				
				break;
			default:
				// Any other char, ',' included, throws IllegalAccessError.
				throw new IllegalAccessError("aowef");
			}
		}

		}	
		return val;
	}

	
}
