/*
 * Robolectric test of the settings screen. It opens the screen from the main screen's menu,
 * changes four preferences through the list and its dialogs, and hands the result back. It then
 * checks the main screen: font size and keyboard weight are applied at once, and edit buttons are
 * removed from each variable row. The theme choice takes effect only when a new Screen is built.
 */
package jp.fc.activities;

import static jp.fc.Screen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.aldelor.formulacalclib.R;
import jp.fc.Screen;
import jp.fc.themes.Theme;
import jp.fc.themes.WhiteTheme;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Finds the first preference whose title matches exactly and clicks its row. If no row
	 * matches, it throws an AssertionError carrying the title.
	 */
	private static void click(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(String.valueOf(((android.preference.Preference) list.getAdapter().getItem(i)).getTitle()))) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(title);
	}

	private static void enter(ListView list, String title, String text) {
		click(list, title);
		// Clicking a text preference opens a dialog. Its input field has the platform id
		// `android.R.id.edit`, and OK saves the typed text.
		AlertDialog dialog = (AlertDialog) Screen.dialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the saved preference time to be processed before the next click.
		idle(10);
	}

	@Test
	public void settingsApplyOnReturnAndThemeOnTheNextStart() {
		Screen screen = new Screen();
		// Adds a variable first, so there is a member row for the "Edit buttons" setting to act
		// on.
		screen.press(R.id.add_variable_button);
		screen.menu("Settings");
		// Removes the queued intent, so the same intent is used to deliver the result later.
		Intent intent = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		ListView list = settings.getListView();
		enter(list, "Result font size (sp)", "30");
		enter(list, "Keyboard height (%)", "25");
		click(list, "Edit buttons");
		click(list, "Theme (from the next start)");
		idle(10);
		// Picks the second entry of the theme list dialog.
		shadowOf(((AlertDialog) Screen.dialog()).getListView()).performItemClick(1);
		idle(10);
		settings.finish();
		// Delivers the settings screen's result code with no data. The main screen must reread the
		// settings itself.
		shadowOf(screen.activity).receiveResult(intent, shadowOf(settings).getResultCode(), null);

		// The entry of 30 shows up as a result text size of 30.
		assertEquals(30f, ((TextView) screen.view(R.id.resultView)).getTextSize(), 0.01);
		// The keyboard height entry of 25 shows up as the keypad's layout weight of 30000.
		assertEquals(30000f, ((LinearLayout.LayoutParams) screen.view(R.id.viewFlipper1).getLayoutParams()).weight, 0);
		// After "Edit buttons" is clicked, the only Button left in the variable row is the
		// variable's name button.
		for (int i = 0; i < screen.member(0).getChildCount(); i++) {
			assertTrue(!(screen.member(0).getChildAt(i) instanceof Button) || screen.member(0).getChildAt(i).getId() == R.id.variableNameButton);
		}

		idle(10);
		// Building a new Screen applies the saved theme choice. The main screen from this test
		// still uses the old theme.
		new Screen();
		assertTrue(Theme.current instanceof WhiteTheme);
	}
}
