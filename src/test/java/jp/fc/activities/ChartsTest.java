/*
 * Checks the chart toolbar of the calculator screen and the charts it draws. Rows in
 * chartsContainer follow the order of the chart items, and the Draw button starts ChartActivity
 * with the formula in its "formula" extra, which draw() takes from the started-activity queue.
 * Tests either read the Chart back from that extra or build ChartActivity from the same intent and
 * inspect its dataset. Purchase.setPro runs before the screen is built, and each test lets 300 ms
 * of delayed work finish.
 */
package jp.fc.activities;

import static jp.fc.Screen.idle;
import static jp.fc.Screen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.aldelor.formulacalc.FormulaEx;
import jp.aldelor.formulacalc.Purchase;
import jp.aldelor.formulacalc.charts.Chart;
import jp.aldelor.formulacalc.charts.LineItemBase;
import jp.aldelor.formulacalc.charts.PointItem;
import jp.aldelor.formulacalc.charts.TLineItem;
import jp.aldelor.formulacalc.charts.XYLineItem;
import jp.aldelor.formulacalclib.R;
import jp.fc.Screen;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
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

	private ViewGroup row(int i) {
		return (ViewGroup) screen.<ViewGroup>view(R.id.chartsContainer).getChildAt(i);
	}

	private void type(int row, int box, String text) {
		row(row).<EditText>findViewById(box).setText(text);
	}

	/** Presses Draw and returns the formula that it hands to ChartActivity. */
	private Intent draw() {
		screen.press(R.id.drawButton1);
		// getNextStartedActivity removes the intent it returns, so each draw() reads the intent of
		// its own press.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The title is set to Curves each time; the x range boxes take the given text, and dismissing
	 * the dialog commits them.
	 */
	private void options(String minX, String maxX) {
		screen.press(R.id.chartOptionButton);
		Dialog dialog = Screen.dialog();
		((EditText) dialog.findViewById(R.id.chartTitleEditText)).setText("Curves");
		((EditText) dialog.findViewById(R.id.xMinBox)).setText(minX);
		((EditText) dialog.findViewById(R.id.xMaxBox)).setText(maxX);
		dialog.dismiss();
	}

	@Test
	public void toolbarAddsEditsMovesAndDeletesRows() {
		assertEquals(View.VISIBLE, screen.view(R.id.chartToolbarInclude).getVisibility());
		// Rows 0, 1 and 2 are the point, XY line and T line, in the order added.
		screen.press(R.id.add_point_button, R.id.add_xyline_button, R.id.add_tline_button);
		type(0, R.id.pointXBox, "1");
		// The x and t buttons type their variable into the row's expression boxes.
		row(1).findViewById(R.id.xButtonInXYLine).performClick();
		row(2).findViewById(R.id.tButtonForX).performClick();
		row(2).findViewById(R.id.tButtonForY).performClick();
		options("-2", "2");

		// Later asserts read this same Chart, so edits made through the dialogs below show up in
		// it.
		Chart chart = ((FormulaEx) draw().getSerializableExtra("formula")).getSelectedChart();
		PointItem point = (PointItem) chart.getChartItems().get(0);
		XYLineItem line = (XYLineItem) chart.getChartItems().get(1);
		TLineItem tLine = (TLineItem) chart.getChartItems().get(2);
		assertEquals("1", point.x);
		assertEquals("x", line.expression);
		assertEquals("t", tLine.xExpression);
		assertEquals("t", tLine.yExpression);
		assertEquals("Curves", chart.title);
		assertEquals("-2", chart.minX);
		// Each new item gets its own default colour.
		assertEquals("#3366CC #DC3912 #FF9900", point.color + " " + line.color + " " + tLine.color);

		row(0).findViewById(R.id.editButtonInPoint).performClick();
		Dialog dialog = Screen.dialog();
		assertEquals("4", ((EditText) dialog.findViewById(R.id.pointSizeEditText)).getText().toString());
		((EditText) dialog.findViewById(R.id.pointSizeEditText)).setText("6");
		dialog.dismiss();
		assertEquals("6", point.size);

		row(2).findViewById(R.id.editButtonInTLine).performClick();
		dialog = Screen.dialog();
		((EditText) dialog.findViewById(R.id.xylineWidthEditText)).setText("3");
		// The move button opens an order dialog; taking position 0 puts the T line first, so the
		// point and XY line shift to rows 1 and 2.
		dialog.findViewById(R.id.xyLineMoveButton).performClick();
		Screen.moveToFirst();
		assertEquals(3f, ((LineItemBase) chart.getChartItems().get(0)).floatWidth(2), 0);
		assertEquals("t", row(0).<EditText>findViewById(R.id.xBoxInTLine).getText().toString());

		// Row 2 is now the XY line; deleting it removes both the chart item and its row.
		row(2).findViewById(R.id.editButtonInXYLine).performClick();
		Screen.dialog().findViewById(R.id.xyLineDeleteButton).performClick();
		idle(10);
		assertEquals(2, chart.getChartItems().size());
		assertEquals(2, screen.<ViewGroup>view(R.id.chartsContainer).getChildCount());
	}

	@Test
	public void toolbarCollapsesExpandsAndResizes() {
		View toolbar = screen.view(R.id.chartToolbarInclude);
		// The arrow toggles the toolbar between filling the screen and wrapping its content.
		screen.press(R.id.upDownImageView);
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, toolbar.getLayoutParams().height);
		screen.press(R.id.upDownImageView);
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, toolbar.getLayoutParams().height);

		touch(toolbar, MotionEvent.ACTION_DOWN, 10);
		// Dragging the toolbar up by 60 px gives it a weight and shrinks the list to its content.
		MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 - 60, 0);
		toolbar.dispatchTouchEvent(move);
		touch(toolbar, MotionEvent.ACTION_UP, 10);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, params.height);
		assertTrue(params.weight > 0);
		View list = screen.view(R.id.scrollView12);
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, list.getLayoutParams().height);

		touch(toolbar, MotionEvent.ACTION_DOWN, 10);
		// A 2000 px downward drag hides the list entirely, and the arrow brings it back.
		toolbar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + 2000, 0));
		touch(toolbar, MotionEvent.ACTION_UP, 10);
		assertEquals(View.GONE, list.getVisibility());
		screen.press(R.id.upDownImageView);
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	/**
	 * Count plus first and last points, enough to check a sweep's range and ends.
	 */
	private static String points(XYSeries series) {
		return series.getItemCount() + ": (" + series.getX(0) + ", " + series.getY(0) + ") .. ("
				+ series.getX(series.getItemCount() - 1) + ", " + series.getY(series.getItemCount() - 1) + ")";
	}

	@Test
	public void drawPlotsEveryItemOfTheSelectedChart() {
		screen.press(R.id.add_xyline_button, R.id.add_tline_button, R.id.add_point_button);
		type(0, R.id.lineYBox, "x^2");
		type(1, R.id.xBoxInTLine, "cos(t)");
		type(1, R.id.yBoxInTLine, "sin(t)");
		type(1, R.id.minBoxInTLine, "0");
		type(1, R.id.maxBoxInTLine, "6.283185307179586");
		type(2, R.id.pointXBox, "1");
		type(2, R.id.pointYBox, "a");
		screen.press(R.id.add_variable_button);
		screen.member(0).<EditText>findViewById(R.id.valueBox).setText("2");
		options("-2", "2");

		ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, draw()).setup().get();
		assertEquals(3, chart._dataset.getSeriesCount());
		// 200 steps plus the start give 201 points; the circle ends at (cos 2π, sin 2π), whose y
		// is a rounding residue near zero instead of 0.
		assertEquals("201: (-2.0, 4.0) .. (2.0, 4.0)", points(chart._dataset.getSeriesAt(0)));
		assertEquals("201: (1.0, 0.0) .. (1.0, -2.4492935982947064E-16)", points(chart._dataset.getSeriesAt(1)));
		// The point is evaluated once: one item at (1, a) = (1, 2).
		assertEquals("1: (1.0, 2.0) .. (1.0, 2.0)", points(chart._dataset.getSeriesAt(2)));

		type(0, R.id.lineYBox, "tan(x)");
		type(1, R.id.xBoxInTLine, "t");
		type(1, R.id.yBoxInTLine, "1/t");
		type(1, R.id.minBoxInTLine, "-1");
		type(1, R.id.maxBoxInTLine, "1");
		options("-3", "3");
		chart = Robolectric.buildActivity(ChartActivity.class, draw()).setup().get();
		// tan(x) on -3..3 breaks at ±π/2 into three series, and 1/t on -1..1 breaks at 0 into two,
		// since step 100 of 200 lands on t = 0 exactly, where 1/0 has no finite value and the
		// point is dropped; the point item adds a sixth.
		assertEquals(6, chart._dataset.getSeriesCount());
		assertTrue(chart._dataset.getSeriesAt(0).getMaxX() < -Math.PI / 2);
		assertTrue(chart._dataset.getSeriesAt(1).getMinX() > -Math.PI / 2);
		assertTrue(chart._dataset.getSeriesAt(1).getMaxX() < Math.PI / 2);
		assertTrue(chart._dataset.getSeriesAt(2).getMinX() > Math.PI / 2);
		assertEquals(-1.0, chart._dataset.getSeriesAt(3).getMinX(), 0);
		assertTrue(chart._dataset.getSeriesAt(3).getMaxX() < 0);
		assertTrue(chart._dataset.getSeriesAt(4).getMinX() > 0);
		assertNotEquals(0, chart._dataset.getSeriesAt(5).getItemCount());
	}
}
