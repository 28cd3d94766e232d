package jp.fc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import jp.aldelor.formulacalclib.R;
import jp.fc.activities.CalcMainActivity;

/**
 * Drives the calculator screen as a user does: keys, typed boxes, touches and menu items.
 */
public class Screen {
	public final ActivityController<CalcMainActivity> controller;
	public final CalcMainActivity activity;

	public Screen() {
		controller = Robolectric.buildActivity(CalcMainActivity.class).setup();
		activity = controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	public void press(int... ids) {
		for (int id : ids) {
			view(id).performClick();
		}
	}

	public AutoCompleteTextView expression() {
		return view(R.id.expEditText);
	}

	public String result() {
		return ((TextView) view(R.id.resultView)).getText().toString().trim();
	}

	/** Types the expression into its box and presses "=". */
	public String calc(String expression) {
		expression().setText(expression);
		press(R.id.calc);
		return result();
	}

	/** The row of the i-th member; the add footer is the last child. */
	public ViewGroup member(int i) {
		return (ViewGroup) ((ViewGroup) view(R.id.members_linear_layout)).getChildAt(i);
	}

	/** Lets the screen's delayed work (history, autosave, dialog set-up) run. */
	public static void idle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Clicks an item of the options menu, searching its submenus. */
	public void menu(String title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).hasSubMenu() && ((RoboMenu) menu.getItem(i).getSubMenu()).findMenuItem(title) != null) {
				((RoboMenu) menu.getItem(i).getSubMenu()).findMenuItem(title).click();
				return;
			}
		}
		menu.findMenuItem(title).click();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Picks the first position in the order dialog that a move button opened, and closes it. */
	public static void moveToFirst() {
		AlertDialog order = (AlertDialog) dialog();
		idle(10);
		((Spinner) shadowOf(order).getView()).setSelection(0);
		idle(10);
		order.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
	}
}
