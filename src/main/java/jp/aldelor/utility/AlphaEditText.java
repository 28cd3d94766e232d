/*
 * An EditText whose draw first erases a one-pixel ring around its own content from whatever lies
 * below, then draws the content normally. The erasing pass renders the view four times, offset
 * diagonally, into an offscreen layer, and restoring that layer with a DST_OUT paint clears those
 * pixels underneath.
 */
package jp.aldelor.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class AlphaEditText extends EditText {

	private static final int BORDER_WIDTH = 1;
	private static Paint BLACK_BORDER_PAINT = new Paint();
	
	static {
		// DST_OUT makes the layer's opaque pixels clear the destination instead of painting over
		// it.
		BLACK_BORDER_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}
	
	public AlphaEditText(Context context) {
		super(context);
		// A transparent background keeps the offset copies from covering the whole view rectangle,
		// which would erase everything behind the view.
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	
	public AlphaEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	
	public AlphaEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	@Override
	public void draw(Canvas aCanvas) {
		// 13 = matrix | alpha layer | full color layer save flags
		aCanvas.saveLayer(null, BLACK_BORDER_PAINT, 13);
		// Translations accumulate, so the four copies land at (-1,-1), (1,-1), (1,1) and (-1,1).
		drawBackground(aCanvas, -1 * BORDER_WIDTH, -1 * BORDER_WIDTH);
		drawBackground(aCanvas,  2 * BORDER_WIDTH,  0 * BORDER_WIDTH);
		drawBackground(aCanvas,  0 * BORDER_WIDTH,  2 * BORDER_WIDTH);
		drawBackground(aCanvas, -2 * BORDER_WIDTH,  0 * BORDER_WIDTH);
		// Restoring composites the layer and undoes the translations, so the final draw sits at
		// the original position.
		aCanvas.restore();
		super.draw(aCanvas);
	}

	private void drawBackground(Canvas aCanvas, int aDX, int aDY) {
		aCanvas.translate(aDX, aDY);
		super.draw(aCanvas);
	}
}
