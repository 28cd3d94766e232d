/*
 * Base for the member editing dialogs, supplying the popup that moves one member to another
 * position in a list. moveMemberDialog attaches a listener to a given button; on click it opens a
 * second dialog holding a spinner of positions, and each selection moves the target within the
 * list at once and records the move in _isMoved. Closing that popup also dismisses this dialog, so
 * a subclass's dismiss logic runs afterwards.
 */
package jp.fc.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

import jp.aldelor.formulacalc.MemberBase;

public abstract class MemberDialogBase extends AlertDialog{
	/**
	 * Set by any spinner selection in the order popup and cleared only by reset; callers read it
	 * through getIsMoved to learn that the list order may have changed.
	 */
	private boolean _isMoved = false;
	private Context _context;
	
	protected MemberDialogBase(Context context) {
		super(context);
		_context = context;
	}
	
	protected void reset(){
		_isMoved = false;
	}
	
	public boolean getIsMoved(){
		return _isMoved;
	}
	
	protected void removeFromMembers(){
	}
	
	protected void moveMemberDialog(Button moveButton, final MemberBase target,
			final ArrayList<MemberBase> members){
		moveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	AlertDialog.Builder builder = new Builder(_context);
            	builder.setTitle("Change Order");
            	builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

    	        // ArrayAdapterの生成 
            	Spinner orderSpinner = new Spinner(_context);
    	        // Labels are 1-based positions, one per member, so spinner position i means list
    	        // index i.
    	        ArrayList<String> list = new ArrayList<String>();
    	        for(int i = 0; i < members.size(); ++i){
    	        	list.add(String.valueOf(i + 1));
    	        }
    	        int index = members.indexOf(target);
    	        ArrayAdapter<String> orderAd = new ArrayAdapter<String>(
    	        		_context,
    	                android.R.layout.simple_spinner_item,
    	                list);
    	        orderAd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	        orderSpinner.setAdapter(orderAd);
    	        orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    	        	@Override
    				public void onItemSelected(AdapterView<?> parent, View view,
    						int position, long id) {
    					// Example: members [A, B, C], target A and label "3" picked gives position
    					// 2; the removal leaves [B, C] and inserting at 2 gives [B, C, A].
    					members.remove(target);
    					members.add(position, target);
    					_isMoved = true;
    				}

    				@Override
    					public void onNothingSelected(AdapterView<?> parent) {
    			}});
    	        // Starts on the target's current index, so the spinner opens on its present
    	        // position.
    	        orderSpinner.setSelection(index);
    	        builder.setView(orderSpinner);
            	AlertDialog dl = builder.create();
            	dl.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						MemberDialogBase.this.dismiss();
					}
				});
            	dl.show();
            }
        });
	}
}
