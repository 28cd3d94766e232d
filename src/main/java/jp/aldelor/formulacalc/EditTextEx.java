/*
 * Auto-complete text field that tells the framework it is not a text editor while the base class
 * handles a touch-up event, and that it is one the rest of the time. onTouchEvent lowers the flag
 * only for ACTION_UP, calls the base handler, then raises it again. onCheckIsTextEditor just
 * reports the flag.
 */
package jp.aldelor.formulacalc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class EditTextEx extends AutoCompleteTextView {
	private Context _context;
	public EditTextEx(Context context) {
		super(context);
		_context = context;
		init();
	}
	public EditTextEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		init();
	}
	public EditTextEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
		init();
	}
	/**
	 * Starts true; only onTouchEvent lowers it, and only around the base handling of ACTION_UP.
	 */
	private boolean _shouldBeIsTextEditor = true;
	private void init() {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		
		int action = motionEvent.getAction();
		
		if(action ==  MotionEvent.ACTION_UP)
		{
			// not reported as a text editor while the touch-up is handled
			_shouldBeIsTextEditor = false;
		}
		
		boolean result = super.onTouchEvent(motionEvent);
		
		// Raised again after every event that returns normally, so later queries see true.
		_shouldBeIsTextEditor = true;

		return result;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return _shouldBeIsTextEditor;
	}
}
