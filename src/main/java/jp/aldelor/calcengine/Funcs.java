/*
 * Builds the name-to-function map of built-ins and converts double results back to CalcResult.
 * Each function passes NaN through, maps infinities to a fixed result, and otherwise computes in
 * double through java.lang.Math. doubleToResult turns NaN or infinite outputs into the shared flag
 * constants. The angle functions read GlobalPreference.useDegree on every call. tan also compares
 * against the previous arguments to flag a discontinuity in the context.
 */
package jp.aldelor.calcengine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//組み込み関数実装用クラス
public class Funcs {
	/**
	 * new BigDecimal(double) keeps the exact binary value, so 0.1 becomes a long expansion. It
	 * throws NumberFormatException for NaN or infinite doubles, so results that can be either go
	 * through doubleToResult.
	 */
	public static BigDecimal doubleToDecimal(double v){
		return new BigDecimal(v);
	}

	/** NaN and the infinities become the matching flag results. */
	static CalcResult doubleToResult(double v){
		if(Double.isNaN(v))
			return CalcResult.NotANumber;
		if(Double.isInfinite(v))
			return v > 0 ? CalcResult.PositiveInfinity : CalcResult.NegativeInfinity;
		return new CalcResult(doubleToDecimal(v));
	}
	
	public static Map<String, IFunction> getPredefinedFunction(){
		// A new map is built on every call, so callers may add entries without affecting other
		// maps.
		Map<String, IFunction> ret = new HashMap<String, IFunction>();
		//log function	
		ret.put("log", new IFunction() {
			
			@Override
			public CalcResult returnResult(CalcContext context, List<CalcResult> args,
					ArrayList<CalcResult> prevArgs) {
				CalcResult result = args.get(0);
				if(result.isNotANumber == false){
					// The log of +∞ stays +∞; -∞ has none, so it gives NaN.
					if(result.isPositiveInfinity == true){
						result = CalcResult.PositiveInfinity;
					}
					else if(result.isNegativeInfinity == true){
						result = CalcResult.NotANumber;
					}
					else{
						// Zero gives log10 of -Infinity, so -∞; negatives give NaN; a value beyond
						// double range converts to infinity first and gives +∞.
						result = doubleToResult(Math.log10(result.value.doubleValue()));
					}
				}
				return result;
			}
			
			@Override
			public int getArgumentCount() {
				return 1;
			}
		});
		
		//sin function
		ret.put("sin", new IFunction() {
			
			@Override
			public CalcResult returnResult(CalcContext context, List<CalcResult> args,
					ArrayList<CalcResult> prevArgs) {
				CalcResult arg = args.get(0);
				
				if(arg.isNotANumber == false){
					// sin has no limit at either infinity, so the result is NaN.
					if(arg.isInfinity()){
						arg = CalcResult.NotANumber;
					}
					else{
						double dValue = arg.value.doubleValue();
						if(GlobalPreference.useDegree){
							// Degrees become radians: 90 gives π/2 and sin returns 1.0.
							dValue *= Math.PI / 180;
						}
						dValue = Math.sin(dValue);
						arg = doubleToResult(dValue);
					}
				}
				
				return arg;
			}
			
			@Override
			public int getArgumentCount() {
				return 1;
			}
		});
		
		//cos function
		ret.put("cos", new IFunction() {
			
			@Override
			public CalcResult returnResult(CalcContext context, List<CalcResult> args,
					ArrayList<CalcResult> prevArgs) {
				CalcResult arg = args.get(0);
				
				if(arg.isNotANumber == false){
					if(arg.isInfinity()){
						arg = CalcResult.NotANumber;
					}
					else{
						double dValue = arg.value.doubleValue();
						if(GlobalPreference.useDegree){
							dValue *= Math.PI / 180;
						}						
						// cos of 90 degrees gives about 6.1e-17 rather than exactly zero, since
						// π/2 is not exact in double.
						arg = doubleToResult(Math.cos(dValue));
					}
				}
				
				return arg;
			}
			
			@Override
			public int getArgumentCount() {
				return 1;
			}
		});
		
		//tan function
		ret.put("tan", new IFunction() {
			// Half of π, the offset that puts each asymptote on an integer boundary in
			// getTanIndex.
			public final static double pi2 = Math.PI / 2; 
			
			// Numbers the tangent branch between asymptotes: 0 gives floor(0.5) = 0 and 2 gives
			// floor(1.137) = 1. The index therefore changes each time an odd multiple of π/2 is
			// crossed.
			private int getTanIndex(double v){
				return (int)Math.floor((v + pi2) / Math.PI);
			}
			
			@Override
			public CalcResult returnResult(CalcContext context, List<CalcResult> args,
					ArrayList<CalcResult> prevArgs) {
				CalcResult arg = args.get(0);
				
				if(arg.isNotANumber == false){
					if(arg.isInfinity()){
						arg = CalcResult.NotANumber;
					}
					else{
						double dValue = arg.value.doubleValue();
						if(GlobalPreference.useDegree){
							dValue *= Math.PI / 180;
						}
						//1つ前の値も取得
						if(prevArgs != null){
							CalcResult prevArg = prevArgs.get(0);
							// Skipped when the previous argument was an infinity or NaN, whose
							// value is null; on the first evaluation prevArgs is null and nothing
							// is compared.
							if(prevArg.value != null){
								double dPrevValue = prevArg.value.doubleValue();
								if(GlobalPreference.useDegree){
									dPrevValue *= Math.PI / 180;
								}
								//直前の値とインデックスが異なるなら不連続
								int currentTanIndex = getTanIndex(dValue);
								int prevTanIndex = getTanIndex(dPrevValue);
								
								if(currentTanIndex != prevTanIndex){
									// Only ever cleared here, never set back to true: 1.5 then 1.6
									// radians straddle π/2 and clear it.
									context.keepContinuos = false;
								}
							}
						}
						
						// Computed after the discontinuity check; near π/2 the double result is
						// very large but finite.
						arg = doubleToResult(Math.tan(dValue));
					}
				}
				
				return arg;
			}
			
			@Override
			public int getArgumentCount() {
				return 1;
			}
		});
		
		//rand function
		ret.put("rand", new IFunction() {
			@Override
			public CalcResult returnResult(CalcContext context, List<CalcResult> args,
					ArrayList<CalcResult> prevArgs) {
				// Ignores its arguments; Math.random gives a value in [0, 1) whose exact binary
				// expansion is kept.
				CalcResult ret = new CalcResult(doubleToDecimal(Math.random()));
				
				return ret;
			}
			
			@Override
			public int getArgumentCount() {
				return 0;
			}
		});
		
		//abs function
		ret.put("abs", new IFunction() {
			@Override
			public CalcResult returnResult(CalcContext context, List<CalcResult> args,
					ArrayList<CalcResult> prevArgs) {
				CalcResult arg = args.get(0);
				if(arg.isNotANumber == false){
					if(arg.isPositiveInfinity == true){
						arg = CalcResult.PositiveInfinity;
					}
					else if(arg.isNegativeInfinity == true){
						// Both infinities have magnitude +∞.
						arg = CalcResult.PositiveInfinity;
					}
					else{
						arg = new CalcResult(arg.value.abs());
					}
				}
				
				return arg;
			}
			
			@Override
			public int getArgumentCount() {
				return 1;
			}
		});
		
		//ln function
		ret.put("ln", new IFunction() {
			@Override
			public int getArgumentCount() {
				return 1;
			}
			
			@Override
			public CalcResult returnResult(CalcContext context, List<CalcResult> args,
					ArrayList<CalcResult> prevArgs) {
				CalcResult arg = args.get(0);
				
				if(arg.isNotANumber == true || arg.isPositiveInfinity == true){
					//none to do.(NaN and +∞ is not change.)
				}
				else if(arg.isNegativeInfinity == true){
					arg = CalcResult.NotANumber;
				}
				else{
					// Zero yields -∞ and negative values NaN through doubleToResult.
					arg = doubleToResult(Math.log(arg.value.doubleValue()));
				}
				
				return arg;
			}
		});
		
		//exp function
		ret.put("exp", new IFunction() {
			@Override
			public int getArgumentCount() {
				return 1;
			}
			
			@Override
			public CalcResult returnResult(CalcContext context, List<CalcResult> args,
					ArrayList<CalcResult> prevArgs) {
				CalcResult arg = args.get(0);
				
				if(arg.isNotANumber == true || arg.isPositiveInfinity == true){
					//none to do.(NaN and +∞ is not change.)
				}
				else if(arg.isNegativeInfinity == true){
					// e to the power -∞ tends to zero, so the shared Zero constant is returned.
					arg = CalcResult.Zero;
				}
				else{
					// Inputs above about 709 overflow double and become +∞.
					arg = doubleToResult(Math.exp(arg.value.doubleValue()));
				}
				
				return arg;
			}
		});
		
		//round function
		ret.put("round", new IFunction() {
			
			@Override
			public CalcResult returnResult(CalcContext context, List<CalcResult> args,
					ArrayList<CalcResult> prevArgs) {
				CalcResult arg = args.get(0);
				if(arg.value != null){
					// Halves round away from zero: 2.5 gives 3 and -2.7 gives -3.
					// Infinities and NaN have no value and pass through unchanged.
					arg = new CalcResult(arg.value.setScale(0, RoundingMode.HALF_UP));
				}
				return arg;
			}
			
			@Override
			public int getArgumentCount() {
				return 1;
			}
		});		
		
		//sqrt function
		ret.put("√", new IFunction() {
			@Override
			public CalcResult returnResult(CalcContext context, List<CalcResult> args,
					ArrayList<CalcResult> prevArgs) {
				CalcResult arg = args.get(0);
				
				if(arg.isNotANumber == true || arg.isPositiveInfinity == true){
					//none to do.(NaN and +∞ is not change.)
				}
				else{
					// signum covers both finite negatives and -∞, since NaN was excluded above.
					if(arg.signum() == -1){
						arg = CalcResult.NotANumber;
					}
					else{
						arg = doubleToResult(Math.sqrt(arg.value.doubleValue()));
					}
				}
				
				return arg;
			}
			
			@Override
			public int getArgumentCount() {
				return 1;
			}
		});			
		
		return ret;
	}
}
