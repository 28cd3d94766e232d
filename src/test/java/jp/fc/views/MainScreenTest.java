/*
 * Robolectric tests of the main calculator screen, all driven through the Screen helper: keypad
 * presses, cursor editing, touch gestures, variables and their edit dialog, output settings,
 * expression history, and read-only functions. A new Screen is built before each test, and after
 * each test `idle(300)` gives delayed work time to run. `child` and `editMember` find a member
 * row's buttons by type and text, because those buttons have no fixed ids in these tests.
 */
package jp.fc.views;

import static jp.fc.Screen.idle;
import static jp.fc.Screen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.After;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.aldelor.formulacalc.Argument;
import jp.aldelor.formulacalc.FormulaEx;
import jp.aldelor.formulacalc.Function;
import jp.aldelor.formulacalclib.R;
import jp.fc.Screen;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private Screen screen;

	@Before
	public void start() {
		screen = new Screen();
	}

	@After
	public void finishDelayedWork() {
		idle(300);
	}

	/**
	 * Returns the first child of the row that has the given type and, when `text` is not null,
	 * that exact text. It returns null when nothing matches, so a failed lookup ends in a
	 * NullPointerException at the caller.
	 */
	private static View child(ViewGroup row, Class<?> type, String text) {
		for (int i = 0; i < row.getChildCount(); i++) {
			View v = row.getChildAt(i);
			if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
		}
		return null;
	}

	private Dialog editMember(int i) {
		// Opens the member's edit dialog through its "Edit" button, then waits before taking the
		// dialog from Screen.
		child(screen.member(i), Button.class, "Edit").performClick();
		idle(10);
		return Screen.dialog();
	}

	@Test
	public void keypadComputes() {
		screen.press(R.id.number1, R.id.plus, R.id.number2, R.id.multiple, R.id.number3, R.id.calc);
		// Shows that the keypad inserts "×" for multiply and that evaluation applies
		// multiplication first: 2×3 is 6, and 1 + 6 gives 7.
		assertEquals("1+2×3", screen.expression().getText().toString());
		assertEquals("7", screen.result());
		assertEquals("RESULT: ", ((TextView) screen.view(R.id.resultLabelView)).getText().toString());
	}

	@Test
	public void aFormulaSetBeforeTheViewIsShown() {
		FormulaEx formula = new FormulaEx();
		formula.expression = "2+3";
		CalcProFragment fragment = new CalcProFragment();
		// The formula is set on a fragment whose view does not exist yet. The expression must
		// still show once the fragment is added.
		fragment.setFormula(formula);
		screen.activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		// Runs the replace at once, so the fragment's views exist before the assertions.
		screen.activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals("2+3", screen.expression().getText().toString());
		screen.press(R.id.calc);
		assertEquals("5", screen.result());
	}

	@Test
	public void errorsShowTheirWords() {
		assertEquals("Syntax Error", screen.calc("1+*2"));
		assertEquals("Not a Number", screen.calc("0/0"));
		assertEquals("Infinity", screen.calc("1/0"));
		assertEquals("-Infinity", screen.calc("-1/0"));
	}

	@Test
	public void keysEditAtTheCursor() {
		// √ and log insert a name with empty brackets and leave the cursor inside. "toright" moves
		// past ")" before "+" is typed.
		screen.press(R.id.sqrt, R.id.number9, R.id.toright, R.id.plus, R.id.log, R.id.number1, R.id.number0, R.id.number0);
		assertEquals("√(9)+log(100)", screen.expression().getText().toString());
		// The cursor starts after "100". "toleft" steps back one character, and backspace removes
		// the character before the cursor, the middle 0, leaving "10". So √9 + log 10 is 3 + 1 =
		// 4.
		screen.press(R.id.toleft, R.id.backspace, R.id.calc2);
		assertEquals("√(9)+log(10)", screen.expression().getText().toString());
		assertEquals("4", screen.result());

		screen.expression().setText("");
		screen.press(R.id.parenthes_begin_button, R.id.number2, R.id.parenthes_end, R.id.pow, R.id.number3,
				R.id.mod, R.id.number5, R.id.space, R.id.plus, R.id.abs, R.id.minus, R.id.piButton);
		assertEquals("(2)^3%5 +abs(-π)", screen.expression().getText().toString());
		// 2^3 is 8 and 8 % 5 is 3. abs(-π) is about 3.14159265359, so the total is 6.14159265359.
		// The space key adds a plain space before "+".
		assertEquals("6.14159265359", screen.calc(screen.expression().getText().toString()));
	}

	@Test
	public void doubleTapComputes() {
		screen.expression().setText("2+3");
		// Down, up and a second down count as a double tap. The calculation runs on the second
		// down, with no final up.
		touch(screen.expression(), MotionEvent.ACTION_DOWN, 10);
		touch(screen.expression(), MotionEvent.ACTION_UP, 10);
		touch(screen.expression(), MotionEvent.ACTION_DOWN, 10);
		assertEquals("5", screen.result());
	}

	@Test
	public void flickFlipsTheKeypadAndLongPressRepeats() {
		View five = screen.view(R.id.number5);
		touch(five, MotionEvent.ACTION_DOWN, 10);
		// Moving from 10 to 120 is a flick, not a press. The keypad moves to its second page and
		// no 5 is typed.
		touch(five, MotionEvent.ACTION_MOVE, 120);
		touch(five, MotionEvent.ACTION_UP, 120);
		assertEquals(1, ((ViewFlipper) screen.view(R.id.viewFlipper1)).getDisplayedChild());
		assertEquals("", screen.expression().getText().toString());

		screen.expression().setText("12345");
		screen.expression().setSelection(5);
		View backspace = screen.view(R.id.backspace2);
		touch(backspace, MotionEvent.ACTION_DOWN, 10);
		// The first delete comes only after the hold has lasted a while. After 550 one character
		// is gone, and after another 70 a second one is gone.
		idle(550);
		assertEquals("1234", screen.expression().getText().toString());
		idle(70);
		assertEquals("123", screen.expression().getText().toString());
		// CANCEL stops the repeat, so the 200 that follow delete nothing more.
		touch(backspace, MotionEvent.ACTION_CANCEL, 10);
		idle(200);
		assertEquals("123", screen.expression().getText().toString());
	}

	/** Deletions by holding backspace for a second; the detector's clock is Robolectric's here. */
	private int holdBackspace() {
		View backspace = screen.view(R.id.backspace2);
		int before = screen.expression().length();
		touch(backspace, MotionEvent.ACTION_DOWN, 10);
		// Holds backspace for 1010 ms on the main looper and counts the characters deleted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1010));
		touch(backspace, MotionEvent.ACTION_CANCEL, 10);
		return before - screen.expression().length();
	}

	@Test
	@Config(instrumentedPackages = "jp.fc.util")
	public void aTapBeforeALongPressKeepsTheRepeatRate() {
		// Forty characters, enough that a one-second hold never empties the box.
		screen.expression().setText("1234567890123456789012345678901234567890");
		screen.expression().setSelection(40);
		int alone = holdBackspace();
		View backspace = screen.view(R.id.backspace2);
		touch(backspace, MotionEvent.ACTION_DOWN, 10);
		// A short tap: 10 down and 30 idle before the next hold starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		touch(backspace, MotionEvent.ACTION_UP, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		// The hold after the tap must delete as many characters as the first hold. The tap's own
		// deletion is not counted, because `holdBackspace` measures the length only after the tap.
		assertEquals(alone, holdBackspace());
	}

	@Test
	public void variablesComputeAndInsertTheirNames() {
		// Turns on the preference before the variables are added, so each variable shows its
		// computed value in its unit text.
		PreferenceManager.getDefaultSharedPreferences(screen.activity).edit().putBoolean("default_variable_output", true).commit();
		screen.press(R.id.add_variable_button, R.id.add_variable_button);
		Button a = (Button) screen.member(0).findViewById(R.id.variableNameButton);
		Button b = (Button) screen.member(1).findViewById(R.id.variableNameButton);
		assertEquals("a", a.getText().toString());
		assertEquals("b", b.getText().toString());

		((EditText) screen.member(0).findViewById(R.id.valueBox)).setText("3");
		EditText bBox = (EditText) screen.member(1).findViewById(R.id.valueBox);
		bBox.requestFocus();
		// With b's value box focused, clicking a's name button inserts "a" into that box, and the
		// keypad keeps typing there.
		a.performClick();
		screen.press(R.id.multiple, R.id.number2);
		assertEquals("a×2", bBox.getText().toString());

		screen.expression().requestFocus();
		a.performClick();
		screen.press(R.id.plus);
		b.performClick();
		screen.press(R.id.calc);
		// a is 3 and b is a×2, which is 6, so a+b gives 9. b's unit text shows its own value 6.
		assertEquals("9", screen.result());
		assertEquals("6", ((TextView) screen.member(1).findViewById(R.id.unitTextView)).getText().toString());

		// The row's image button clears b's value box.
		child(screen.member(1), ImageButton.class, null).performClick();
		assertEquals("", bBox.getText().toString());
	}

	@Test
	public void variableDialogNamesScalesDeletesAndMoves() {
		screen.press(R.id.add_variable_button, R.id.add_variable_button);
		((EditText) screen.member(0).findViewById(R.id.valueBox)).setText("5");
		Dialog dialog = editMember(0);
		assertEquals(View.GONE, dialog.findViewById(R.id.outputToggleButton1).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.customeNameEditTextLayout7).getVisibility());
		((Spinner) dialog.findViewById(R.id.letterSpinner)).setSelection(23);
		((Spinner) dialog.findViewById(R.id.suffixSpinner)).setSelection(3);
		((Spinner) dialog.findViewById(R.id.si_prefix_spinner)).setSelection(5);
		((EditText) dialog.findViewById(R.id.unitTextView)).setText("m");
		idle(10);
		dialog.dismiss();
		idle(10);
		// The spinner and unit choices rename the variable to "x2" and set its unit to "km". Its
		// value 5 in km then computes as 5000.
		assertEquals("x2", ((Button) screen.member(0).findViewById(R.id.variableNameButton)).getText().toString());
		assertEquals("km", ((TextView) screen.member(0).findViewById(R.id.unitTextView)).getText().toString());
		assertEquals("5000", screen.calc("x2"));

		editMember(1).findViewById(R.id.move_variable_button).performClick();
		// The move button starts a move, and Screen.moveToFirst ends it at the top, putting "b"
		// first.
		Screen.moveToFirst();
		assertEquals("b", ((Button) screen.member(0).findViewById(R.id.variableNameButton)).getText().toString());

		editMember(0).findViewById(R.id.variable_delete_button).performClick();
		idle(10);
		// Deleting b leaves x2 first again and two children in the members layout.
		assertEquals(2, ((ViewGroup) screen.view(R.id.members_linear_layout)).getChildCount());
		assertEquals("x2", ((Button) screen.member(0).findViewById(R.id.variableNameButton)).getText().toString());
	}

	@Test
	public void outputPropertiesApplyToTheNextResult() {
		screen.menu("Output properties");
		Dialog dialog = Screen.dialog();
		((CheckBox) dialog.findViewById(R.id.useDegreecheckBox1)).setChecked(true);
		((EditText) dialog.findViewById(R.id.precisionEdit)).setText("2");
		((EditText) dialog.findViewById(R.id.outputNameEdit)).setText("V");
		((EditText) dialog.findViewById(R.id.unitNameEdit)).setText("m");
		((Spinner) dialog.findViewById(R.id.exponentEdit)).setSelection(5);
		idle(10);
		dialog.dismiss();
		// In degrees, sin(90) is 1, so 1500 m shows as 1.5 km. π m shows as 0.00314 km. Both carry
		// the output name V.
		assertEquals("V = 1.5 km", screen.calc("1500*sin(90)"));
		assertEquals("V = 0.00314 km", screen.calc("π"));
	}

	@Test
	public void historyDropsDownOnATapOfTheFocusedBox() {
		screen.press(R.id.add_variable_button);
		AutoCompleteTextView value = screen.member(0).findViewById(R.id.valueBox);
		value.setText("5");
		// Nine calculations: eight distinct values, with "2" repeated last. A fixed variable value
		// is set first, so it is recorded once.
		for (String expression : new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "2" }) {
			screen.calc(expression);
			idle(300);
		}
		AutoCompleteTextView box = screen.expression();
		// Only 7 entries are kept. The repeated "2" moves to the front instead of being added
		// again, and "8" is next.
		assertEquals(7, box.getAdapter().getCount());
		assertEquals("2", box.getAdapter().getItem(0));
		assertEquals("8", box.getAdapter().getItem(1));
		// Touching the box opens the history list. A second touch after 350 closes it again.
		touch(box, MotionEvent.ACTION_DOWN, 10);
		assertTrue(box.isPopupShowing());
		idle(350);
		touch(box, MotionEvent.ACTION_DOWN, 10);
		assertFalse(box.isPopupShowing());

		// The variable's value box has its own history, holding the single value 5. The list opens
		// on a touch once the box has focus.
		assertEquals(1, value.getAdapter().getCount());
		value.requestFocus();
		touch(value, MotionEvent.ACTION_DOWN, 10);
		assertTrue(value.isPopupShowing());
	}

	@Test
	public void functionsAreReadOnlyWithoutPro() {
		FormulaEx formula = new FormulaEx();
		Function function = new Function("f");
		function.arguments.add(new Argument("x"));
		formula.members.add(function);
		((CalcProFragment) screen.activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).setFormula(formula);

		ViewGroup row = screen.member(0);
		// Without Pro, the first view in the function's expression row is disabled, and so are the
		// name, the add-argument button and both parts of each argument row in the dialog.
		assertFalse(((ViewGroup) ((ViewGroup) row.findViewById(R.id.expressionsLayout)).getChildAt(0)).getChildAt(0).isEnabled());
		child(row, Button.class, "Edit").performClick();
		Dialog dialog = Screen.dialog();
		assertFalse(dialog.findViewById(R.id.functionNameEditText).isEnabled());
		assertFalse(dialog.findViewById(R.id.addArgumentButton).isEnabled());
		ViewGroup argument = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.argumentslinearLayout3)).getChildAt(0);
		assertFalse(argument.getChildAt(0).isEnabled());
		assertFalse(argument.getChildAt(1).isEnabled());
	}
}
