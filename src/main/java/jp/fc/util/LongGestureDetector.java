/*
 * Turns holding a view down into repeated onLongPush calls. A down event records the time and the
 * view, then schedules a check 500 ms later. While the press lasts, that check reposts itself
 * every 60 ms. Any action other than down or move, or a call to cancel, stops the polling at the
 * next check.
 */
package jp.fc.util;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public abstract class LongGestureDetector {

	private long _downTime;
	private Handler _handler = new Handler();
	private boolean _isInLongPushMode = false;
	private boolean _startDown;
	private View _view;

	public LongGestureDetector() {
	}

	public abstract void onLongPush(View v);

	public void cancel() {
		_startDown = false;
	}

	private void startJudge() {
		_handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				judge();
			}
		}, 500);
	}

	private void judge() {
		if(_view==null)
			_startDown = false;

		if(_startDown) {
			boolean doLongPushAction = false;

			// 非・長押しモードの場合
			if(!_isInLongPushMode) {
				// The first callback needs more than 500 ms of holding. After that, each one needs
				// just over 50 ms since the last, so with 60 ms polling it fires at every check.
				if(System.currentTimeMillis() - _downTime > 500) {
					_isInLongPushMode = true;
					doLongPushAction = true;
				}
			}
			else {
				if(System.currentTimeMillis() - _downTime > 50) {
					doLongPushAction = true;
				}
			}

			if(doLongPushAction) {
				onLongPush(_view);
				_downTime =  System.currentTimeMillis();
			}
			_handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					judge();
				}
			}, 60);
		}
	}

	public void onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		Log.d("action = ", "" + v.hashCode() + v.getId());
		if(action == MotionEvent.ACTION_DOWN) {
			_downTime = System.currentTimeMillis();
			_isInLongPushMode = false;
			_startDown = true;
			_view = v;
			// Drops the checks still pending from an earlier press, so only this press polls.
			_handler.removeCallbacksAndMessages(null);
			startJudge();
		}
		else if(action != MotionEvent.ACTION_MOVE) {
			_startDown = false;
		}
	}
}
