/*
 * Groups the tokens between a pair of parentheses. The parser's passes rewrite the child list in
 * place until one bound node remains, and returnValue evaluates only that first child, giving zero
 * for empty parentheses.
 */
package jp.aldelor.calcengine;

import java.util.ArrayList;

class ParenNode extends Node {
	ArrayList<Node> _childs;

	public ParenNode(ArrayList<Node> childs) {
		_childs = childs;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (Node node : _childs) {
			buf.append(node.toString());
		}

		buf.insert(0, '('); //insert at head
		buf.append(' ');
		buf.append(')');
		return buf.toString();
	}

	/**
	 * Splits the children at ',' operator nodes: [a , b] gives [[a],[b]]. A leading comma yields
	 * an empty first group, and a trailing one adds no group.
	 */
	public ArrayList<ArrayList<Node>> getCommaSeparatedNodes() {
		ArrayList<ArrayList<Node>> nester = new ArrayList<ArrayList<Node>>();
		ArrayList<Node> childs = new ArrayList<Node>();
		for (Node n : _childs) {
			if (n instanceof OpNode) {
				OpNode op = (OpNode) n;
				if (op.getOp() == ',') {
					nester.add(childs);
					childs = new ArrayList<Node>();
					continue;

				}
			}

			childs.add(n);
		}

		if (childs.size() > 0) {
			nester.add(childs);
		}

		return nester;
	}

	public ArrayList<Node> getChilds() {
		return _childs;
	}

	@Override
	public CalcResult returnValue(CalcContext calcContext) {
		CalcResult result;
		if(_childs.size()==0)
			result=CalcResult.Zero;//カッコはあるが中身がない → 0
		else{
			Node firstChild=_childs.get(0);
			result=firstChild.returnValue(calcContext);
		}
		return result;
	}
	
}
