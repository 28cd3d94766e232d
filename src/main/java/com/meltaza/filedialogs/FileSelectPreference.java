/*
 * Stores a file path picked through OpenFileDialog as a string preference under this preference's
 * key, and shows it as the summary. A click opens the picker near the saved path. The picker calls
 * back onFileSelected, which either saves the path at once or reopens the preference's own dialog
 * with the path as its message. In that second case the path is saved when the dialog closes
 * positively.
 */
package com.meltaza.filedialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import jp.aldelor.utility.OpenFileDialog;

public class FileSelectPreference extends DialogPreference implements  OpenFileDialog.OnFileSelectedListener
{

	private String _defaultPath = "";
	private Boolean showConfirmDialog = false;
	
	public FileSelectPreference(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// Read with a null namespace, so a plain defaultValue attribute counts; without one the
		// fallback is the root "/".
		String default_value = attrs.getAttributeValue(null, "defaultValue");
		
		if (default_value == null) 
			_defaultPath = "/";
		else
			_defaultPath = default_value;
	}
	
	@Override
	protected void onBindView(View view) 
	{
		SharedPreferences pref = getSharedPreferences();
		
		// The stored value replaces the fallback, so the summary shows the last saved path.
		if (pref != null)
			_defaultPath = pref.getString(getKey(), _defaultPath);
		
		setSummary(_defaultPath);
		super.onBindView(view);
	}
	
	@Override
	protected void onClick()
	{		
		OpenFileDialog dlg = new OpenFileDialog(getContext());
		dlg.setOnFileSelectedListener(this);
		SharedPreferences pref = getSharedPreferences();
		
		String currentPath = pref.getString(getKey(), _defaultPath);
		
		File file = new File (currentPath);
		// A stored file opens the picker in its parent directory; a path that no longer exists
		// starts at the root.
		if (file.exists())
		{
			if (file.isFile())
			{
				currentPath = file.getParent();
			}
		}
		else
		{
			currentPath = "/";
		}
		
		
		dlg.show(currentPath,currentPath);
	}

	@Override
	public void onFileSelected(File file) 
	{								
		if (file == null)
		{
			String cannot_open_the_file = getContext().getString (R.string.cannot_open_the_file);
			
			Toast.makeText(getContext(), cannot_open_the_file, Toast.LENGTH_SHORT).show();
		}
		else if (showConfirmDialog== true)
		{
			setDialogTitle("Open");
	
			setDialogMessage(file.getAbsolutePath());
			
			showDialog(null);
		}
		else 
		{
			affect(file.getAbsolutePath());
		}
			
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) 
	{
		super.onDialogClosed(positiveResult);
		if (positiveResult)
		{
			affect((String) getDialogMessage());
		}
	
	}
	
	private void affect(String str)
	{
		SharedPreferences.Editor editor = getEditor();
		
		editor.putString(getKey(), str);
		editor.commit();
		
		// Rebinds the view, so onBindView refreshes the summary with the new path.
		notifyChanged();
	}

}
