/*
 * Expression-tree leaf that returns the result held in a VariableValue holder attached through
 * setValue after construction.
 */
package jp.aldelor.calcengine;

class VarNode extends Node
{
	private String _name;
	private VariableValue _variableValue;
	public VarNode(String name)
	{
		_name = name;
	}
	
	@Override
	public String toString()
	{
		return "!" + _name;
	}
	@Override
	public CalcResult returnValue(CalcContext calcContext) {
		// Throws NullPointerException if setValue was never called.
		return _variableValue.result;
	}
	
	public void setValue(VariableValue value)
	{
		_variableValue  = value;
	}
	
}
