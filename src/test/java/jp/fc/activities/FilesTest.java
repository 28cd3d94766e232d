/*
 * Robolectric tests for saving, opening and restoring formulas, for the file and folder browsing
 * screens, and for the description editor. Each test gets a fresh main Screen and a "formulas"
 * folder in the cache directory with an empty "sub" folder inside it. When the main screen starts
 * another screen for a result, `started` builds that screen from the queued intent. `returnResult`
 * or `returnPath` then hands a result back to the main screen. `started` only peeks at the queued
 * intent, so a later `returnResult` can still take that same intent off the queue.
 */
package jp.fc.activities;

import static jp.fc.Screen.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import jp.aldelor.formulacalc.Formula;
import jp.aldelor.formulacalc.FormulaEx;
import jp.aldelor.formulacalc.VariableEntry;
import jp.aldelor.formulacalclib.R;
import jp.aldelor.utility.OpenFileActivity;
import jp.aldelor.utility.SaveFileActivity;
import jp.fc.Screen;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
	/**
	 * Rebuilt before every test, so each test starts from a new main activity.
	 */
	private Screen screen;
	/**
	 * The cache folder the file tests read and write; `write` puts its files here.
	 */
	private File folder;

	@Before
	public void start() {
		screen = new Screen();
		folder = new File(screen.activity.getCacheDir(), "formulas");
		// `mkdirs` creates "formulas" and its "sub" child together, which gives the browser tests
		// one folder entry to list.
		new File(folder, "sub").mkdirs();
	}

	@After
	public void finishDelayedWork() {
		// Runs after every test, so delayed work started by the test has a chance to run before
		// the next test builds its screen.
		idle(300);
	}

	/**
	 * Java-serializes one object into a file named `name` in the test folder. The object can be a
	 * formula or any other serializable value, such as a String used as a non-formula file.
	 */
	private File write(String name, Object object) throws Exception {
		File file = new File(folder, name);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(object);
		}
		return file;
	}

	/** Starts the screen that the main screen asked for, and returns it. */
	private <T extends Activity> T started(Class<T> type) {
		// Peeks at the next queued intent without removing it. The same intent must still be
		// queued when `returnResult` consumes it with `getNext...`.
		Intent intent = shadowOf(screen.activity).peekNextStartedActivityForResult().intent;
		// Fails the test if the main screen asked for a different activity class than the caller
		// expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished screen's result back to the main screen. */
	private void returnResult(Activity finished) {
		// Takes the result code and result intent that the finished screen set, and delivers them
		// under the request intent the main screen queued.
		ShadowActivity shadow = shadowOf(finished);
		shadowOf(screen.activity).receiveResult(shadowOf(screen.activity).getNextStartedActivityForResult().intent,
				shadow.getResultCode(), shadow.getResultIntent());
	}

	/** The file screen that the main screen asked for returns this path. */
	private void returnPath(String path) {
		// Skips building a real file screen: it replies RESULT_OK with only a "path" extra, as if
		// a file screen had returned that path.
		shadowOf(screen.activity).receiveResult(shadowOf(screen.activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("path", path));
	}

	/**
	 * Reads every adapter row as text through `toString`, so folder rows include their "/" suffix,
	 * for example "sub/".
	 */
	private static String[] rows(ListView list) {
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) rows[i] = list.getAdapter().getItem(i).toString();
		return rows;
	}

	@Test
	public void restoresTheFormulaAfterARestart() {
		// Adds one variable and gives it the value 4, so the restart check can cover variable
		// values as well as the expression.
		screen.press(R.id.add_variable_button);
		screen.member(0).<EditText>findViewById(R.id.valueBox).setText("4");
		screen.calc("a+1");
		// Waits before tearing the activity down, so the state and history are written before
		// `destroy`.
		idle(300);
		screen.controller.pause().stop().destroy();

		// A brand-new Screen must show the last expression, the variable's value and, as the first
		// history entry, "a+1".
		Screen again = new Screen();
		assertEquals("a+1", again.expression().getText().toString());
		assertEquals("4", again.member(0).<EditText>findViewById(R.id.valueBox).getText().toString());
		assertEquals("a+1", again.expression().getAdapter().getItem(0));
	}

	@Test
	public void savesAndOpensThroughTheFileScreens() {
		screen.expression().setText("2^10");
		screen.menu("Save");
		SaveFileActivity save = started(SaveFileActivity.class);
		// Types only a bare name. The full path comes back in the result intent's "path" extra.
		save.<EditText>findViewById(jp.aldelor.utility.R.id.pathTextEdit).setText("power");
		save.findViewById(jp.aldelor.utility.R.id.saveButtonC).performClick();
		String path = shadowOf(save).getResultIntent().getStringExtra("path");
		returnResult(save);
		// Reads the saved file straight from disk, so the check does not depend on the open path.
		assertEquals("2^10", FormulaEx.loadFileFromPath(new File(path)).expression);

		screen.expression().setText("1");
		screen.menu("Open");
		OpenFileActivity open = started(OpenFileActivity.class);
		// Clicks whichever row reads "power", so the test does not depend on how the other rows
		// are ordered.
		shadowOf(open.getListView()).performItemClick(Arrays.asList(rows(open.getListView())).indexOf("power"));
		returnResult(open);
		// The expression was changed to "1" before opening, so seeing "2^10" here proves the file
		// was loaded.
		assertEquals("2^10", screen.expression().getText().toString());
	}

	@Test
	public void opensAnOlderFormulaAndRefusesOtherFiles() throws Exception {
		// Builds a formula of the older `Formula` type, whose variable keeps its value in a
		// VariableEntry with an SI prefix set through `setSiPrefix`.
		Formula older = new Formula();
		older.setExpression("A*2");
		older.setOutputName("P");
		VariableEntry entry = new VariableEntry();
		entry.setValue("3");
		entry.setSiPrefix(0, "");
		older.getVariables().add(entry);
		File olderFile = write("older", older);
		// A serialized String, not a formula, so opening it must fail.
		File other = write("other", "not a formula");

		screen.expression().setText("1+1");
		screen.menu("Open");
		returnPath(other.getPath());
		// On a failed open, the screen shows a toast and keeps the current expression "1+1".
		assertEquals("Cannot open the file", ShadowToast.getTextOfLatestToast());
		assertEquals("1+1", screen.expression().getText().toString());

		screen.menu("Open");
		returnPath(olderFile.getPath());
		assertEquals("A*2", screen.expression().getText().toString());
		screen.press(R.id.calc);
		// The loaded variable's value 3 is used for A: 3 × 2 gives 6, labelled with the output
		// name P.
		assertEquals("P = 6", screen.result());
	}

	@Test
	public void aFailedSaveSaysSo() {
		screen.menu("Save");
		// The "missing" folder is never created, so writing x inside it fails and the screen shows
		// the "not saved" toast.
		returnPath(new File(folder, "missing/x").getPath());
		assertEquals("The file is not saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fileScreensBrowseFolders() throws Exception {
		// The names are chosen so a plain text sort would give file10 before file2.
		write("file10", "10");
		write("file2", "2");
		Intent intent = new Intent().putExtra("path", new File(folder, "file2").getPath());
		// Starts the open screen with a path to a file. The listing is of that file's folder.
		OpenFileActivity open = Robolectric.buildActivity(OpenFileActivity.class, intent.setClass(screen.activity, OpenFileActivity.class)).setup().get();
		// Rows are sorted with numbers compared by value, so 2 comes before 10. The folder row
		// comes after the files and has no "../" row.
		assertArrayEquals(new String[] { "file2", "file10", "sub/" }, rows(open.getListView()));
		// Row 2 is "sub/". Clicking it enters that empty folder, leaving zero rows.
		shadowOf(open.getListView()).performItemClick(2);
		assertEquals(0, open.getListView().getAdapter().getCount());
		open.findViewById(jp.aldelor.utility.R.id.goToParentButton).performClick();
		// After going back to the parent, row 1 is file10. Clicking a file finishes the screen
		// with that file's full path.
		shadowOf(open.getListView()).performItemClick(1);
		assertEquals(new File(folder, "file10").getPath(), shadowOf(open).getResultIntent().getStringExtra("path"));

		intent = new Intent(screen.activity, SaveFileActivity.class).putExtra("defaultPath", folder.getPath());
		SaveFileActivity save = Robolectric.buildActivity(SaveFileActivity.class, intent).setup().get();
		ListView list = save.findViewById(jp.aldelor.utility.R.id.fileListView);
		// Unlike the open screen, the save screen lists "../" first, then folders, then files.
		assertEquals("../", rows(list)[0]);
		assertEquals("sub/", rows(list)[1]);
		ImageView icon = list.getAdapter().getView(1, null, list).findViewById(jp.aldelor.utility.R.id.fileIcon);
		// A folder row uses the folder drawable, and the next row, a file, uses the paper
		// drawable.
		assertEquals(jp.aldelor.utility.R.drawable.folder32, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon = list.getAdapter().getView(2, null, list).findViewById(jp.aldelor.utility.R.id.fileIcon);
		assertEquals(jp.aldelor.utility.R.drawable.paper32, shadowOf(icon.getDrawable()).getCreatedFromResId());
		shadowOf(list).performItemClick(2);
		String name = save.<EditText>findViewById(jp.aldelor.utility.R.id.pathTextEdit).getText().toString();
		// Clicking a file row copies that row's text into the name box.
		assertEquals(rows(list)[2], name);
		save.findViewById(jp.aldelor.utility.R.id.cancelButtonB).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(save).getResultCode());

		// A defaultPath that is not an existing folder shows up as-is in the name box.
		intent = new Intent(screen.activity, SaveFileActivity.class).putExtra("defaultPath", "notes");
		save = Robolectric.buildActivity(SaveFileActivity.class, intent).setup().get();
		assertEquals("notes", save.<EditText>findViewById(jp.aldelor.utility.R.id.pathTextEdit).getText().toString());
	}

	@Test
	public void descriptionRoundTrip() {
		screen.menu("Description");
		EditTextActivity edit = started(EditTextActivity.class);
		// The activity's content root. Its first child is the text box and its second is the
		// confirming button.
		ViewGroup layout = (ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) layout.getChildAt(0)).setText("Ohm's law");
		layout.getChildAt(1).performClick();
		returnResult(edit);

		screen.menu("Description");
		edit = started(EditTextActivity.class);
		// Reopening passes the saved text to the editor in the "text" extra.
		assertEquals("Ohm's law", edit.getIntent().getStringExtra("text"));
		// Going back without confirming leaves the result as RESULT_CANCELED.
		edit.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
	}
}
