/*
 * Prints what each control does instead of asserting it, while UtilityTest asserts most of the
 * same steps. run makes a folder holding one file, picks through the file dialog of Host's first
 * preference, draws an AlphaEditText into a bitmap, feeds ViewTouchChanger a down and a move, and
 * sorts three names with NameComparator. NATIVE graphics mode lets the drawing produce real
 * pixels.
 */
package jp.aldelor.utility;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the utility controls that the app itself doesn't use: both FileSelectPreference kinds with
 * OpenFileDialog, AlphaEditText and ViewTouchChanger. Run it with mvn test -Dtest=UtilityExample;
 * its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilityExample {
	/** A preference screen holding both FileSelectPreference kinds. */
	public static class Host extends PreferenceActivity {
		@SuppressWarnings("deprecation")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(jp.aldelor.formulacalclib.R.xml.file_select_example);
		}
	}

	/**
	 * Runs the main looper's pending tasks, so posted dialog work finishes.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of the dialog that OpenFileDialog shows last. */
	public static void pick(String row) {
		// Idles first so the dialog opened by the previous tap is showing before it is read.
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView rows = dialog.getListView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Rows must be Strings equal to the text; folder rows end in "/", as "docs/" does.
			if (row.equals(rows.getAdapter().getItem(i))) {
				shadowOf(rows).performItemClick(i);
				idle();
				return;
			}
		}
		throw new AssertionError(row + " is not in " + dialog);
	}

	@Test
	public void run() throws Exception {
		// A relative path, so it lands under the working directory; mkdirs and createNewFile do
		// nothing when the folder and file already exist, so reruns work.
		File folder = new File("target/utility-example/docs");
		folder.mkdirs();
		new File(folder, "notes.txt").createNewFile();

		Host host = Robolectric.buildActivity(Host.class).setup().get();
		ListView list = host.getListView();
		Preference preference = (Preference) list.getAdapter().getItem(0);
		System.out.println(preference.getTitle() + " before: " + preference.getSummary());
		// Clicking row 0 opens the file dialog for the first preference.
		shadowOf(list).performItemClick(0);
		pick("docs/");
		pick("notes.txt");
		System.out.println(preference.getTitle() + " after picking docs/ then notes.txt: " + preference.getSummary());

		AlphaEditText alpha = new AlphaEditText(host);
		alpha.setText("Outlined text");
		// measure(0, 0) passes UNSPECIFIED both ways, so the view takes its natural size; layout
		// then sets the width and height the bitmap needs, as createBitmap rejects a zero size.
		alpha.measure(0, 0);
		alpha.layout(0, 0, alpha.getMeasuredWidth(), alpha.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(alpha.getWidth(), alpha.getHeight(), Bitmap.Config.ARGB_8888);
		alpha.draw(new Canvas(bitmap));
		System.out.println("AlphaEditText drew \"" + alpha.getText() + "\" in " + bitmap.getWidth() + "x" + bitmap.getHeight() + " pixels");

		ViewTouchChanger changer = new ViewTouchChanger();
		changer.setSpeed(2);
		long down = SystemClock.uptimeMillis();
		// Both events share the down time and the move is stamped 200 ms later; setOnTouch
		// rewrites the move's coordinates in place, which the print reads back.
		MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0);
		changer.setOnTouch(event);
		event = MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, 110, 105, 0);
		changer.setOnTouch(event);
		System.out.println("ViewTouchChanger at speed 2 moved a touch from (100, 100) to (110, 105) as ("
				+ event.getX() + ", " + event.getY() + ")");

		File[] files = { new File("file10"), new File("file2"), new File("file1") };
		Arrays.sort(files, new NameComparator());
		System.out.println("NameComparator sorted file10, file2, file1 as " + Arrays.toString(files));
	}
}
