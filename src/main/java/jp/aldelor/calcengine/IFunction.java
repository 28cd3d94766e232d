/*
 * Functions compute a result from evaluated arguments; prevArgs is null on the first call.
 */
package jp.aldelor.calcengine;

import java.util.ArrayList;
import java.util.List;

public interface IFunction {
	CalcResult returnResult(CalcContext context, List<CalcResult> args, ArrayList<CalcResult> prevArgs);
	int getArgumentCount();
}
