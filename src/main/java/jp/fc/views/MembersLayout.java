/*
 * Builds and keeps up to date the editing rows for a formula's members inside a LinearLayout: one
 * row per variable or function, then a footer holding the add buttons. initFormulaInterfaces
 * empties the container and rebuilds everything from _formula.members, while the add/init/update
 * helpers inflate a row, store it in a map keyed by its member, insert it just before the footer
 * and then fill in its name, buttons, gestures and unit text. Text watchers write each edit
 * straight back into the member objects, so the views and the formula model share one state. Edit
 * dialogs, opened by an edit button or a horizontal flick on a name button, cause a full rebuild
 * on dismissal when the member was moved or removed, and otherwise a refresh of every existing
 * row. Tapping a name button hands that member to the listener set by the caller.
 */
package jp.fc.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.aldelor.formulacalc.App;
import jp.aldelor.formulacalc.Argument;
import jp.aldelor.formulacalc.EditTextEx;
import jp.aldelor.formulacalc.FormulaEx;
import jp.aldelor.formulacalc.Function;
import jp.aldelor.formulacalc.FunctionExpression;
import jp.aldelor.formulacalc.MemberBase;
import jp.aldelor.formulacalc.VariableEx;
import jp.aldelor.formulacalclib.R;
import jp.fc.dialogs.FunctionEditDialog;
import jp.fc.dialogs.VariableDialog;
import jp.fc.themes.Theme;
import jp.fc.util.CustomGestureDetector;
import jp.fc.util.EditTextManipulater;

import junit.framework.Assert;

public class MembersLayout {

	// 数式部品類をセットする親
	private LinearLayout _rootContainer;
	// 表示したい数式オブジェクト
	private FormulaEx _formula;
	private LayoutInflater _inflater;
	private VariableDialog _variableDialog;
	private OnVariableInsertedListener _listener;
	private OnFunctionInsertedListener _functionListener;
	/**
	 * Row views keyed by their member, filled by addVariableView and addFunctionView;
	 * updateAllMembersView looks rows up here and updateResults walks the variable map.
	 */
	private HashMap<VariableEx, View> _variableViews = new HashMap<VariableEx, View>();
	private HashMap<Function, View> _functionViews = new HashMap<Function, View>();
	/**
	 * Created on the constructing thread, so runnables posted to it run there: the dropdown flag
	 * reset coming from a background thread, and the deferred setTargetVariable calls.
	 */
	private Handler _handler = new Handler();
	private FragmentActivity _activity;
	/**
	 * Colour for the unit/result text, read from preferences on each rebuild and applied when a
	 * variable row is created.
	 */
	private int _variableOutputFontColor;

	/**
	 * Every value box made by initVariableView, kept so updateAutoCompleteTextViews can refill
	 * their suggestion lists; cleared at the start of each rebuild.
	 */
	ArrayList<AutoCompleteTextView> _valueBoxes = new ArrayList<AutoCompleteTextView>();

	public void setOnVariableInsertedListener(OnVariableInsertedListener listener) {
		_listener = listener;
	}

	public void setOnFunctionInsertedListener(OnFunctionInsertedListener functionListener) {
		_functionListener = functionListener;
	}

	/**
	 * Both the formula and the container are asserted non-null, and the rows are built at once.
	 * The two insertion listeners are read only at click time, so setting them after construction
	 * still takes effect.
	 */
	public MembersLayout(FormulaEx formula, LinearLayout linearLayout, LayoutInflater inflater, FragmentActivity fragmentActivity) {
		Assert.assertNotNull(linearLayout);
		Assert.assertNotNull(formula);
		_activity = fragmentActivity;
		_formula = formula;
		_rootContainer = linearLayout;
		_inflater = inflater;
		initFormulaInterfaces();
	}

	public interface OnVariableInsertedListener {
		public void onVariableInserted(VariableEx variable);
	}

	public interface OnFunctionInsertedListener {
		public void onFucntionInserted(Function function);
	}

	public void initFormulaInterfaces() {
		_valueBoxes.clear();
		_rootContainer.removeAllViews();
		SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		// Fallback colour: if the stored preference string cannot be parsed, the exception is
		// swallowed and this value stays.
		_variableOutputFontColor = Color.rgb(244, 244, 244);
		try {
			_variableOutputFontColor = Color.parseColor(sh.getString("variable_output_font_color", "white"));
		} catch (Exception e) {
		}

		// Inflating with a root attaches the footer to the container and returns the container
		// itself, so the lookups below search it. The footer is added before any member row, and
		// each row is later inserted at childCount - 1, which keeps the footer last.
		View addFooter = _inflater.inflate(R.layout.footer_add_view, _rootContainer);
		Button addVariableButton = (Button) addFooter.findViewById(R.id.add_variable_button);
		addVariableButton.setBackgroundDrawable(Theme.current.getAddMemberTextBackgroundDrawable());
		addVariableButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNewVariable();
			}
		});
		Button addFunctionButton = (Button) addFooter.findViewById(R.id.add_function_button);
		// Without the pro flag the add-function button and its neighbouring view are hidden, so
		// only variables can be added.
		if (!App.isPro()) {
			addFunctionButton.setVisibility(View.GONE);
			addFooter.findViewById(R.id.view3).setVisibility(View.GONE);
		} else {
			addFunctionButton.setBackgroundDrawable(Theme.current.getAddMemberTextBackgroundDrawable());
			addFunctionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addNewFunction();
				}
			});
		}

		// Rows come out in model order because each one is inserted just before the footer.
		for (MemberBase member : _formula.members) {
			if (member instanceof Function) {
				addFunctionView((Function) member);
			} else if (member instanceof VariableEx) {
				addVariableView((VariableEx) member);
			}
		}
	}

	/**
	 * Every member is expected to already have a row in its map; anything that is not a Function
	 * is cast to VariableEx.
	 */
	private void updateAllMembersView() {
		for (MemberBase member : _formula.members) {
			if (member instanceof Function) {
				updateFunctionView((Function) member, _functionViews.get(member));
			} else {
				updateVariableView((VariableEx) member, _variableViews.get(member));
			}
		}
	}

	/**
	 * The member goes into the model before its row is built, so the row and its watchers act on
	 * an object the formula already holds.
	 */
	private void addNewVariable() {
		VariableEx newVariable = new VariableEx();
		newVariable.setName(getAutoVariableName('a'));
		_formula.members.add(newVariable);
		addVariableView(newVariable);
	}

	private void addNewFunction() {
		Function newFunction = new Function(getAutoVariableName('f'));
		_formula.members.add(newFunction);
		addFunctionView(newFunction);
	}

	// とりま適当にa-z同士でなく、存在しない名前を取得
	private String getAutoVariableName(char firstChar) {
		char varName = firstChar;
		// a-zの範囲内
		while (Character.isLetter(varName)) {
			if (varName == 'e')
				varName++;// skip e
			boolean alreadyHave = false;
			for (MemberBase member : _formula.members) {
				String name = member.getName();
				if (String.valueOf(varName).equals(name)) {
					alreadyHave = true;
					break;
				}
			}
			// 重複しない名前を発見したので遠慮なく返す
			if (alreadyHave == false)
				return String.valueOf(varName);
			varName++;
		}// fallback
		return String.valueOf(firstChar);
	}

	private void addFunctionView(Function function) {
		View view = initFunctionView(function);
		_functionViews.put(function, view);
		// Insertion index childCount - 1 places the row directly above the footer.
		_rootContainer.addView(view, _rootContainer.getChildCount() - 1);
		updateFunctionView(function, view);
	}

	private View initFunctionView(Function function) {
		// Inflated without a parent; addFunctionView attaches it afterwards.
		LinearLayout view = (LinearLayout) _inflater.inflate(R.layout.edit_item_function, null);
		Button functionNameButton = (Button) view.findViewById(R.id.functionNameButton);
		ViewGroup parent = (ViewGroup) functionNameButton.getParent().getParent();
		SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		boolean buttonToRight = false;
		if (sh.contains("variableButtonToRight")) {
			buttonToRight = sh.getBoolean("variableButtonToRight", false);
		}
		// 編集ボタン
		if (sh.getBoolean("useEditButton", true)) {
			final Button editButton = new Button(_inflater.getContext());
			editButton.setText(R.string.labe_edit);
			editButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			view.addView(editButton);
			// 編集ボタンクリック
			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final FunctionEditDialog ad = new FunctionEditDialog(editButton.getContext(), function, _formula);
					ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// A moved or deleted function changes the row set or order, so
							// everything is rebuilt; otherwise the existing rows are only
							// refreshed.
							if (ad.getIsMoved() || _formula.members.contains(function) == false) {
								initFormulaInterfaces();
							} else {
								updateAllMembersView();
							}
						}
					});
					ad.show();
				}
			});
		}

		LinearLayout expressionsLayout = (LinearLayout) view.findViewById(R.id.expressionsLayout);

		// One text field per expression of the function, each wired to write back into its own
		// FunctionExpression.
		for (FunctionExpression functionExpression : function.expressions) {
			LinearLayout container = new LinearLayout(getContext());
			EditTextEx expressionText = new EditTextEx(getContext());
			if (App.isPro() == false) {
				expressionText.setEnabled(false);
			}
			// The field is not focusable in touch mode, so a touch alone does not focus it; a
			// completed click briefly enables touch-mode focus, requests focus and turns it off
			// again.
			expressionText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setFocusableInTouchMode(true);
					v.requestFocus();
					v.setFocusableInTouchMode(false);
				}
			});
			expressionText.setFocusableInTouchMode(false);
			expressionText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			expressionText.setText(functionExpression.expression);
			expressionText.addTextChangedListener(new ExpressionTextWatcher(functionExpression));

			container.addView(expressionText);
			expressionsLayout.addView(container);
		}
		return view;
	}

	private void addVariableView(VariableEx variable) {
		View view = initVariableView(variable);
		_variableViews.put(variable, view);
		_rootContainer.addView(view, _rootContainer.getChildCount() - 1);
		updateVariableView(variable, view);
	}

	/**
	 * Attached to each value box to link it to its variable and to record whether its suggestion
	 * dropdown is currently shown, which the touch listener toggles on.
	 */
	class ViewTag {
		public VariableEx variableEx;
		public boolean open = false;
	}

	/**
	 * Refills every value box's adapter from its variable's history list.
	 */
	public void updateAutoCompleteTextViews() {
		for (AutoCompleteTextView tv : _valueBoxes) {
			@SuppressWarnings("unchecked")
			ArrayAdapter<String> adapter = (ArrayAdapter<String>) tv.getAdapter();
			adapter.clear();
			Object tag = tv.getTag();
			if (tag instanceof ViewTag) {
				for (String str : ((ViewTag) tag).variableEx.getHistoryList()) {
					Log.d("str = ", str);
					adapter.add(str);
				}
			}
			// setText resets the cursor, so the start of the selection is saved and restored; the
			// variable watcher fires and writes the same string back.
			int start = tv.getSelectionStart();
			tv.setText(tv.getText().toString());
			tv.setSelection(start);
		}
	}

	@SuppressLint("NewApi")
	private View initVariableView(final VariableEx variable) {
		View view = _inflater.inflate(R.layout.edit_item_variable, null);
		Button variableNameButton = (Button) view.findViewById(R.id.variableNameButton);
		ViewGroup container = (ViewGroup) variableNameButton.getParent();
		SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		// The "variableButtonToRight" preference moves the name button from its place to the end
		// of the row.
		if (sh.getBoolean("variableButtonToRight", false)) {
			container.removeView(variableNameButton);
			container.addView(variableNameButton);
		}
		TextView unitTextView = (TextView) view.findViewById(R.id.unitTextView);
		unitTextView.setTextColor(_variableOutputFontColor);

		AutoCompleteTextView et = (AutoCompleteTextView) view.findViewById(R.id.valueBox);
		// 入力だけでは候補が出ないよう、閾値を10000に設定
		et.setThreshold(10000);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(_activity, android.R.layout.simple_dropdown_item_1line);
		for (String str : variable.getHistoryList()) {
			adapter.add(str);
		}
		et.setAdapter(adapter);
		_valueBoxes.add(et);
		final ViewTag tag = new ViewTag();
		tag.variableEx = variable;
		et.setTag(tag);
		// AutoCompleteTextView.setOnDismissListener needs API 17, hence the guard; on older
		// devices nothing resets the open flag when the list closes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			et.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {

				@Override
				public void onDismiss() {

					// The flag is cleared 100 ms after dismissal on the UI thread. A touch that
					// arrives inside that window still finds open true and only clears it, so it
					// does not reopen the list.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							_handler.post(new Runnable() {
								@Override
								public void run() {
									Object tag = et.getTag();
									if (tag instanceof ViewTag) {
										((ViewTag) tag).open = false;
									}
								}
							});
						}
					});

					thread.start();

				}
			});
		}
		// On ACTION_DOWN: if the list is marked open, mark it closed; otherwise show the list only
		// when the box already has focus, so the first tap just focuses. Returning false lets
		// normal text-field touch handling go on.
		et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Object tag = v.getTag();
				if (tag instanceof ViewTag && event.getAction() == MotionEvent.ACTION_DOWN) {
					if (((ViewTag) tag).open) {
						((ViewTag) tag).open = false;
					} else {
						if (v.isFocused()) {
							et.showDropDown();
							((ViewTag) tag).open = true;
						}
					}
				}
				return false;
			}

		});

		// The clear button empties the box, which through the watcher sets the variable's
		// expression to "", then focuses it with the cursor at 0.
		if (sh.getBoolean("useMemberClearButton", true)) {
			final ImageButton editButton = new ImageButton(_inflater.getContext());
			editButton.setImageResource(R.drawable.ic_action_remove);
			editButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(editButton);
			// クリアボタンクリック

			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					et.setText("");
					et.requestFocus();
					et.setSelection(0);

				}
			});
		}

		if (sh.getBoolean("useEditButton", true)) {
			final Button editButton = new Button(_inflater.getContext());
			editButton.setText(R.string.labe_edit);
			editButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(editButton);
			// 編集ボタンクリック

			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One shared VariableDialog is used for all rows, so each open replaces its
					// dismiss listener. setTargetVariable is posted to run only after this click
					// handler, and show(), have returned.
					final VariableDialog vd = getVariableDialog(getContext());
					vd.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {

							if (vd.getIsMoved() || _formula.members.contains(variable) == false) {
								initFormulaInterfaces();
							} else {
								updateAllMembersView();
							}
						}
					});
					vd.show();
					_handler.post(new Runnable() {

						@Override
						public void run() {
							vd.setTargetVariable(variable, _formula);

						}
					});
				}
			});
		}

		VariableTextWatcher watcher = new VariableTextWatcher(variable);
		et.addTextChangedListener(watcher);
		return view;
	}

	/**
	 * Re-renders the unit/result text of every variable row, looking each TextView up again by id
	 * and skipping rows that lack one.
	 */
	public void updateResults() {
		for (Map.Entry<VariableEx, View> entry : _variableViews.entrySet()) {
			VariableEx variableEx = entry.getKey();
			View view = entry.getValue();
			TextView unitTextView = (TextView) view.findViewById(R.id.unitTextView);
			if (unitTextView != null) {
				updateUnitTextView(variableEx, unitTextView);
			}
		}
	}

	/**
	 * May run many times for the same row, so every listener is set again and the argument buttons
	 * are cleared before being added.
	 */
	private void updateFunctionView(final Function function, View view) {
		Assert.assertNotNull(view);

		final Button functionNameButton = (Button) view.findViewById(R.id.functionNameButton);
		functionNameButton.setText(function.getName());
		functionNameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (_functionListener != null) {
					_functionListener.onFucntionInserted(function);
				}
			}
		});

		CustomGestureDetector gd = new CustomGestureDetector() {

			@Override
			public void onHorizontalFlick(View view, MotionEvent event, float distance) {
				final FunctionEditDialog ad = new FunctionEditDialog(functionNameButton.getContext(), function, _formula);

				ad.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						if (ad.getIsMoved() || _formula.members.contains(function) == false) {
							initFormulaInterfaces();
						} else {
							updateAllMembersView();
						}
					}

				});
				ad.show();

			}

		};
		functionNameButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The gesture detector watches every touch, and returning false keeps the ordinary
				// click that hands the function to the listener.
				gd.onTouchEvent(view, event);
				return false;
			}
		});
		ViewGroup argumentsGroup = (ViewGroup) view.findViewById(R.id.argumentsLayout);
		argumentsGroup.removeAllViews();
		for (final Argument arg : function.arguments) {

			Button argButton = new Button(getContext());
			argButton.setMinWidth(25);
			argButton.setText(arg.getName());
			argButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view2) {
					// An argument name goes into whichever EditText inside this function's row
					// currently has focus; if focus is outside the row, nothing happens.
					View focusView = view.findFocus();
					if (focusView instanceof EditText) {
						new EditTextManipulater((EditText) focusView).putString(arg.getName());
					}
				}
			});
			argumentsGroup.addView(argButton);
		}
	}

	/**
	 * Created lazily on first use with that call's context, then reused for every variable.
	 */
	private VariableDialog getVariableDialog(Context context) {
		if (_variableDialog == null) {
			_variableDialog = new VariableDialog(context);
		}
		return _variableDialog;
	}

	private void updateVariableView(final VariableEx variable, View view) {
		final EditText et = (EditText) view.findViewById(R.id.valueBox);
		final Button variableButton = (Button) view.findViewById(R.id.variableNameButton);
		variableButton.setText(variable.getName());
		// Text size falls with name length: up to 2 characters gives 18 ("ab"), 3 to 7 gives 15
		// ("speed"), and 8 or more gives 12 ("velocity").
		if (variable.getName().length() <= 2) {
			variableButton.setTextSize(18);
		} else if (variable.getName().length() < 8) {
			variableButton.setTextSize(15);
		} else {
			variableButton.setTextSize(12);
		}
		variableButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_listener != null) {
					_listener.onVariableInserted(variable);
				}
			}
		});

		final TextView unitTextView = (TextView) view.findViewById(R.id.unitTextView);
		updateUnitTextView(variable, unitTextView);

		CustomGestureDetector gd = new CustomGestureDetector() {

			@Override
			public void onHorizontalFlick(View v, MotionEvent event, float distance) {
				final VariableDialog vd = getVariableDialog(getContext());
				vd.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						if (vd.getIsMoved() || _formula.members.contains(variable) == false) {
							initFormulaInterfaces();
						} else {
							updateAllMembersView();
						}
					}

				});
				vd.show();
				_handler.post(new Runnable() {

					@Override
					public void run() {
						vd.setTargetVariable(variable, _formula);

					}
				});
			}

		};

		variableButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gd.onTouchEvent(v, event);
				return false;
			}
		});

		// Text is set only when it differs from the model, so a refresh does not move the cursor
		// or trigger a needless watcher write-back.
		if (!et.getText().toString().equals(variable.expression)) {
			et.setText(variable.expression);
		}
	}

	private Context getContext() {
		return _rootContainer.getContext();

	}

	public void notifyChange() {
	}

	/**
	 * Each watcher below copies the full current text into one field of its model object on every
	 * change.
	 */
	public class VariableTextWatcher extends MyTextWatcher {
		VariableEx _ve;

		public VariableTextWatcher(VariableEx variable) {
			_ve = variable;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			_ve.expression = s.toString();
		}
	};

	public class ExpressionTextWatcher extends MyTextWatcher {

		private FunctionExpression _expression;

		public ExpressionTextWatcher(FunctionExpression expression) {
			_expression = expression;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			_expression.expression = s.toString();
		}
	};

	public class ConditionTextWatcher extends MyTextWatcher {

		private FunctionExpression _expression;

		public ConditionTextWatcher(FunctionExpression expression) {
			_expression = expression;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			_expression.condition = s.toString();
		}
	};

	/**
	 * The TextView's layout params are cast to LinearLayout.LayoutParams, so it must sit inside a
	 * LinearLayout. With output on, it takes weight 3 of the row width; with output off it wraps
	 * its content.
	 */
	public void updateUnitTextView(VariableEx ve, TextView textview) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textview.getLayoutParams();
		if (ve.isOutputEnabled) {
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.weight = 3;
		} else {
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.weight = 0;
		}
		textview.setLayoutParams(layoutParams);

		String unitSymbol = ve.getSiPrefixAndUnit();

		String text = "";
		// Four cases: no unit with output shows the result; no unit without output hides the view;
		// a unit with output shows result plus unit, e.g. result "12" and unit "km" give "12km"; a
		// unit without output shows the unit alone.
		if (unitSymbol == null || unitSymbol.equals("")) {
			// なにもない時
			if (ve.isOutputEnabled) {
				text = ve.result;
				textview.setVisibility(View.VISIBLE);
			} else {
				textview.setVisibility(View.GONE);
			}
		} else {
			if (ve.isOutputEnabled) {
				text = ve.result + unitSymbol;
			} else {
				text = unitSymbol;
			}
			textview.setVisibility(View.VISIBLE);
		}
		textview.setText(text);
	}
}
