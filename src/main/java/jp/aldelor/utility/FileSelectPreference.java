/*
 * A preference whose value is a file path picked through OpenFileDialog. The summary shows the
 * stored path. A click opens the dialog at that path's folder, and the chosen file is saved either
 * directly or, when showConfirmDialog is set, after the preference's own dialog is confirmed with
 * the path in its message.
 */
package jp.aldelor.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public class FileSelectPreference extends DialogPreference implements OpenFileDialog.OnFileSelectedListener{
    
    private Boolean showConfirmDialog = false;
    private String _defaultPath ="";
    
    public FileSelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Reads the XML defaultValue attribute with no namespace; without one, the default path is
        // the root "/".
        String default_value = attrs.getAttributeValue(null, "defaultValue");
        if(default_value==null){
            _defaultPath = "/";                
        }else{
            _defaultPath = default_value;
        }
    }
    
    @Override
    protected void onBindView(View view) {

    	// Preferences can be null before the preference is attached; otherwise the stored value
    	// replaces _defaultPath, so later clicks also fall back to it.
    	SharedPreferences pref = getSharedPreferences();
    	if(pref!=null){
            _defaultPath = pref.getString(getKey(),_defaultPath);
    	}
        setSummary(_defaultPath);
        super.onBindView(view);  
    }

    @Override
    protected void onClick() {    
        
        OpenFileDialog dlg = new OpenFileDialog(getContext());
        dlg.setOnFileSelectedListener(this);
        
        SharedPreferences pref = getSharedPreferences();
        String currentPath = pref.getString(getKey(), _defaultPath);
        
        // An existing file opens its folder, so "/sdcard/a.txt" opens "/sdcard"; a missing path
        // opens the root.
        File file = new File(currentPath);
        if ( file.exists() ) {
            if ( file.isFile() ) {
                currentPath = file.getParent();
            }
        } else {
            currentPath = "/";                
        }
	       // The folder path doubles as the dialog title.
	       dlg.show(currentPath,currentPath);
	  
    }
        
	@Override
	public void onFileSelected(File file){
        // OpenFileDialog reports null when the folder cannot be listed.
        if ( file == null ) {
            String cannot_open_the_file = getContext().getString(R.string.cannot_open_the_file);
            Toast.makeText(getContext(), cannot_open_the_file, Toast.LENGTH_SHORT).show();
        } else {
	        if(showConfirmDialog){
	            setDialogTitle("Open");
	            // The message carries the path that onDialogClosed saves on confirmation.
	            setDialogMessage(file.getAbsolutePath());
	            showDialog(null);
	        }else{
	            affect(file.getAbsolutePath());
	        }        
        }
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        
        if(positiveResult){
            affect((String)getDialogMessage());
        }
    }
    
    private void affect(String path){
        SharedPreferences.Editor editor = getEditor();
        editor.putString(getKey(), path);
        // commit writes synchronously; notifyChanged then rebinds the view, so onBindView shows
        // the new path as the summary.
        editor.commit();
        notifyChanged();
        
    }
}
