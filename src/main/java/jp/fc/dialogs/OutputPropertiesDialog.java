/*
 * Edits a formula's output settings: output name, unit, whether trigonometric functions use
 * degrees, display precision, and an SI prefix with its power-of-ten exponent. The text fields and
 * the checkbox are read only in commit, which dismiss calls, while the prefix spinner writes
 * exponent and siPrefix into the formula the moment an entry is picked. The Close button has no
 * action of its own; closing through it still goes through dismiss and so commits.
 */
package jp.fc.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import jp.aldelor.formulacalc.FormulaEx;
import jp.aldelor.formulacalclib.R;

public class OutputPropertiesDialog extends AlertDialog {
	private FormulaEx _formula;
	private CheckBox _useDegreeCheckBox;
	private EditText _outputEdit;
	private EditText _unitEdit;
	private EditText _precisionEdit;

	/**
	 * Runs on every way of closing, since dismiss() calls it rather than a button. A dismiss
	 * listener would be replaced by the caller's own.
	 */
	@Override
	public void dismiss(){
		commit();
		super.dismiss();
	}

	private void commit(){
		_formula.outputName = _outputEdit.getText().toString();
		_formula.unit = _unitEdit.getText().toString();
		_formula.useDegreesForTrigonometricFunctions = _useDegreeCheckBox.isChecked();
		// Precision falls back to 0 for empty or non-integer text: "12" gives 12, while "" and
		// "abc" both give 0.
		String str = _precisionEdit.getText().toString();
		if(str == null || str.equals("")){
			str = "0";
		}
		int num = 0;
		try{
			num = Integer.parseInt(str);
		}catch(java.lang.NumberFormatException e){
			num = 0;
		}
		_formula.precision = num;
	}
	
	public OutputPropertiesDialog(Context context, FormulaEx formula) {
		super(context);
		_formula = formula;
		LayoutInflater factory = LayoutInflater.from(context);
		View inputView = factory.inflate( R.layout.dialog_output_profile, null);
        setTitle(context.getString(R.string.output_properties));



		_useDegreeCheckBox = (CheckBox)inputView.findViewById(R.id.useDegreecheckBox1);
		_useDegreeCheckBox.setChecked(formula.useDegreesForTrigonometricFunctions);

		_outputEdit = (EditText)inputView.findViewById(R.id.outputNameEdit);
		_outputEdit.setText(formula.outputName);

		_unitEdit = (EditText)inputView.findViewById(R.id.unitNameEdit);
		_unitEdit.setText(formula.unit);

		_precisionEdit = (EditText)inputView.findViewById(R.id.precisionEdit);
		_precisionEdit.setText(String.valueOf(formula.precision));

		Spinner spinner = (Spinner)inputView.findViewById(R.id.exponentEdit);
		final ArrayAdapter<String> siPrefixAdapter =
			new ArrayAdapter<String>(context,
			        android.R.layout.simple_spinner_item);
		siPrefixAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Two parallel lists: index i of exps is the exponent for index i of siPrefixes, and index
		// 0 is the no-prefix entry with exponent 0; this order is also the spinner order.
		final ArrayList<Integer> exps = new ArrayList<Integer>();
		final ArrayList<String> siPrefixes = new ArrayList<String>();
		exps.add(0);
		siPrefixes.add("");
		siPrefixes.add("P"); exps.add(15);
		siPrefixes.add("T"); exps.add(12);
		siPrefixes.add("G"); exps.add(9);
		siPrefixes.add("M"); exps.add(6);
		siPrefixes.add("k"); exps.add(3);
		siPrefixes.add("h"); exps.add(2);
		siPrefixes.add("da"); exps.add(1);
		siPrefixes.add("d"); exps.add(-1);
		siPrefixes.add("c"); exps.add(-2);
		siPrefixes.add("m"); exps.add(-3);
		siPrefixes.add("\u03bc"); exps.add(-6);
		siPrefixes.add("n"); exps.add(-9);
		siPrefixes.add("p"); exps.add(-12);
		siPrefixes.add("f"); exps.add(-15);

		for(int i = 0; i < siPrefixes.size(); ++i){
			// The no-prefix entry gets a blank label; the others read like "   k  (3)", with the
			// exponent in parentheses.
			if(i == 0){
				siPrefixAdapter.add("");
			}else{
				siPrefixAdapter.add("   " + siPrefixes.get(i) + "  ("
						+ String.valueOf(exps.get(i)) + ")");
			}
		}
		spinner.setAdapter(siPrefixAdapter);
		// Finds the stored exponent by value among the boxed integers in exps, so the spinner
		// opens on the formula's current prefix.
		spinner.setSelection(exps.indexOf(_formula.exponent));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Applied to the formula as soon as an entry is picked, independent of commit.
				_formula.exponent = exps.get(position);
				_formula.siPrefix = siPrefixes.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

        setButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});

        setView(inputView);
	}
}
