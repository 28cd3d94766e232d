// Stand-in for achartengine (served by no registry): a plain chart view. It draws the titles, a
// frame, and each series as segments in its colour and width, with dots where it asks for them,
// scaled to the axis range.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws every series straight onto the canvas from the renderer's bounds and the dataset's points,
 * unlike the real achartengine view, which hands drawing to a chart object and adds a legend, axis
 * value labels and touch zoom and pan, none of which this stub has.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset _dataset;
	private final XYMultipleSeriesRenderer _renderer;
	private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		_dataset = dataset;
		_renderer = renderer;
		setBackgroundColor(Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float margin = 32 * density;
		float left = margin, top = margin, right = getWidth() - margin / 2, bottom = getHeight() - margin;

		double minX = _renderer.xMin, maxX = _renderer.xMax, minY = _renderer.yMin, maxY = _renderer.yMax;
		double dataMinX = Double.MAX_VALUE, dataMaxX = -Double.MAX_VALUE, dataMinY = Double.MAX_VALUE, dataMaxY = -Double.MAX_VALUE;
		for (int i = 0; i < _dataset.getSeriesCount(); i++) {
			XYSeries series = _dataset.getSeriesAt(i);
			if (series.getItemCount() > 0) {
				dataMinX = Math.min(dataMinX, series.getMinX());
				dataMaxX = Math.max(dataMaxX, series.getMaxX());
				dataMinY = Math.min(dataMinY, series.getMinY());
				dataMaxY = Math.max(dataMaxY, series.getMaxY());
			}
		}
		if (Double.isNaN(minX)) minX = dataMinX;
		if (Double.isNaN(maxX)) maxX = dataMaxX;
		if (Double.isNaN(minY)) minY = dataMinY;
		if (Double.isNaN(maxY)) maxY = dataMaxY;
		if (!(maxX > minX)) { minX -= 1; maxX = minX + 2; }
		if (!(maxY > minY)) { minY -= 1; maxY = minY + 2; }

		_paint.setColor(Color.LTGRAY);
		_paint.setStrokeWidth(density);
		_paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(left, top, right, bottom, _paint);
		_paint.setStyle(Paint.Style.FILL);
		_paint.setTextSize(14 * density);
		_paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(_renderer.chartTitle, getWidth() / 2f, top - margin / 3, _paint);
		canvas.drawText(_renderer.xTitle, (left + right) / 2, bottom + margin * 2 / 3, _paint);
		canvas.save();
		canvas.rotate(-90, left - margin / 3, (top + bottom) / 2);
		canvas.drawText(_renderer.yTitle, left - margin / 3, (top + bottom) / 2, _paint);
		canvas.restore();

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int i = 0; i < _dataset.getSeriesCount(); i++) {
			XYSeries series = _dataset.getSeriesAt(i);
			XYSeriesRenderer seriesRenderer = _renderer.getSeriesRendererAt(i);
			_paint.setColor(seriesRenderer.color);
			_paint.setStrokeWidth(seriesRenderer.lineWidth * density);
			float prevX = 0, prevY = 0;
			for (int k = 0; k < series.getItemCount(); k++) {
				float x = (float) (left + (series.getX(k) - minX) / (maxX - minX) * (right - left));
				float y = (float) (bottom - (series.getY(k) - minY) / (maxY - minY) * (bottom - top));
				if (k > 0 && seriesRenderer.lineWidth > 0) canvas.drawLine(prevX, prevY, x, y, _paint);
				if (seriesRenderer.pointSize > 0) canvas.drawCircle(x, y, seriesRenderer.pointSize * density, _paint);
				prevX = x;
				prevY = y;
			}
		}
		canvas.restore();
	}
}
