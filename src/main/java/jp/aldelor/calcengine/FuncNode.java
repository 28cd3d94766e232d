/*
 * Evaluates a function call by evaluating the first node of each argument group in order. It
 * passes those values to the function together with the previous call's arguments.
 */
package jp.aldelor.calcengine;

import java.util.ArrayList;

class FuncNode extends Node{
	private String _funcName;
	private ArrayList<ArrayList<Node>> _separatedNodes;
	private IFunction _func;
	//arguments of the previous evaluation
	private ArrayList<CalcResult> _prevArgs;
	
	public FuncNode(String funcName, IFunction function, ArrayList<ArrayList<Node>> separateNodes){
		_funcName = funcName;
		_func = function;
		_separatedNodes = separateNodes;
	}
	
	public String toString(){
		return "$" + _funcName + _separatedNodes.toString();
	}
	
	ArrayList<ArrayList<Node>> getSeparatedChilds(){
		return _separatedNodes;
	}
	
	@Override
	public CalcResult returnValue(CalcContext context) {
		ArrayList<CalcResult> args = new ArrayList<CalcResult>();

		for(ArrayList<Node> childNode : _separatedNodes){
			Node next = childNode.get(0);
			args.add(next.returnValue(context));
		}
		
		// _prevArgs is null on the first evaluation; tan compares against it to detect crossing an
		// asymptote.
		CalcResult ret = _func.returnResult(context, args, _prevArgs);
		_prevArgs = args;
		return ret;
	}
}
