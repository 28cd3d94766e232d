/*
 * Holds raw text between operators until the parser replaces it; evaluating one throws, so none
 * may survive parsing.
 */
package jp.aldelor.calcengine;

class StringNode extends Node {
	private String _string;

	public StringNode(String str) {
		_string = str;
	}

	public void setString(String str) {
		_string = str;
	}

	public String toString() {
		return _string;
	}

	@Override
	public CalcResult returnValue(CalcContext calcContext) {
		throw new IllegalAccessError("StringNode should not be exsited when calculated");
	}
}
