/*
 * Edits one formula variable in a dialog: its name (built from a letter, a letter case and a digit
 * suffix, or typed freely), an SI prefix, an output flag and a unit, plus deleting or moving it
 * within its formula. The constructor inflates the layout and wires the widgets once.
 * setTargetVariable must be called before use, because the listeners write into _variable and _ve,
 * which only it assigns. Selection callbacks fired while it loads a variable cannot rename it,
 * since _initialized only turns true on a later message-queue pass. Callers hear of changes
 * through OnVariableEntryChangedListener on OK or after deletion.
 */
package jp.fc.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.ArrayList;

import jp.aldelor.formulacalc.App;
import jp.aldelor.formulacalc.FormulaEx;
import jp.aldelor.formulacalc.MemberBase;
import jp.aldelor.formulacalc.VariableEx;
import jp.aldelor.formulacalclib.R;

public class VariableDialog extends MemberDialogBase {
	/**
	 * Called with the edited variable when OK is pressed, or with the removed variable after
	 * deletion.
	 */
	public interface OnVariableEntryChangedListener{
		public void onVariableEntryChanged(VariableEx ve);
	}
	/**
	 * _variable and _ve always refer to the same object once setTargetVariable runs; both are null
	 * before that.
	 */
	private VariableEx _variable;
	private ToggleButton _outputToggleButton;	
	private FormulaEx _formula;
	private OnVariableEntryChangedListener _listener;
	private Spinner _suffixSpinner;
	private ArrayAdapter<String> _suffixAdapter;
	/**
	 * Backing list shared with _lettersAdapter; updateLetterList mutates it in place, so the
	 * adapter sees the new case without being replaced.
	 */
	private ArrayList<Character> _letters = new ArrayList<Character>();
	private Spinner _siPrefixSpinner;
	/**
	 * False while setTargetVariable pushes the variable's state into the widgets, so
	 * changeVariableName ignores the callbacks this causes.
	 */
	private boolean _initialized = false;
	/**
	 * Created at field initialisation, so it posts to the looper of the thread that constructs the
	 * dialog.
	 */
	Handler _handler = new Handler();
	private VariableEx _ve;
	private View _inputView;
	private Spinner letterSpinner;
	private ArrayAdapter<Character> _lettersAdapter;
	/**
	 * Power-of-ten exponent for each SI prefix spinner row, index-aligned with the local
	 * siPrefixes list; row 0 is exponent 0 with no prefix.
	 */
	private ArrayList<Integer> _exps;
	public void setOnVariableEntryChangedListener(OnVariableEntryChangedListener listener){
		_listener = listener;
	}
	public VariableDialog(Context context) {
		super(context);
		setTitle("Variable Options");
		LayoutInflater factory = LayoutInflater.from(context);
		_inputView = factory.inflate(R.layout.dialog_variable, null);
		
		_outputToggleButton = (ToggleButton) _inputView.findViewById(R.id.outputToggleButton1);
		
		// Outside pro mode the toggle is hidden and gets no listener, so it never writes
		// isOutputEnabled.
		if (!App.isPro()) {
			_outputToggleButton.setVisibility(View.GONE);
		} else {
	        _outputToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					_variable.isOutputEnabled  = isChecked;					
				}
			});
		}

		EditText customNameEditText = (EditText) _inputView.findViewById(R.id.customNameEditText1);
		
		if (App.isPro()) {
			// Each keystroke renames the variable at once; the setText in changeVariableName also
			// passes through here and writes the same name again.
			customNameEditText.addTextChangedListener(new TextWatcher() {
	
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					_variable.setName(s.toString());
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		} else {
			_inputView.findViewById(R.id.customeNameEditTextLayout7).setVisibility(View.GONE);
		}
        letterSpinner = (Spinner) _inputView.findViewById(R.id.letterSpinner);
		// The list starts in upper case; setTargetVariable switches it to match the loaded
		// variable.
		updateLetterList(true);
		_lettersAdapter = new ArrayAdapter<Character>(context, android.R.layout.simple_spinner_item, _letters);
		_lettersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		letterSpinner.setAdapter(_lettersAdapter);
		letterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				changeVariableName();				
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		RadioGroup rgroup = (RadioGroup) _inputView.findViewById(R.id.letterCaseRadioGroup1);
		rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching case keeps the selected index, so 'c' at position 2 becomes 'C', and
				// then rebuilds the name; while _initialized is false the rebuild is skipped.
				if (R.id.upper_case_radiobutton == checkedId) {
					changeToUpperMode(true);
					changeVariableName();
					
				} else if (R.id.lower_case_radiobutton == checkedId) {
					changeToUpperMode(false);
					changeVariableName();
				}
			}
		});
		
		_suffixSpinner = (Spinner) _inputView.findViewById(R.id.suffixSpinner);
		_suffixAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		// Row 0 is an empty suffix, and rows 1 to 10 hold the digits 0 to 9.
		_suffixAdapter.add("");
		for(char ch : "0123456789".toCharArray()) {
			_suffixAdapter.add(String.valueOf(ch));
		}
		_suffixAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_suffixSpinner.setAdapter(_suffixAdapter);
		_suffixSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {				
				changeVariableName();
			}			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		_siPrefixSpinner = (Spinner) _inputView.findViewById(R.id.si_prefix_spinner);
		ArrayAdapter<String> siPrefixAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		siPrefixAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_exps = new ArrayList<Integer>();
		final ArrayList<String> siPrefixes = new ArrayList<String>();
		// Exponents and symbols are added interleaved but stay aligned by index, 15 entries each:
		// index 1 pairs P with 15 and index 14 pairs f with -15.
		_exps.add(0);
		siPrefixes.add("");
		_exps.add(15);
		siPrefixes.add("P");
		siPrefixes.add("T");
		_exps.add(12);
		siPrefixes.add("G");
		_exps.add(9);
		siPrefixes.add("M");
		_exps.add(6);
		siPrefixes.add("k");
		_exps.add(3);
		siPrefixes.add("h");
		_exps.add(2);
		siPrefixes.add("da");
		_exps.add(1);
		siPrefixes.add("d");
		_exps.add(-1);
		siPrefixes.add("c");
		_exps.add(-2);
		siPrefixes.add("m");
		_exps.add(-3);
		siPrefixes.add("μ");
		_exps.add(-6);
		siPrefixes.add("n");
		_exps.add(-9);
		siPrefixes.add("p");
		_exps.add(-12);
		siPrefixes.add("f");
		_exps.add(-15);
		
		for (int i = 0; i < siPrefixes.size(); ++i) {
			if (i == 0) {
				siPrefixAdapter.add("");
			} else {				
				// Each label shows the symbol and its exponent, for example "   k  (3)" at index
				// 5; row 0 is left blank.
				siPrefixAdapter.add("   " + siPrefixes.get(i) + "  (" + String.valueOf(_exps.get(i)) + ")");
			}
		}
		
		_siPrefixSpinner.setAdapter(siPrefixAdapter);
		_siPrefixSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// There is no _initialized check here: every selection, including the one
				// setTargetVariable makes, passes that row's exponent and symbol to _ve.
				_ve.setSiPrefix(_exps.get(position), siPrefixes.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		Button deleteButton = (Button) _inputView.findViewById(R.id.variable_delete_button);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Matches by identity and removes only the first hit. It notifies the listener
				// with the removed variable and then breaks, so the loop does not go on over the
				// changed collection. The dialog closes whether or not a match was found.
				for (MemberBase member : _formula.members) {
					if(_variable == member) {
						_formula.members.remove(member);
						if (_listener != null) {
							_listener.onVariableEntryChanged(_variable);
						}
						break;
					} 						
				}
				dismiss();
			}
		});
		
		final EditText unitEditText = (EditText) _inputView.findViewById(R.id.unitTextView);
		setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The unit is copied and the listener is told only when a listener is set;
				// dismiss() copies the unit separately through commit().
				if (_listener != null) {
					_ve.unit = unitEditText.getText().toString();
					_listener.onVariableEntryChanged(_ve);					
				}
			}
		});
		
		setView(_inputView);
	}
	private void changeVariableName() {
		// The name is the selected letter plus the suffix text: lower-case position 23 with suffix
		// row 3 gives "x2".
		if (_initialized) {
			int pos = letterSpinner.getSelectedItemPosition();
			if (pos != Spinner.INVALID_POSITION) {
				_variable.setName(String.valueOf(_letters.get(pos)) + _suffixSpinner.getSelectedItem().toString());
				EditText customNameEditText = (EditText) _inputView.findViewById(R.id.customNameEditText1);
				// Mirrors the generated name into the custom name field so both widgets show the
				// same text.
				customNameEditText.setText(_variable.getName());
			}
		}
	}
	
	public void setTargetVariable(VariableEx ve, FormulaEx formula) {
		// _initialized is cleared before any widget is touched, so the selection and check
		// callbacks triggered below leave the name alone.
		super.reset();
		_ve = ve;		
		_formula = formula;		
		_variable = _ve;
		_initialized = false;
		
		Button moveButton = (Button) _inputView.findViewById(R.id.move_variable_button);
		moveMemberDialog(moveButton, _variable, _formula.members);
		// The case list is switched before the capital is looked up, because getPosition on an
		// upper-case list returns -1 for a lower-case letter.
		if(_variable.isManagedMode()) {
			changeToUpperMode(_ve.isUpperCase());
			letterSpinner.setSelection(_lettersAdapter.getPosition(_ve.getCapital()));
			char cap = _ve.getCapital();
			// Checking a radio button fires the group listener, which reapplies the same case but
			// cannot rename while _initialized is false.
			if (Character.isUpperCase(cap)) {
				RadioButton upperRadioButton = (RadioButton) _inputView.findViewById(R.id.upper_case_radiobutton);
				upperRadioButton.setChecked(true);
			} else {
				RadioButton lowerRadioButton = (RadioButton) _inputView.findViewById(R.id.lower_case_radiobutton);
				lowerRadioButton.setChecked(true);
			}
			// A null suffix maps to the empty row 0.
			if (ve.getSuffix() == null) {
				_suffixSpinner.setSelection(_suffixAdapter.getPosition(""));
			} else {
				_suffixSpinner.setSelection(_suffixAdapter.getPosition(ve.getSuffix().toString()));
			}
		}
		_outputToggleButton.setChecked(ve.isOutputEnabled);
		// indexOf returns -1 for an exponent that is not among the 15 listed values.
		_siPrefixSpinner.setSelection(_exps.indexOf(ve.getSiPrefixExponent()));

		EditText customNameEditText = (EditText) _inputView.findViewById(R.id.customNameEditText1);
		
		customNameEditText.setText(_variable.getName());
		
		EditText unitEditText = (EditText) _inputView.findViewById(R.id.unitTextView);
		unitEditText.setText(_ve.unit);
		
		// Enable name updates only after the selection callbacks queued above have run
		_handler.post(new Runnable() {					
			@Override
			public void run() {
				_initialized = true;
			}
		});		
	}
	
	public void changeToUpperMode(Boolean toUpper) {	
		// Remembers the index, refills _letters in the requested case and reselects that index, so
		// the same letter stays chosen in the other case; nothing is reselected when no item was
		// selected.
		int pos = letterSpinner.getSelectedItemPosition();
		updateLetterList(toUpper);
		if (pos != Spinner.INVALID_POSITION) {
			letterSpinner.setSelection(pos);						
			_lettersAdapter.notifyDataSetChanged();
		}
	}	

	/**
	 * Always leaves exactly 26 letters, A to Z or a to z, in alphabet order.
	 */
	private void updateLetterList(Boolean toUpper) {
		_letters.clear();
		String alphs = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		if (!toUpper) {
			alphs = alphs.toLowerCase();
		}
		for(char ch : alphs.toCharArray()) {
			_letters.add(ch);
		}		
	}
	@Override
	public void dismiss() {
		commit();
		super.dismiss();
	}
	/**
	 * Writes only the unit; the name, prefix and output flag were already written by their
	 * listeners.
	 */
	public void commit() {
		EditText unitEditText = (EditText) _inputView.findViewById(R.id.unitTextView);
		_ve.unit = unitEditText.getText().toString();		
	}
}
