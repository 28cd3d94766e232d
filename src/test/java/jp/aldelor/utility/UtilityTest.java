/*
 * Asserts what UtilityExample only prints: the stored path and cannot-open toast of the file
 * preferences, ViewTouchChanger's effect on moves, and NameComparator's order. It shares
 * UtilityExample's Host screen and pick helper.
 */
package jp.aldelor.utility;

import static jp.aldelor.utility.UtilityExample.pick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
	@Test
	public void fileSelectPreferencesStoreTheChosenFileOrSayTheyCannotOpen() throws Exception {
		// Absolute, because the preference stores and shows the chosen file's absolute path.
		File notes = new File("target/utility-example/docs/notes.txt").getAbsoluteFile();
		notes.getParentFile().mkdirs();
		notes.createNewFile();
		UtilityExample.Host host = Robolectric.buildActivity(UtilityExample.Host.class).setup().get();
		ListView list = host.getListView();

		shadowOf(list).performItemClick(0);
		pick("docs/");
		pick("notes.txt");
		assertEquals(notes.getPath(), PreferenceManager.getDefaultSharedPreferences(host).getString("utility_file", null));
		assertEquals(notes.getPath(), ((Preference) list.getAdapter().getItem(0)).getSummary());

		// With /dev/null stored, clicking the second preference shows the cannot-open toast.
		PreferenceManager.getDefaultSharedPreferences(host).edit().putString("filedialogs_file", "/dev/null").commit();
		shadowOf(list).performItemClick(1);
		assertEquals("Cannot open the file", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * setOnTouch rewrites the event, so the returned x is where the changer moved the touch.
	 */
	private static float move(ViewTouchChanger changer, long downTime, long eventTime, float x) {
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x, 100, 0);
		changer.setOnTouch(event);
		return event.getX();
	}

	@Test
	public void viewTouchChangerHoldsStillThenDoublesAMove() {
		ViewTouchChanger changer = new ViewTouchChanger();
		changer.setSpeed(2);
		changer.setOnTouch(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// 50 ms after the down, the move is held at the down position; at 200 ms a finger at 120
		// is reported at 130.
		assertEquals(100f, move(changer, 1000, 1050, 110), 0);
		assertEquals(130f, move(changer, 1000, 1200, 120), 0);
	}

	@Test
	public void nameComparatorSortsInNaturalOrder() {
		// Only names count, so /tmp/ plays no part; "F" precedes "f" by char code, and digit runs
		// compare by value, 1 < 2 < 10.
		File[] files = { new File("file10"), new File("/tmp/file2"), new File("File3"), new File("file1.txt") };
		Arrays.sort(files, new NameComparator());
		assertArrayEquals(new File[] { new File("File3"), new File("file1.txt"), new File("/tmp/file2"), new File("file10") }, files);
	}
}
