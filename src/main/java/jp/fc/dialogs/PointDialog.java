/*
 * Edits a chart point's size and color and lets the user reorder or delete the point within a
 * member list. Watchers write each field into the point as the user types, so nothing is committed
 * on close. setPoint must be called before the dialog is used: it binds the point and list, fills
 * the fields and wires the move button, and the watchers and the delete button all read those
 * fields.
 */
package jp.fc.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import java.util.ArrayList;

import jp.aldelor.formulacalc.MemberBase;
import jp.aldelor.formulacalc.charts.PointItem;
import jp.aldelor.formulacalclib.R;
import jp.fc.views.MyTextWatcher;

public class PointDialog extends MemberDialogBase {
	private PointItem _pointItem;
	private View _view;
	private EditText _sizeEditText;
	private EditText _colorEditText;
	private ArrayList<MemberBase> _members;
	
	public void setPoint(PointItem pointItem, ArrayList<MemberBase> members){
		_pointItem = pointItem;
		_members = members;
		updateView();
	}
	
	private void updateView(){
		// setText fires the watchers, which copy the same values back into the point.
		_sizeEditText.setText(_pointItem.size);
		_colorEditText.setText(_pointItem.color);
		Button moveButton = (Button)_view.findViewById(R.id.pointMoveButton);
		
		// Wired here because the target and list are only known once setPoint runs; a later
		// setPoint call replaces the previous listener.
		moveMemberDialog(moveButton, _pointItem, _members);
	}
	
	public PointDialog(Context context) {
		super(context);
		setTitle("Point Options");
		
		LayoutInflater inflater = LayoutInflater.from(context);
		_view = inflater.inflate(R.layout.dialog_point, null);
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.addView(_view);

		
		setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});
		
		Button deleteButton = (Button)_view.findViewById(R.id.pointDeleteButton);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the point from the caller's list, then closes the dialog; the point
				// object keeps its edited values.
				_members.remove(_pointItem);
				dismiss();
			}
		});
		
		_sizeEditText = (EditText)_view.findViewById(R.id.pointSizeEditText);
		_sizeEditText.addTextChangedListener(new MyTextWatcher(){
			public void onTextChanged (CharSequence s, int start, int before, int count){
				_pointItem.size = s.toString();
				super.onTextChanged(s, start, before, count);
			}
		});
		
		_colorEditText = (EditText)_view.findViewById(R.id.pointColorEditText);
		_colorEditText.addTextChangedListener(new MyTextWatcher(){
			public void onTextChanged (CharSequence s, int start, int before, int count){
				_pointItem.color = s.toString();
				super.onTextChanged(s, start, before, count);
			}
		});
		
		setView(scrollView);
	}

}
