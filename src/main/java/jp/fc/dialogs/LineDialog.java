/*
 * Edits the width and color of a line item and lets the user reorder or delete it within a member
 * list. The constructor builds the UI once through initUI, and setLineItem then binds the item and
 * list; the text watchers write straight into the item as the user types, so there is no commit
 * step. setLineItem must be called before the dialog is used, because the watchers and the delete
 * button read _item and _members.
 */
package jp.fc.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import jp.aldelor.formulacalc.MemberBase;
import jp.aldelor.formulacalc.charts.LineItemBase;
import jp.aldelor.formulacalclib.R;
import jp.fc.views.MyTextWatcher;

public class LineDialog extends MemberDialogBase{
	private LineItemBase _item;
	private LinearLayout _ll;
	private Context _context;
	private EditText _widthEditText;
	private EditText _colorEditText;
	private ArrayList<MemberBase> _members;
	
	public LineDialog(Context context) {
		super(context);
		_context = context;
		initUI();
	}
	
	public void setLineItem(LineItemBase item, ArrayList<MemberBase> members){
		_item = item;
		_members = members;
		updateView();
	}
	
	private void updateView(){
		// setText fires the watchers, which copy the same values back into the item.
		_widthEditText.setText(_item.width);
		_colorEditText.setText(_item.color);
		// The move button is wired here rather than in initUI because the target item and list are
		// only known once setLineItem runs; each call replaces the button's previous listener.
		Button moveButton = (Button)_ll.findViewById(R.id.xyLineMoveButton);
		moveMemberDialog(moveButton, _item, _members);
		
	}
	
	private void initUI(){
		setTitle("Line Options");
		
		LayoutInflater inflater = LayoutInflater.from(_context);
		_ll = (LinearLayout)inflater.inflate(R.layout.dialog_xyline, null);
		setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
				dismiss();
			}
		});
		
		ScrollView scrollView = new ScrollView(_context);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.addView(_ll);
		Button deleteButton = (Button)_ll.findViewById(R.id.xyLineDeleteButton);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the item from the list the caller passed in, then closes; the item
				// object itself keeps its edited values.
				_members.remove(_item);
				dismiss();
			}
		});
		_widthEditText = (EditText)_ll.findViewById(R.id.xylineWidthEditText);
		_widthEditText.addTextChangedListener(new MyTextWatcher(){
			public void onTextChanged (CharSequence s, int start, int before, int count){
				_item.width = s.toString();
				super.onTextChanged(s, start, before, count);
			}
		});
		
		_colorEditText = (EditText)_ll.findViewById(R.id.xyLineColorEditText);
		_colorEditText.addTextChangedListener(new MyTextWatcher(){
			public void onTextChanged (CharSequence s, int start, int before, int count){
				_item.color = s.toString();
				super.onTextChanged(s, start, before, count);
			}
		});
		
		
		setView(scrollView);
		
		
	}
	

}
