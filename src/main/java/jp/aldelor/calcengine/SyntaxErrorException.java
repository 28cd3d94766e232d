/*
 * Checked exception carrying a character position; Parser's validation checks pass 0.
 */
package jp.aldelor.calcengine;

public class SyntaxErrorException extends Exception {
	private int _position;

	public SyntaxErrorException(int position) {
		_position = position;
	}

	public int getPosition() {
		return _position;
	}
}
