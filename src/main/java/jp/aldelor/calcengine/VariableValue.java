package jp.aldelor.calcengine;

/**
 * Mutable holder shared by reference. Assigning result changes what every VarNode given this
 * holder returns.
 */
public class VariableValue {
	public CalcResult result;
}
