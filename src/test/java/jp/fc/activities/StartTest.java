/*
 * Robolectric test that the calculator activity starts without Pro: the expression box and keypad
 * are shown, variables can be added and the add-function button is hidden.
 */
package jp.fc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.aldelor.formulacalc.App;
import jp.aldelor.formulacalclib.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsOnTheCalculatorWithoutPro() {
		// `setup` runs the activity through create, start and resume, so its views are laid out
		// before the checks.
		CalcMainActivity activity = Robolectric.buildActivity(CalcMainActivity.class).setup().get();

		assertFalse(App.isPro());
		AutoCompleteTextView expression = activity.findViewById(R.id.expEditText);
		assertEquals(View.VISIBLE, expression.getVisibility());
		assertEquals("7", ((Button) activity.findViewById(R.id.number7)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.add_variable_button).getVisibility());
		// GONE together with `isPro` being false links the hidden function button to the missing
		// Pro state.
		assertEquals(View.GONE, activity.findViewById(R.id.add_function_button).getVisibility());
	}
}
