/*
 * A screen for choosing where to save. It lists a folder with "../" first, then subfolders, then
 * files. Tapping a folder moves into it and updates the folder label, and tapping a file copies
 * its name into the name field. Save returns the label plus the name in a "path" extra with
 * RESULT_OK, while cancel or back keeps the preset RESULT_CANCELED.
 */
package jp.aldelor.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

public class SaveFileActivity extends Activity {
    LayoutInflater	_inflater;
	ArrayAdapter<PathNode> _adapter;
	
	/**
	 * Used when no "defaultPath" extra arrives; unless this names an existing folder, onCreate
	 * lists external storage and proposes "NewFile".
	 */
	private String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NewFile";
	
	@Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        setContentView(R.layout.save_file_view);

        _inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        Intent saveIntent = new Intent();
        // Preset so that cancelling or backing out reports RESULT_CANCELED.
        setResult( RESULT_CANCELED, saveIntent );
        
        File startPath = new File(currentPath);
        
        saveIntent = getIntent();
        String path = saveIntent.getStringExtra("defaultPath");
        if(path != null){
        	startPath = new File(path);
        }
        
        Button saveButton = (Button) this.findViewById(R.id.saveButtonC);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // save sets the result before finish, so the caller receives it.
               save();
               finish();
            }
          });
        
        Button cancelButton = (Button) this.findViewById(R.id.cancelButtonB);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               finish();
            }
          });
                
        final ListView fileListView = (ListView)this.findViewById( R.id.fileListView );
        fileListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                ListView lv = (ListView)parent;
                PathNode path = (PathNode)lv.getItemAtPosition( position );
                onFileSelected( lv, path );
            }
        } );
        
        // No backing list is given here; listPath fills the adapter through clear and add.
        _adapter = new ArrayAdapter<PathNode>(this, android.R.layout.simple_list_item_1) {


			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				// A recycled row is reused, and a new row is inflated only when none is given.
				if(row == null){
					row = _inflater.inflate(R.layout.save_list_item_view, null);
				}
				
				PathNode node = this.getItem(position);
				ImageView imageView = (ImageView)row.findViewById(R.id.fileIcon);
				// The icon is decided from the disk at draw time, so the "../" entry shows a
				// folder.
				if(node.file.isDirectory()){
					imageView.setImageResource(R.drawable.folder32);
				}
				else{
					imageView.setImageResource(R.drawable.paper32);
				}
		        TextView textView = (TextView)row.findViewById(R.id.fileNameTextView);
		        textView.setText(node.toString());

				return row;
			}
				
        };
        
        fileListView.setAdapter(_adapter);

        
        
        // A file or a missing path lists its parent folder and fills the name field with its name.
        // A bare name has no parent folder and only fills the name field.
        if(startPath.isDirectory()){
        	listPath(startPath);
        	setDirectoryPath(startPath);
        }else{
        	File file  =startPath.getParentFile();
        	if(file != null){
        		listPath(file);
        		setDirectoryPath(file);
        	}
        	setFileName(startPath.getName());
        }
	}
	
	protected void save(){
		EditText editText = (EditText)this.findViewById(R.id.pathTextEdit);
		TextView textView = (TextView)this.findViewById(R.id.textView1);
		Intent saveIntent = new Intent();
		// Once set, the folder label ends in "/", so "/sdcard/" and "notes.txt" give
		// "/sdcard/notes.txt"; an empty name field yields just the folder.
		String path = textView.getText().toString() + editText.getText().toString();
		System.out.println(path);
		saveIntent.putExtra("path", path);
		setResult(RESULT_OK,saveIntent);
	}
	
    /**
     * A path that is not a folder leaves the list as it was. The folder is listed once per loop,
     * so folders come first and files second, each in listFiles order; entries that are neither
     * are skipped.
     */
    private void listPath( File startPath ) {
		if (startPath.isDirectory())
		{
			_adapter.clear();
			if ( startPath.getParentFile() != null ) {
				_adapter.add( new PathNode( startPath.getParentFile(), "../" ) );
			}
			if ( startPath.listFiles()!= null ) {
				for ( File f : startPath.listFiles() ) {
					if ( f.isDirectory() ) {
						_adapter.add( new PathNode( f, f.getName() + "/" ) );
					}
				}
				for ( File f : startPath.listFiles() ) {
					if ( f.isFile() ) {
						_adapter.add( new PathNode( f, f.getName() ) );
					}
				}
			}
		}
    }
    
    /**
     * file drives navigation and the icon, while path is only the label shown in the row.
     */
    private class PathNode {
        private String path;
        private File file;
        
        public PathNode ( File file,  String path ) {
            this.path = path;
            this.file = file;
        }
        
        public String toString() {
            assert( path != null );
            return path;
        }
    }

    private void onFileSelected( ListView lv,  PathNode path ) {
    	// The window title shows the tapped entry's absolute path, including for "../".
    	setTitle(path.file.getAbsolutePath());
        if ( path.file.isDirectory() ) {
            listPath( path.file );
            // Scrolls back to the top of the new listing.
            lv.setSelection( 0 );
            setDirectoryPath(path.file);
    		
        } else {
            // A file only fills the name field; its folder is already the one in the label.
            setFileName(path.file.getName());
        }
    }
	private void setFileName(String name) {
		EditText editText = (EditText)this.findViewById(R.id.pathTextEdit);
		editText.setText(name);
	}

	private void setDirectoryPath(File dir) {
		TextView textView = (TextView)this.findViewById(R.id.textView1);
		String path = dir.getAbsolutePath(); 
		// Only the root already ends in a slash; any other folder gets one, so "/sdcard" becomes
		// "/sdcard/" for the join in save.
		if(!path.equals("/")){
			path += "/";
		}
		textView.setText(path);
	}
}
