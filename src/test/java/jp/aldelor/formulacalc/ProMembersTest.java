/*
 * Drives the calculator screen through Screen to check function members and a variable's custom
 * name and output toggle. Purchase.setPro runs before each Screen is built, and each test ends by
 * letting 300 ms of delayed work run so it does not spill into the next test. Dialog edits take
 * effect once the dialog is dismissed and the looper idles.
 */
package jp.aldelor.formulacalc;

import static jp.fc.Screen.idle;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.aldelor.formulacalclib.R;
import jp.fc.Screen;

/**
 * Functions, custom names and the output toggle, which sit behind the purchase check.
 */
@RunWith(RobolectricTestRunner.class)
public class ProMembersTest {
	private Screen screen;

	@Before
	public void start() {
		Purchase.setPro();
		screen = new Screen();
	}

	@After
	public void finishDelayedWork() {
		idle(300);
	}

	/**
	 * Searches direct children only and returns null when no Button has the text.
	 */
	private static Button button(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
		}
		return null;
	}

	@Test
	public void functionIsDefinedEditedAndCalled() {
		screen.press(R.id.add_function_button);
		ViewGroup row = screen.member(0);
		assertEquals("f", ((Button) row.findViewById(R.id.functionNameButton)).getText().toString());

		button(row, "Edit").performClick();
		Dialog dialog = Screen.dialog();
		Button addArgument = (Button) dialog.findViewById(R.id.addArgumentButton);
		// Two arguments are added, the first renamed t and the second deleted, leaving one
		// argument button on the row.
		addArgument.performClick();
		addArgument.performClick();
		ViewGroup arguments = (ViewGroup) dialog.findViewById(R.id.argumentslinearLayout3);
		((EditText) ((ViewGroup) arguments.getChildAt(0)).getChildAt(0)).setText("t");
		button((ViewGroup) arguments.getChildAt(1), "delete").performClick();
		((EditText) dialog.findViewById(R.id.functionNameEditText)).setText("sq");
		dialog.dismiss();
		idle(10);

		row = screen.member(0);
		Button name = (Button) row.findViewById(R.id.functionNameButton);
		assertEquals("sq", name.getText().toString());
		ViewGroup argumentButtons = (ViewGroup) row.findViewById(R.id.argumentsLayout);
		assertEquals(1, argumentButtons.getChildCount());

		EditText body = (EditText) ((ViewGroup) ((ViewGroup) row.findViewById(R.id.expressionsLayout)).getChildAt(0)).getChildAt(0);
		body.performClick();
		// With the body focused, tapping the argument button types its name, so t^2 follows.
		argumentButtons.getChildAt(0).performClick();
		screen.press(R.id.pow, R.id.number2);
		assertEquals("t^2", body.getText().toString());

		// Focus moves back to the main expression so the function button types there.
		screen.expression().requestFocus();
		name.performClick();
		// The name button leaves the cursor inside sq's brackets, and toright steps past the
		// closing one before + 1, giving sq(3)+1 = 3^2 + 1 = 10.
		screen.press(R.id.number3, R.id.toright, R.id.plus, R.id.number1);
		assertEquals("sq(3)+1", screen.expression().getText().toString());
		screen.press(R.id.calc);
		assertEquals("10", screen.result());
	}

	@Test
	public void customNameAndOutputToggle() {
		screen.press(R.id.add_variable_button);
		((EditText) screen.member(0).findViewById(R.id.valueBox)).setText("2*3");
		button(screen.member(0), "Edit").performClick();
		idle(10);
		Dialog dialog = Screen.dialog();
		((EditText) dialog.findViewById(R.id.customNameEditText1)).setText("speed");
		((ToggleButton) dialog.findViewById(R.id.outputToggleButton1)).setChecked(true);
		dialog.dismiss();
		idle(10);

		assertEquals("speed", ((Button) screen.member(0).findViewById(R.id.variableNameButton)).getText().toString());
		// The custom name replaces the member's name in expressions: speed + 1 = 6 + 1.
		assertEquals("7", screen.calc("speed+1"));
		assertEquals("6", ((TextView) screen.member(0).findViewById(R.id.unitTextView)).getText().toString());
	}
}
