/*
 * Carries per-evaluation flags; tan clears keepContinuos on a discontinuity.
 */
package jp.aldelor.calcengine;

public class CalcContext{	
	public boolean keepContinuos = true;
	public boolean checkContinuos;
}
