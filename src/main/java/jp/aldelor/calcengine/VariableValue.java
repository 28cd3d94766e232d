package jp.aldelor.calcengine;

/**
 * Mutable holder shared by reference. Assigning bigDecimal changes what every VarNode given this
 * holder returns.
 */
public class VariableValue {
	public CalcResult bigDecimal;
}
