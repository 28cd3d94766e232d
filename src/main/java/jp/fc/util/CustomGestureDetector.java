/*
 * Detects one flick per touch: a down event records the start point, and the first move that
 * strays more than 70 along an axis fires one callback, then no more until the next down.
 */
package jp.fc.util;

import android.view.MotionEvent;
import android.view.View;

public class CustomGestureDetector {

	private boolean _isFlicked;
	float _downX;
	float _downY;

	public void onVerticalFlick(View v, MotionEvent e, float distance) {}
	public void onHorizontalFlick(View v, MotionEvent e, float distance) {}

	public boolean getIsFilicked() {
		return _isFlicked;
	}

	public boolean onTouchEvent(View v, MotionEvent e) {
		if(e.getAction()==MotionEvent.ACTION_DOWN) {
			_isFlicked = false;
			_downX = e.getX();
			_downY = e.getY();
		} else if(e.getAction()==MotionEvent.ACTION_MOVE && !_isFlicked) {
			float diffX = e.getX()-_downX;
			float diffY = e.getY()-_downY;
			// Horizontal wins when both axes pass 70; e.g. a move of (80, 90) from the start
			// reports a horizontal flick of 80.
			if(Math.abs(diffX)>70) {
				_isFlicked = true;
				onHorizontalFlick(v, e, diffX);
			} else if(Math.abs(diffY)>70) {
				_isFlicked = true;
				onVerticalFlick(v, e, diffY);
			}
		}
		return true;
	}
}
