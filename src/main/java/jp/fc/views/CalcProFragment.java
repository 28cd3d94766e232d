/*
 * Runs a formula calculator screen. A custom keypad inserts text, moves the cursor or deletes in
 * whichever EditText has focus, and the calc keys or a double tap evaluate the expression held by
 * a FormulaEx. The layout is inflated in onCreateView, and the formula may arrive before or after
 * that; setupWithFormulaObject then binds it to the expression field, its history dropdown, and
 * the member and chart layouts. Evaluation copies the field into the formula, computes through
 * Calculator and shows the result with its unit and output name. About 100 ms later, on the
 * handler thread, it saves history, refreshes the dropdowns and auto-saves through the host
 * activity. onTouch and onClick share _canClick, so a flick that pages the keypad suppresses the
 * click that would otherwise follow.
 */
package jp.fc.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

import jp.aldelor.calcengine.CalcContext;
import jp.aldelor.calcengine.CalcResult;
import jp.aldelor.calcengine.Calculator;
import jp.aldelor.calcengine.GlobalPreference;
import jp.aldelor.calcengine.SyntaxErrorException;
import jp.aldelor.formulacalc.App;
import jp.aldelor.formulacalc.FormulaEx;
import jp.aldelor.formulacalc.Function;
import jp.aldelor.formulacalc.VariableEx;
import jp.aldelor.formulacalclib.R;
import jp.fc.activities.CalcMainActivity;
import jp.fc.activities.EditTextActivity;
import jp.fc.dialogs.OutputPropertiesDialog;
import jp.fc.util.CustomGestureDetector;
import jp.fc.util.EditTextManipulater;
import jp.fc.util.FxCalculator;
import jp.fc.util.LongGestureDetector;
import jp.fc.util.PrefManager;

import junit.framework.Assert;

public class CalcProFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Kept because setupWithFormulaObject can run long after onCreateView and still needs the
	 * inflater for MembersLayout and ChartsLayout.
	 */
	private LayoutInflater _inflater;
	private FormulaEx _formula;
	private MembersLayout _membersLayout;
	private ChartsLayout _chartsLayout;
	private View _topView;
	private AutoCompleteTextView _expEditText;
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment; the delayed background threads post back through it, so view and formula work runs
	 * on that thread.
	 */
	private Handler _handler = new Handler();

	public void setFormula(FormulaEx formula){
		// junit's Assert throws an AssertionFailedError on null, so a formula that was never set
		// cannot reach setup through here.
		Assert.assertNotNull(formula);
		_formula = formula;
		
		// Setup runs only once the view exists. Otherwise only the field is stored, and
		// onCreateView runs it.
		if(_topView != null){
			setupWithFormulaObject(_formula);
		}
	}
	
	/**
	 * Needs _topView and _expEditText, which exist only after onCreateView. Each call builds new
	 * member and chart layouts, replacing any earlier ones.
	 */
	private void setupWithFormulaObject(FormulaEx formula){
		_formula = formula;
		
		_expEditText.setText(formula.expression);
		
        // Seeds the dropdown with the formula's saved history. The threshold set in onCreateView
        // keeps typing from filtering it, so the list only opens through the touch handler.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line);
        // 検索候補の追加
        for(String historyItem : _formula.getHistoryList()){
        	adapter.add(historyItem);
        }
        _expEditText.setAdapter(adapter);
        
        // The tag ties the field to its formula and records whether the dropdown is open;
        // updateAutoCompleteTextViews, the dismiss listener and the touch listener all read it.
        AutoCompleteTag tag = new AutoCompleteTag();
        tag.formulaEx = _formula ;
        _expEditText.setTag(tag);
        
		LinearLayout ll = (LinearLayout)_topView.findViewById(R.id.members_linear_layout);
		_membersLayout = new MembersLayout(_formula, ll, _inflater, getActivity());
		_membersLayout.setOnVariableInsertedListener(new MembersLayout.OnVariableInsertedListener() {
			@Override
			public void onVariableInserted(VariableEx ve) {
				putVariableEntry(ve);
			}
		});
		_membersLayout.setOnFunctionInsertedListener(new MembersLayout.OnFunctionInsertedListener() {
			@Override
			public void onFucntionInserted(Function function) {
				putFunction(function);
			}
		});
		
		// Passes the inflated root cast to LinearLayout, so the root of calc_pro_main must be a
		// LinearLayout or this throws ClassCastException.
		_chartsLayout = new ChartsLayout(getActivity(), 
				(LinearLayout)_topView, _formula, _inflater);
		
		_expEditText.requestFocus();
		
		// Moves the cursor to the end only for expressions shorter than 30 characters; for "1+2"
		// the selection goes to 3. Longer text keeps the default selection.
		if(_expEditText.getText().length() < 30)
			_expEditText.setSelection(_expEditText.getText().length());
	}
	
	public void changeColor()
	{
    	SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    	// Color.parseColor accepts names such as "white" or "#RRGGBB". Any string it rejects
    	// leaves the light grey fallback set on the next line.
    	String colorStr = sh.getString("result_font_color", "white");
		
    	//結果のフォントの調整
		TextView tv = (TextView)_topView.findViewById(R.id.resultView);
		int color = Color.rgb(244, 244, 244);
		try{
			color = Color.parseColor(colorStr);
		}catch(Exception ex){}
		tv.setTextColor(color);
		
		// 25 is used only when the stored size is not an integer. The default string "24" gives 24
		// sp, "18" gives 18 sp, and "18.5" throws NumberFormatException and falls back to 25.
		float size = 25;
		String sizeStr = sh.getString("result_font_size", "24");
		try{
			size = Integer.parseInt(sizeStr);
		}catch(NumberFormatException ex){}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
	
	/**
	 * Copies the field into formula.expression without evaluating it. startCalc does the same copy
	 * and then calculates.
	 */
	public void syncUItoFormula(){
		String expression = _expEditText.getText().toString();
		_formula.expression = expression;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called for the fragment.
		setHasOptionsMenu(true);
	}
	
	/**
	 * Does nothing until setup has stored an AutoCompleteTag. Otherwise it rebuilds the adapter
	 * from the history of the formula held in the tag.
	 */
	public void updateAutoCompleteTextViews(){
		Object tagValue = _expEditText.getTag();
		if(tagValue instanceof AutoCompleteTag){
			@SuppressWarnings("unchecked")
			ArrayAdapter<String> adapter = (ArrayAdapter<String>)_expEditText.getAdapter();
			adapter.clear();
			FormulaEx formula = ((AutoCompleteTag)tagValue).formulaEx;
			
			ArrayList<String> historyList = formula.getHistoryList(); 
			for(String historyItem : historyList){
				adapter.add(historyItem);
			}

			// setText resets the selection, so the start offset is read first and restored
			// afterwards. The text is unchanged, so the offset stays within range.
			int start = _expEditText.getSelectionStart(); 
			_expEditText.setText(_expEditText.getText().toString());
			_expEditText.setSelection(start);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		_inflater = inflater;

		_topView = inflater.inflate(R.layout.calc_pro_main, null);
		// Registers the fragment on the root as well, so flicks over non-button areas still reach
		// the flick detector.
		_topView.setOnTouchListener(this);
		
		// Adds the banner ad only in the non-pro build.
		if(App.isNotPro()){
			LinearLayout upperLayout = (LinearLayout)_topView.findViewById(R.id.upperLayout);
			AdView headerAdView = new AdView(getActivity(), AdSize.BANNER, "YOUR_AD_UNIT_ID");
			headerAdView.setPadding(0, 0, 0, 5);
			AdRequest request = new AdRequest();
			headerAdView.loadAd(request);
			upperLayout.addView(headerAdView);
		}

		changeColor();
		
		//各コンポーネントのイベントリスナを設定
		final int[] buttonIds = new int[]{
				R.id.number0, R.id.sqrt, R.id.number1, R.id.number2, R.id.number3,
				R.id.number4, R.id.number5, R.id.number6, R.id.number7, R.id.number8,
				R.id.number9, R.id.plus, R.id.minus, R.id.multiple, R.id.divide,
				R.id.backspace, R.id.dot, R.id.parentheses, R.id.toleft, R.id.toright, R.id.calc,
				
				R.id.sqrt, R.id.log,  R.id.pow, R.id.comma, R.id.backspace2,
				R.id.exp, R.id.ln, R.id.abs, R.id.toLeft2, R.id.toRight2,
				R.id.sin, R.id.cos, R.id.tan, R.id.mod,
				R.id.space, R.id.rand, R.id.parenthes_begin_button, R.id.parenthes_end,
				R.id.piButton,
				R.id.calc2
		};
		// Each id must exist in the layout, or findViewById returns null and setOnClickListener
		// throws. An id listed twice, such as sqrt, only sets the same listeners again.
		for(int buttonid : buttonIds){
			View button = _topView.findViewById(buttonid);
			button.setOnClickListener(this);
			button.setOnTouchListener(this);
			button.getBackground();
		}

		//式の欄を初期化
		_expEditText = (AutoCompleteTextView)_topView.findViewById(R.id.expEditText);
		
	    //要素クリアボタンの設置
		SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
	    final LinearLayout finalExpContainer = (LinearLayout)_topView.findViewById(R.id.finalExpContainer);
	    // The clear button is added only when the useMemberClearButton preference is true, which
	    // is its default.
	    if(sh.getBoolean("useMemberClearButton", true)){
	    	final ImageButton editButton = new ImageButton(_inflater.getContext());
	    	finalExpContainer.addView(editButton);
	    	editButton.setMinimumWidth(30);
			editButton.setImageResource(R.drawable.ic_action_remove);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    	editButton.setLayoutParams(params);
	    	editButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
						_expEditText.setText("");
						// Focus is requested again so that keypad input lands in the emptied
						// expression field.
						_expEditText.requestFocus();
	    		}
	    	});
	    }
	    
        // A threshold of 10000 characters means typing practically never opens the suggestion
        // list; the touch handler opens it explicitly.
        _expEditText.setThreshold(10000);
        // setOnDismissListener exists only from API 17. On older versions the open flag is cleared
        // only by the touch handler.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
        	_expEditText.setOnDismissListener(new android.widget.AutoCompleteTextView.OnDismissListener() {
        		@Override
        		public void onDismiss() {
        			// The flag is cleared only after a 100 ms delay, so a touch handled in that
        			// window still sees open as true and takes the dismiss branch rather than
        			// reopening the list.
        			Thread th = new Thread(new Runnable() {
						@Override
						public void run() {
		        				try {
									Thread.sleep(100L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								_handler.post(new Runnable() {

									@Override
									public void run() {
										Object tagValue = _expEditText.getTag();
										if(tagValue instanceof AutoCompleteTag){
						        			((AutoCompleteTag)tagValue).open = false;
						        		}
									}
								});
						}
					});
        			th.start();
        		}
			});
        }
        _expEditText.setOnTouchListener(new View.OnTouchListener() {
			// Time of the previous ACTION_DOWN on the field, kept per listener instance. 0 means
			// no earlier tap has been seen.
			long prevTime = 0L;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//ダブルタップで計算を開始
				boolean startCalc = false;
				if(event.getAction() == MotionEvent.ACTION_DOWN){
		    		long now = System.currentTimeMillis();
		    		if(prevTime != 0){
		    			// Downs at 1000 and 1250 ms are 250 ms apart, under 300, so they
		    			// calculate. prevTime is still updated, so a third down at 1400 ms
		    			// calculates again.
		    			if(now - prevTime < 300){
		    				startCalc();
		    				startCalc = true;
		    			}
		    		}
					prevTime = now;
				}
				// A down that did not calculate toggles the dropdown. It opens only if the field
				// already has focus, so the first tap on an unfocused field just focuses it.
				if(!startCalc){
					Object tagValue = _expEditText.getTag();
					if(tagValue instanceof AutoCompleteTag){
	        		
	        		if(event.getAction() == MotionEvent.ACTION_DOWN){
	        			if(((AutoCompleteTag)tagValue).open){
	        				((AutoCompleteTag)tagValue).open = false;
	        				_expEditText.dismissDropDown();
	        			}else{
	        				if(v.isFocused()){
		        				_expEditText.showDropDown();
		        				((AutoCompleteTag)tagValue).open = true;
	        				}
	        			}
	        		}
	        	}
				}
				//EditTextのデフォルトの処理をそのまま呼び出し
				return false;
			}
		});
        
		// Runs before setup, so on first creation the member and chart layouts are still null and
		// are skipped.
		requestOnUpdatePrefenreces();
		// Binds a formula that setFormula stored before the view existed.
		if(_formula != null){
			setupWithFormulaObject(_formula);
		}
		return _topView;
	}
	
	/**
	 * Per-field state for the history dropdown. open is set true only when showDropDown is called
	 * from the touch listener.
	 */
	class AutoCompleteTag{
		public FormulaEx formulaEx;
		public boolean open = false;
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The fixed item id 232 and order 1 place the preferences submenu among the host's menu
		// items.
		SubMenu submenu = menu.addSubMenu(0, 232, 1, R.string.file_preference);
    	submenu.add(R.string.output_properties).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The dialog edits the formula's output properties, and closing it triggers
				// auto-save. Returning false lets normal menu handling continue.
				OutputPropertiesDialog d = new OutputPropertiesDialog(getActivity(), _formula);
				d.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						tryAutoSave();
					}
				});
				d.show();
				return false;
			}
		});
    	submenu.add(R.string.description).setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(getActivity(), EditTextActivity.class);
				intent.putExtra("text", _formula.description);
				// Request code 3 is the one onActivityResult matches for the edited description.
				startActivityForResult(intent, 3);
				return false;
			}
		});
		super.onCreateOptionsMenu(menu, inflater);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode)
		{
			
			case 3:
				// Only RESULT_OK with non-null data saves. A missing "text" extra keeps the old
				// description but still triggers auto-save.
				if(resultCode == Activity.RESULT_OK){
					if(data != null){
						String text = data.getStringExtra("text");
						if(text != null){
							_formula.description = text;
						}
						tryAutoSave();
					}
				}
				break;
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }

	//---------------------------------------------------------
	//	タッチイベント
	//---------------------------------------------------------

	private LongGestureDetector _longDetector = new LongGestureDetector(){
		// Long pushes on backspace, right and left keys reuse the click actions; long pushes on
		// any other key do nothing.
		@Override
		public void onLongPush(View element) {
			int id = element.getId();
			if(id == R.id.backspace || id == R.id.backspace2){
				backspace();
			}else if(id == R.id.toright || id == R.id.toRight2){
				moveToRight();
			}else if(id == R.id.toleft || id == R.id.toLeft2){
				moveToLeft();
			}
		}
	};
	
	private CustomGestureDetector _flickDetector = new CustomGestureDetector(){
		@Override
		public void onHorizontalFlick(View elements, MotionEvent event,
				float distance) {
				ViewFlipper vf = (ViewFlipper)getView().findViewById(R.id.viewFlipper1);
				vf.showNext();
		}
	};
	
	/**
	 * Reset on every ACTION_DOWN and cleared once a flick is detected, so the onClick ending that
	 * gesture returns early.
	 */
	boolean _canClick = true;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			_canClick = true;
		}
		
		// The flick detector sees every event first. The long-press detector gets events only
		// until a flick is detected, and then its pending press is cancelled.
		_flickDetector.onTouchEvent(v,  event);
		if(!_flickDetector.getIsFilicked()){
			_longDetector.onTouch(v, event);
		}else{
			_longDetector.cancel();
			_canClick = false;
		}
	    // Returning false keeps the view's own handling, including pressed state and click
	    // dispatch, which runs after this listener.
	    return false;
	} 
	
	//---------------------------------------------------------
	//	計算
	//---------------------------------------------------------
	
	private void showAnswer(String answer){
		// On devices whose brand is "generic" the answer is also shown as a toast.
		if(Build.BRAND.equals("generic"))
			Toast.makeText(getActivity(), answer, Toast.LENGTH_SHORT).show();
		TextView tv = (TextView)_topView.findViewById(R.id.resultView);
		TextView resultLabel = (TextView)_topView.findViewById(R.id.resultLabelView);
		TextView outputLabel = (TextView)_topView.findViewById(R.id.outputLabel);
		String outputName = _formula.outputName;
		String result = answer;
		
		{
			// Builds the suffix from the SI prefix and unit: prefix "k", unit "m" and answer "5"
			// give "5 km". With both empty the result keeps a trailing space, "5 ".
			String unitReps = "";

			String siPrefix = _formula.siPrefix;
			if(siPrefix != null && !siPrefix.equals(""))
				unitReps += siPrefix;
			
			String unit = _formula.unit;
			if(unit != null && !unit.equals(""))
				unitReps += unit;
			
			result += " " + unitReps;
		}
		
		// Names of up to 7 characters are inlined, so "F" gives "F = 5 N" with a blank 19 sp
		// label. An 8-character name such as "velocity" goes into its own 14 sp label instead.
		if(outputName != null && !outputName.equals("")){
			if(outputName.length() > 7){
				outputLabel.setText(outputName + " = ");
				outputLabel.setTextSize(14);
				outputLabel.setVisibility(View.VISIBLE);
			}else{
				result = outputName + " = " + result;
				outputLabel.setTextSize(19);
				outputLabel.setText(" ");
				outputLabel.setVisibility(View.VISIBLE);
			}
			resultLabel.setVisibility(View.GONE);
		}else{
			outputLabel.setVisibility(View.GONE);
			resultLabel.setVisibility(View.VISIBLE);
			resultLabel.setText("RESULT: ");
		}
		tv.setText(result);
		
		// Member results are refreshed after every answer, including error strings such as "Syntax
		// Error".
		_membersLayout.updateResults();
	}
	
	/**
	 * Shows the message both as a toast and in the result view, leaving the label views as they
	 * were.
	 */
	public void notifyError(String error_message){
		Toast.makeText(getActivity(), error_message, Toast.LENGTH_SHORT).show();
		
		TextView tv = (TextView)_topView.findViewById(R.id.resultView);
		tv.setText(error_message);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Drops clicks that end a flick gesture; see onTouch.
		if(!_canClick){
			return;
		}
			
		if(id == R.id.number0){
			putChar('0');
		}else if(id == R.id.number1){
			putChar('1');
		}else if(id == R.id.number2){
			putChar('2');
		}else if(id == R.id.number3){
			putChar('3');
		}else if(id == R.id.number4){
			putChar('4');
		}else if(id == R.id.number5){
			putChar('5');
		}else if(id == R.id.number6){
			putChar('6');
		}else if(id == R.id.number7){
			putChar('7');
		}else if(id == R.id.number8){
			putChar('8');
		}else if(id == R.id.number9){
			putChar('9');
		}else if(id == R.id.plus){
			putChar('+');
		}else if(id == R.id.minus){
			putChar('-');
		}else if(id == R.id.multiple){
			// Multiplication is entered as the '×' character, not '*'.
			putChar('×');
		}else if(id == R.id.divide){
			putChar('/');
		}else if(id == R.id.backspace || id == R.id.backspace2){
			backspace();
		}else if(id == R.id.calc || id == R.id.calc2){
			startCalc();
		}else if(id == R.id.toleft || id == R.id.toLeft2){
			moveToLeft();
		}else if(id == R.id.toright || id == R.id.toRight2){
			moveToRight();
		}else if(id == R.id.parentheses){
			// Inserts a pair of parentheses and steps back one position so the cursor sits between
			// them.
			putChar('(');
			putChar(')');
			moveToLeft();
		}else if(id == R.id.dot){
			putChar('.');
		}else if(id == R.id.comma){
			putChar(',');
		}
		
		else if(id == R.id.sqrt){
			putChar('√');
			putChar('(');
			putChar(')');
			moveToLeft();
		}else if(id == R.id.log){
			// Function keys insert "name()" and step back once to leave the cursor inside the
			// parentheses. rand() and '^' keep the cursor after the inserted text.
			putString("log()");
			moveToLeft();
		}else if(id == R.id.pow){
			putString("^");
		}else if(id == R.id.exp){
			putString("exp()");
			moveToLeft();
		}else if(id == R.id.ln){
			putString("ln()");
			moveToLeft();
		}else if(id == R.id.abs){
			putString("abs()");
			moveToLeft();
		}else if(id == R.id.sin){
			putString("sin()");
			moveToLeft();
		}else if(id == R.id.cos){
			putString("cos()");
			moveToLeft();
		}else if(id == R.id.tan){
			putString("tan()");
			moveToLeft();
		}else if(id == R.id.mod){
			putChar('%');
		}else if(id == R.id.space){
			putChar(' ');
		}else if(id == R.id.rand){
			putString("rand()");
		}else if(id == R.id.parenthes_begin_button){
			putChar('(');
		}else if(id == R.id.parenthes_end){
			putChar(')');
		}else if(id == R.id.piButton){
			putChar('π');
		}
	}
	
	/**
	 * The calculation itself runs synchronously. History saving, dropdown refresh and auto-save
	 * run about 100 ms later, posted back through _handler.
	 */
	private void startCalc(){
		String expression = _expEditText.getText().toString();
		_formula.expression = expression;
		calc();
		
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				_handler.post(new Runnable() {
					@Override
					public void run() {
						_formula.saveHistory();
						updateAutoCompleteTextViews();
						_membersLayout.updateAutoCompleteTextViews();
						tryAutoSave();
					}
				});
			}
		});
		th.start();
	}
	
	private void tryAutoSave(){
		// This cast requires the host activity to be a CalcMainActivity. A screen already closed
		// has none.
		CalcMainActivity activity = (CalcMainActivity)(getActivity());
		if(activity == null){
			return;
		}
		// Auto-save runs unless the autoSave preference is turned off; it defaults to true.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		if(pref.getBoolean("autoSave", true)){
			activity.autoSave();
		}
	}

	private void calc() {
		// Sets a static, process-wide flag before each evaluation, so the trigonometry mode always
		// follows the formula being calculated.
		GlobalPreference.useDegree = _formula.useDegreesForTrigonometricFunctions; 
		
		Calculator calculator = FxCalculator.consumeMembers(_formula.members, true);
	
		String result = "Error";
		
		try {
			int id = calculator.setExpression(_formula.expression);
			// A precision of 0 or less falls back to 11 digits, so precision 0 gives 11 and 5
			// gives 5.
			CalcResult cr = calculator.calculate(id, new CalcContext(), _formula.exponent, _formula.precision > 0 ? _formula.precision : 11);
			// Checked in order NaN, +Infinity, -Infinity, then value. A null value with no flag
			// set leaves "Error". A zero value is shown as "0".
			if(cr.isNotANumber){
				result = "Not a Number"; 
			}else if(cr.isPositiveInfinity){
				result = "Infinity";
			}else if(cr.isNegativeInfinity){
				result = "-Infinity";
			}else if(cr.value != null){
				if(cr.isZero()){
					result = "0";
				}else{
					result =  cr.value.toPlainString();
				}
			}
		} catch (SyntaxErrorException e) {
			result = "Syntax Error";
			e.printStackTrace();
		}
		showAnswer(result);
	}

	//--------------------------------------------------------- 
	//	ユーザーがいじるもの 
	//--------------------------------------------------------- 

	protected void putVariableEntry(VariableEx ve){
		// Inserts the variable name at the cursor one character at a time.
		putString(ve.getName());
	}

	private void putFunction(Function function) {
		// A function with 3 arguments inserts "f(,,)" and moves left 3 times, past ')' and both
		// commas, leaving the cursor just after "(". One argument gives "f()" with the cursor
		// inside, and zero arguments give "f()" with the cursor after ')'.
		int nArgs = function.arguments.size();
		StringBuilder commas = new StringBuilder();
		if(nArgs > 1){
			for(int i = 0; i < nArgs - 1; i++){
				commas.append(',');
			}
		}
		
		putString(String.format("%s(%s)", function.getName(), commas));
		for(int i = 0; i < nArgs; i++){
			moveToLeft();
		}
	}

	
	//---------------------------------------------------------  
	//	テキスト挿入/カーソル移動/バックスペース
	//---------------------------------------------------------
	
	private EditText getTargetEditText(){
		// The keypad edits whichever EditText under the root has focus, including member fields.
		// When no EditText has focus, every edit and cursor method returns without effect.
		View focusedView = _topView.findFocus();
		
		if(!(focusedView instanceof EditText)){
			focusedView = null;
		}
		return (EditText)focusedView;
	}
	
	private void moveToLeft(){
		EditText targetEditText = getTargetEditText();
		if(targetEditText == null)
			return;
		
		// A new manipulator wraps the field on each call, so no cursor state is kept between key
		// presses.
		EditTextManipulater m = new EditTextManipulater(targetEditText);
		m.moveToLeft();
	}
	
	private void moveToRight(){
		EditText targetEditText = getTargetEditText();
		if(targetEditText == null)
			return;
		
		EditTextManipulater m = new EditTextManipulater(targetEditText);
		m.moveToRight();
	}

	private void backspace(){
		EditText targetEditText = getTargetEditText();
		if(targetEditText == null)
			return;
		
		EditTextManipulater m = new EditTextManipulater(targetEditText);
		m.backspace();
	}
	
	private void putString(String seq){
		// Each character looks up the focused field again through putChar.
		for(char ch : seq.toCharArray()){
			putChar(ch);
		}
	}
	
	private void putChar(char c){
		EditText targetEditText = getTargetEditText();
		if(targetEditText == null)
			return;
		
		EditTextManipulater m = new EditTextManipulater(targetEditText);
		m.putChar(c);
	}

	/**
	 * ユーザープリファレンスから表示設定を更新<br>
	 * 他の有料モードがアクティブなときは中のメンバーも更新
	 */
	public void requestOnUpdatePrefenreces(){
		PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		
		// The keyboard height is a percentage of the screen area. Values outside 0 to 100 fall
		// back to 40.
		float keyboardheight = PrefManager.getFloatPref("keyboard_height", 40);
		if(keyboardheight < 0 || keyboardheight > 100)
			keyboardheight = 40;
		changeColor();
		
		//キーボードのサイズを調整
		View keyboardFlipper = _topView.findViewById(R.id.viewFlipper1);
		LinearLayout.LayoutParams l = (LinearLayout.LayoutParams)keyboardFlipper.getLayoutParams();
		// Weight is derived from the keyboard height percentage. For example, 40 gives 10000 * 60 /
		// 40 = 15000. A smaller keyboard share gives a larger weight to the flipper's sibling area.
		l.weight = (int)(10000 * (100f - keyboardheight) / keyboardheight);
		keyboardFlipper.setLayoutParams(l);

		// Both layouts are rebuilt only after setup has created them, so later preference changes
		// reach the member and chart views too.
		if(_membersLayout != null){
			_membersLayout.initFormulaInterfaces();
		}
		if(_chartsLayout != null){
			_chartsLayout.initLayout();
		}
	}
}
