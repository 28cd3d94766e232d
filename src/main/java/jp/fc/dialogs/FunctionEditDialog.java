/*
 * Edits a function's name and argument list, and lets the user reorder or delete the function
 * within its formula. Edits stay in the text boxes until dismiss, which calls commit to write the
 * name and rebuild the argument list from the boxes still shown. addArgumentBox builds each
 * argument row in code and records its text box in _argumentEditTexts so commit can read the boxes
 * in display order. Changing the name and the arguments depends on App.isPro.
 */
package jp.fc.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.aldelor.formulacalc.App;
import jp.aldelor.formulacalc.Argument;
import jp.aldelor.formulacalc.FormulaEx;
import jp.aldelor.formulacalc.Function;
import jp.aldelor.formulacalclib.R;

public class FunctionEditDialog extends MemberDialogBase {
	/**
	 * Text boxes of the argument rows still on screen, in the order added; commit turns each into
	 * a new Argument, so this list decides the final arguments and their order.
	 */
	private ArrayList<EditText> _argumentEditTexts = new ArrayList<EditText>();
	private Function _function;
	private EditText _functionNameEditText;
	private LinearLayout _argumentsLinearLayout;
	private LayoutInflater _inflater;
	
	public FunctionEditDialog(Context context, final Function function, final FormulaEx formula){
		super(context);
		_function = function;
		_inflater = LayoutInflater.from(context);
		View namesView = _inflater.inflate(R.layout.dialog_function, null);
		_functionNameEditText = (EditText)namesView.findViewById(R.id.functionNameEditText);
		// Outside the pro version the name is shown but cannot be edited; commit still writes it
		// back unchanged.
		if(App.isNotPro()){
			_functionNameEditText.setEnabled(false);
		}
		_functionNameEditText.setText(_function.getName());
		_argumentsLinearLayout = (LinearLayout)namesView.findViewById(R.id.argumentslinearLayout3);
		for(Argument arg : function.arguments){
			addArgumentBox(arg);
		}
					
		Button addArgumentButton = (Button)namesView.findViewById(R.id.addArgumentButton);
		addArgumentButton.setText(R.string.add_argument);
		addArgumentButton.setEnabled(App.isPro());
		addArgumentButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// New rows start with the name "x", so several added rows are all named "x" until
				// edited.
				addArgumentBox(new Argument("x"));
			}
		});
		
		setTitle("Function Dialog");
		setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});
		

        Button moveButton = (Button)namesView.findViewById(R.id.move_function_button) ;
        // Lets the user change the function's position within formula.members through the shared
        // order dialog.
        moveMemberDialog(moveButton, function, formula.members);
        Button deleteButton = (Button)namesView.findViewById(R.id.delete_function_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {        	
			@Override
			public void onClick(View arg0) {
				// The function leaves the list first; the dismiss that follows then runs commit,
				// writing the box contents into this removed function object.
				formula.members.remove(function);
				FunctionEditDialog.this.dismiss();
			}
		});

       
		setView(namesView);
	}
	
	@Override
	public void dismiss(){
		// Committing here covers the OK button, the delete button, back-key cancel and closing
		// from the order dialog, since each of these ends in dismiss.
		commit();
		super.dismiss();
	}
	
	private void commit(){
		_function.setName(_functionNameEditText.getText().toString());
		// Clears and rebuilds rather than updating in place; for example rows a, b, c with b
		// deleted give the arguments [a, c].
		_function.arguments.clear();
		for(EditText eText : _argumentEditTexts){
			_function.arguments.add(new Argument(eText.getText().toString()));
		}
	}

	private void addArgumentBox(Argument arg){
	    final LinearLayout view = new LinearLayout(getContext());
		view.setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        1.0f));
		view.setOrientation(LinearLayout.HORIZONTAL);
		
		final EditText argumentNameEditText = new EditText(getContext());
		argumentNameEditText.setEnabled(App.isPro());
		argumentNameEditText.setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        1.0f));
		argumentNameEditText.setText(arg.getName());
		argumentNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		_argumentEditTexts.add(argumentNameEditText);
		
		Button deleteButton = new Button(getContext());
		deleteButton.setEnabled(App.isPro());
		deleteButton.setText("delete");
		deleteButton.setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        1.0f));
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removing both the row view and its list entry keeps commit from reading a
				// deleted row.
				_argumentsLinearLayout.removeView(view);
				_argumentEditTexts.remove(argumentNameEditText);
			}
		});
		
		view.addView(argumentNameEditText);
		view.addView(deleteButton);
		_argumentsLinearLayout.addView(view);
	}
}
