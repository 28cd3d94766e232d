/*
 * Edits an EditText's text and cursor like a keypad: each insertion or deletion rebuilds the
 * string around the selection start and then steps the cursor with the move helpers, which refuse
 * to leave the text's bounds.
 */
package jp.fc.util;

import android.widget.EditText;

public class EditTextManipulater {
	private EditText _editText;

	public EditTextManipulater(EditText editText) {
		_editText = editText;
	}

	public void moveToLeft() {
		int cursorPos = _editText.getSelectionStart();
		int nextPos = cursorPos - 1;
		if(nextPos>=0) {
			_editText.setSelection(nextPos);
		}
	}

	public void moveToRight() {
		int cursorPos = _editText.getSelectionStart();
		int nextPos = cursorPos + 1;
		if(nextPos<=_editText.getText().toString().length()) {
			_editText.setSelection(nextPos);
		}
	}

	public void backspace() {
		int cursorPos = _editText.getSelectionStart();
		String exp = _editText.getText().toString();

		if(cursorPos-1>=0) {
			// Drops the character just before the cursor; e.g. "123" with the cursor at 2 becomes
			// "13".
			String newExp = exp.substring(0, cursorPos-1) + exp.substring(cursorPos);
			_editText.setTextKeepState(newExp);
			// Only a cursor that was inside the text is stepped back; one at the end is not moved.
			if(cursorPos != exp.length()) {
				moveToLeft();
			}
		}
	}

	public void putString(String str) {
		for(char ch : str.toCharArray()) {
			putChar(ch);
		}
	}

	public void putChar(char ch) {
		int cursorPos = _editText.getSelectionStart();
		String exp = _editText.getText().toString();
		// Inserts at the cursor, then moveToRight places the cursor after the new character, so
		// putString keeps the characters in order.
		String newExp = exp.substring(0, cursorPos) + ch + exp.substring(cursorPos);
		_editText.setTextKeepState(newExp);
		moveToRight();
	}
}
