/*
 * Turns the chart selected in a serialized FormulaEx into an AChartEngine line chart. onCreate
 * copies the chart's titles and ranges to the renderer, using the fixed defaults for blank or
 * unparseable text, then plots each XY line, T line and point item with a Calculator built from
 * the formula's members. XY lines sweep x across the chart's x range, T lines sweep t across their
 * own range and step count, and points are evaluated once.
 */
package jp.fc.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import java.math.BigDecimal;

import jp.aldelor.calcengine.CalcContext;
import jp.aldelor.calcengine.CalcResult;
import jp.aldelor.calcengine.Calculator;
import jp.aldelor.calcengine.GlobalPreference;
import jp.aldelor.calcengine.SyntaxErrorException;
import jp.aldelor.formulacalc.FormulaEx;
import jp.aldelor.formulacalc.MemberBase;
import jp.aldelor.formulacalc.charts.Chart;
import jp.aldelor.formulacalc.charts.ChartItemBase;
import jp.aldelor.formulacalc.charts.LineItemBase;
import jp.aldelor.formulacalc.charts.PointItem;
import jp.aldelor.formulacalc.charts.TLineItem;
import jp.aldelor.formulacalc.charts.XYLineItem;
import jp.fc.util.FxCalculator;

import org.achartengine.ChartFactory;
import org.achartengine.chart.MyXYSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws the selected chart of the FormulaEx in the "formula" extra. Each item is computed from the
 * formula's members, as the result is.
 */
public class ChartActivity extends Activity {
	private static final double DEFAULT_MIN = -10;
	private static final double DEFAULT_MAX = 10;
	private static final int DEFAULT_PLOTS = 200;

	XYMultipleSeriesDataset _dataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer _renderer = new XYMultipleSeriesRenderer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FormulaEx formula = (FormulaEx) getIntent().getSerializableExtra("formula");
		// A static engine setting, set before any evaluation so trigonometric functions use the
		// formula's angle unit.
		GlobalPreference.useDegree = formula.useDegreesForTrigonometricFunctions;

		Chart chart = formula.getSelectedChart();
		_renderer.chartTitle = chart.title;
		_renderer.xTitle = chart.xAxisLabel;
		_renderer.yTitle = chart.yAxisLabel;
		double minX = parse(chart.minX, DEFAULT_MIN);
		double maxX = parse(chart.maxX, DEFAULT_MAX);
		_renderer.xMin = minX;
		_renderer.xMax = maxX;
		// NaN leaves the y axis to the data's range.
		_renderer.yMin = parse(chart.minY, Double.NaN);
		_renderer.yMax = parse(chart.maxY, Double.NaN);

		for (MemberBase member : chart.getChartItems()) {
			// Built once per item, so the x or t that one sweep puts into it never reaches another
			// item's calculator.
			Calculator calculator = FxCalculator.consumeMembers(formula.members, true);
			if (member instanceof XYLineItem) {
				// The x expression is just "x", so each point's x is the sweep value itself.
				plot(calculator, (ChartItemBase) member, "x", minX, maxX, DEFAULT_PLOTS, "x", ((XYLineItem) member).expression);
			} else if (member instanceof TLineItem) {
				TLineItem item = (TLineItem) member;
				// A fractional plot count is cut by the int cast: "2.7" gives 2 steps.
				plot(calculator, item, "t", parse(item.min, DEFAULT_MIN), parse(item.max, DEFAULT_MAX),
						(int) parse(item.plots, DEFAULT_PLOTS), item.xExpression, item.yExpression);
			} else if (member instanceof PointItem) {
				PointItem item = (PointItem) member;
				// With zero steps the loop runs once at t = 0, giving a one-point series.
				plot(calculator, item, "t", 0, 0, 0, item.x, item.y);
			}
		}

		setContentView(ChartFactory.getLineChartView(this, _dataset, _renderer));
	}

	/**
	 * Returns the default for null or for text Double.parseDouble rejects, such as "abc" or "".
	 */
	private static double parse(String text, double defaultValue) {
		try {
			if (text != null) return Double.parseDouble(text);
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

	/**
	 * Parses both expressions once and evaluates them for variable = min .. max in the given
	 * number of steps, updating the variable in place so that the engine's continuity checks see
	 * the previous step. A step that breaks continuity or has no finite value starts a new series.
	 */
	private void plot(Calculator calculator, ChartItemBase item, String variable, double min, double max, int steps,
			String xExpression, String yExpression) {
		if (xExpression == null || yExpression == null) {
			return;
		}
		int xId;
		int yId;
		calculator.putVariable(variable, new CalcResult(BigDecimal.valueOf(min)));
		try {
			xId = calculator.setExpression(xExpression);
			yId = calculator.setExpression(yExpression);
		} catch (SyntaxErrorException e) {
			return;
		}

		MyXYSeries series = null;
		for (int i = 0; i <= steps; i++) {
			// Step i lands at min + (max - min) * i / steps: for -2..2 in 200 steps, i = 100 gives
			// 0, and i <= steps yields 201 points. The steps == 0 case avoids dividing by zero.
			double value = steps == 0 ? min : min + (max - min) * i / steps;
			calculator.putVariable(variable, new CalcResult(BigDecimal.valueOf(value)));
			// A fresh context per step, shared by the x and y evaluations, so a break in either
			// one ends the series.
			CalcContext context = new CalcContext();
			CalcResult x = calculator.calculate(xId, context, 0, 0);
			CalcResult y = calculator.calculate(yId, context, 0, 0);
			if (x.value == null || y.value == null || !context.keepContinuos) {
				series = null;
			}
			// A dropped point leaves series null, so the next good point opens a new series.
			if (x.value == null || y.value == null) {
				continue;
			}
			if (series == null) {
				series = new MyXYSeries(item.getName());
				addSeries(series, item);
			}
			series.add(x.value.doubleValue(), y.value.doubleValue());
		}
	}

	/**
	 * A colour Color.parseColor cannot read leaves the renderer's default colour; items that are
	 * not line items are cast to PointItem and sized 4 when their size text is unusable.
	 */
	private void addSeries(MyXYSeries series, ChartItemBase item) {
		XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
		try {
			seriesRenderer.color = Color.parseColor(item.color);
		} catch (Exception ex) {
		}
		if (item instanceof LineItemBase) {
			seriesRenderer.lineWidth = ((LineItemBase) item).floatWidth(2);
		} else {
			seriesRenderer.pointSize = (float) parse(((PointItem) item).size, 4);
		}
		// Dataset and renderer lists grow together, so series n is drawn with renderer n.
		_dataset.addSeries(series);
		_renderer.addSeriesRenderer(seriesRenderer);
	}
}
