/*
 * Lets the user browse folders in a chain of list dialogs and hand one file to a listener. show
 * lists a folder with a "../" entry first when a parent exists. Tapping a folder calls show on it
 * again unless folder selection is enabled, while a file or an allowed folder goes to
 * OnFileSelectedListener. A folder that cannot be listed reaches the listener as null.
 */
package jp.aldelor.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

/// <summary>
/// Open Dialogを出す為のクラス
/// </summary>
public class OpenFileDialog extends Dialog implements android.content.DialogInterface.OnClickListener  {
	
	public interface OnFileSelectedListener {
		void onFileSelected(File selectedFile);
	}
	private Context _context = null;
	/**
	 * show rebuilds this in display order, so an item index from the list dialog indexes it
	 * directly.
	 */
	private File _dialog_file_list[];
	/**
	 * Stays -1 until an item is tapped; until then getSelectedFileName returns an empty string.
	 */
	private int _selected_index = -1;
	private OnFileSelectedListener _onFileSelectedListener = null;
	private boolean _canSelectDirectory = false;
	
	public OpenFileDialog( Context context ) {
		super( context );
		_context = context;
	}
	
	public void setCanSelectDirectory(boolean canSelect) {
		_canSelectDirectory = canSelect;
	}
	
	public String getSelectedFileName(){
		String ret = "";
		if(_selected_index >= 0){
			ret = _dialog_file_list[_selected_index].getName();
		}
		return ret;
	}

	public void onClick(View arg0) {
		
	}

    /**
	   * 押されたindex番目のファイルを開く
	   */
	public void onClick(DialogInterface dialog, int which) {
		
		_selected_index = which;
		
		// Without a listener, a tap only records its index and opens nothing.
		if(_dialog_file_list != null && _onFileSelectedListener!=null)
		{
			File file = _dialog_file_list[which];
			if(file.isDirectory() && !_canSelectDirectory){
				// 選択位置をファイル位置として再表示
				show(file.getAbsolutePath(), file.getPath());
				return;
			}
			if(_onFileSelectedListener != null){
				_onFileSelectedListener.onFileSelected(file);
			}
		}
		
	}

	public void show(String path , String title){
		
		try{
			// listFiles returns null for a path that is not a readable folder.
			_dialog_file_list = new File(path).listFiles();
			if(_dialog_file_list != null){
				
				ArrayList<String> listArray = new ArrayList<String>();
				ArrayList<File> fileArrayList =new ArrayList<File>();
				// 一つ上
				File parent = new File(path).getParentFile();
				if(parent != null){
					fileArrayList.add(parent);
					listArray.add("../");
				}
				
				// 表示しているフォルダのファイル
				for(File file : _dialog_file_list ){
					
					String name;
					if(file.isDirectory()){
						name = file.getName() +"/";
					}else{
						name = file.getName();
					}
					listArray.add(name);
					fileArrayList.add(file);
				}
				// Index 0 holds the parent when one exists: for "/sdcard" it holds "/", and the
				// first child moves to index 1.
				_dialog_file_list = new File[fileArrayList.size()];
				fileArrayList.toArray(_dialog_file_list);
				String strList[] = new String[listArray.size()];
				new AlertDialog.Builder( _context )
					.setTitle( title )
					.setItems( listArray.toArray(strList), this)
					.show();			
			}else{
				if( _onFileSelectedListener != null ) {
					_onFileSelectedListener.onFileSelected( null );
				}
			}

		}catch(SecurityException ex){

		}catch(Exception ex){

		}
	}
	
	public void setOnFileSelectedListener( OnFileSelectedListener listener) {
		_onFileSelectedListener = listener;
	}
	
}
