/*
 * Rewrites a touch stream so that a drag moves faster than the finger. A down event stores the
 * anchor and starting positions. Each move computes a target whose offset from the anchor is
 * scaled by the speed rates, and addBatch appends it as the event's newest sample. Small
 * direction-changing wobbles and the first 80 ms after touch-down are held still.
 */
package jp.aldelor.utility;

import android.view.MotionEvent;

public class ViewTouchChanger{

	private enum GestureMode {
		Neutral,
		Accelerating,
		TouchDown,
		TouchUp,
		SuppressingHandBlur,
	}
	
	private float horizontalSpeedRate = 2.0f;
	private float verticalSpeedRate = 2.0f;
	private float _prevPressure;
	
	private float _downX;
	private float _downY;
	
	private float _prevX = -1.0f;
	private float _prevY = -1.0f;
	private float _prevRawX = -1;
	private float _prevRawY = -1;
	private boolean _isPreventMode;
	
	private int _vector = 1;
	private boolean _isSuppressing;

	private GestureMode _gestureMode;
	
	public ViewTouchChanger()
	{
	}

	
	public void setOnTouch( MotionEvent ev )
	{
		final int action = ev.getAction();
        if ( action == MotionEvent.ACTION_MOVE ) {
        	// 移動ボタン時
        	final float rawX = ev.getX();
        	final float rawY = ev.getY();
        	// 距離を計算
        	double distance = Math.sqrt(
        			Math.pow(Math.abs(rawX-_prevRawX),2)
        			+
        			Math.pow((rawY-_prevRawY),2)
        			);
        	// ベクトル値を計算
        	int vector = ((rawX-_prevRawX ) > 0 ? 1 : 0) | ((rawY-_prevRawY ) > 0 ? 2 : 0);
        
        	// vector sets bit 0 when x grew and bit 1 when y grew, so a move right and down gives
        	// 3 and a move up and left gives 0.
        	float targetX;
        	float targetY;
        	// Held moves keep the last target but shift the anchor by the raw step, so that motion
        	// comes back later only one to one: with anchor 100 and raw 110 the target is 120 at
        	// rate 2; a held step to 110.3 moves the anchor to 100.3, and the next scaled move at
        	// 110.3 gives 120.3.
        	if(ev.getEventTime()-ev.getDownTime() < 80){
        		targetX =_prevX;
        		targetY =_prevY;
        		_downX += rawX -_prevRawX;
        		_downY += rawY -_prevRawY;
        	}else if( distance <0.5 && vector != _vector ){
        		// 移動量が少なくて、ベクトルも変化したときは、動かさずにdownを更新
        		// （左右への手振れ防止）
        		targetX =_prevX;
        		targetY =_prevY;
        		_downX += rawX -_prevRawX;
        		_downY += rawY -_prevRawY;
        		_isSuppressing = true;
        	}else if( distance < 0.8f && this._isSuppressing ){
        		// 直前に抑制していて移動量が少ないときも、動かさずにdownを更新
        		// （左右への手振れ防止）
        		targetX =_prevX;
        		targetY =_prevY;
        		_downX += rawX -_prevRawX;
        		_downY += rawY -_prevRawY;
        		_isSuppressing = false;
        	}else{
        		_isSuppressing = false;
        		// With the default rate 2, anchor (100,100) and finger (110,100) give target
        		// (120,100); rate 1 returns the raw position.
        		targetX = (rawX - _downX)* horizontalSpeedRate + _downX;
        		targetY = (rawY - _downY)* verticalSpeedRate + _downY;
        	} 
        	
        	// An identical repeated sample keeps the previous direction, so it cannot trigger the
        	// wobble check on its own.
        	if(_prevRawX != rawX || _prevRawY != rawY){
        		_vector=vector;
        	}
        	       	
        	_prevY = targetY;
        	_prevX = targetX;
        	_prevRawX = rawX;
        	_prevRawY = rawY;
    	
            ev.addBatch(ev.getEventTime(), targetX, targetY, ev.getPressure(), ev.getSize(), ev.getMetaState());
        } else if(action == MotionEvent.ACTION_DOWN){
        	_gestureMode = GestureMode.Neutral;
        	final float rawX = ev.getX();
        	final float rawY = ev.getY();
          	ev.addBatch(ev.getEventTime(), rawX, rawY, ev.getPressure(), ev.getSize(), ev.getMetaState());
        	
        	// The anchor and both previous positions start at the touch point, so the first move
        	// is measured from there.
        	_downX = ev.getX();
        	_downY = ev.getY();
        	_prevY = _downY;
        	_prevX = _downX;
        	_prevRawX = _downX;
        	_prevRawY = _downY;
        } else {
        	_gestureMode = GestureMode.Neutral;
        }

	}

	public void setSpeed(float speed){
		setSpeed(speed,speed);
	}
	/**
	 * The rates scale the offset from the anchor; 1 leaves motion unchanged.
	 */
	public void setSpeed(float xs, float ys){
		horizontalSpeedRate = xs;
		verticalSpeedRate = ys;
	}

	public void setPreventMoveOnUpMode(boolean isPreventMode){
		_isPreventMode =isPreventMode;
	}
}
