/*
 * A list screen for picking a file. It starts at the folder named by the "path" extra, shows that
 * folder's entries sorted by name, descends into a tapped folder and goes up with the parent
 * button. Tapping a file returns its path in a "path" extra with RESULT_OK and closes; leaving any
 * other way reports RESULT_CANCELED.
 */
package jp.aldelor.utility;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class OpenFileActivity extends ListActivity  {
	private String	_currentPath;
	private ArrayList<PathNode> _files;
	private ArrayAdapter<PathNode> _adapter;
	private TextView _textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_file_view);
        _textView = (TextView)findViewById(R.id.directoryTextView);
        // インテントから開始パスを取り出す。
        // パスが空だった場合、ルートパスをしていする。
        // ファイルのパスだった場合、親ディレクトリを開始
        // パスにする。
        Intent startIntent = getIntent();
        // A missing extra starts at the root and a file starts at its folder; a path that does not
        // exist is kept and later lists nothing.
        String startPath = startIntent.getStringExtra( "path" );                
        if ( startPath == null ) {
            startPath = "/";
        } else {
            File file = new File( startPath );
            if ( file.isFile() ) { 
                startPath = file.getParent();
            }
        }
        
        // 元呼び出しもとActivityに結果のコードを返すためのもの
        Intent intent = new Intent();
        // Set first, so backing out without a pick reports cancellation.
        setResult( RESULT_CANCELED, intent );
        
        // 戻るボタン
        Button parentButton = (Button)findViewById( R.id.goToParentButton );
        parentButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// _currentPath stays null until a folder has been listed, and the root has no
				// parent, so the button does nothing in either case.
				if ( _currentPath != null) {
					File file = new File( _currentPath );
					if  ( file.getParent() != null ) {
						updateList( file.getParent() );
					}
				}
			}
		});
        
        // パスノードのListを生成
        _files = new ArrayList<PathNode>();
        
        // Adapterを生成 
        _adapter = new ArrayAdapter<PathNode> (  this,
                                             android.R.layout.simple_list_item_1,
                                             _files );
        // Adapterをセット
        setListAdapter( _adapter );
        
        // パスノードを更新;
        updateList( startPath );

    }

    private void updateList( String path ) {
		File file = new File( path );
		// Only a folder replaces the list and _currentPath; any other path just appears in the
		// label above an unchanged list.
		if ( file.isDirectory() ) {
			_currentPath = path;
			_files.clear();
			File[] children = file.listFiles();
			// listFiles returns null for an unreadable folder, which leaves the list empty.
			if ( children != null ) { 
				Arrays.sort( children, new NameComparator() );
				for ( File f :children ) {
					_files.add( new PathNode( f.getPath() ) );
				}
			}
		}
        _textView.setText( file.getAbsolutePath() );
        // The adapter wraps _files directly, so it must be told after that list changes in place.
        _adapter.notifyDataSetChanged();    	
    }
    
    
    // アイテムが選択されたときに登録され、各ディレクトリで発生した
    // イベントを処理。
    protected void onListItemClick(ListView l, View v, int position, long id) {
        PathNode pathNode = (PathNode)l.getAdapter().getItem( position );
        File f = new File( pathNode.getPath() );
        // The path is checked again at tap time, and an entry that is now neither a file nor a
        // folder is ignored.
        if ( f.isFile() ) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra( "path", pathNode.getPath() );
            setResult( RESULT_OK, resultIntent );
            finish();
        } else if ( f.isDirectory() ) {
            updateList( pathNode.getPath() );
        }
        
    }

    // ファイルのパスを保持するデータクラス
    private class PathNode {
        private String _path;

        public PathNode ( String path ) {
            _path = path;
        }
        
        public String getPath() {
            return _path;
        }
        
        /**
         * The simple list row shows this text: the bare name, plus "/" for a folder.
         */
        public String toString() {
            assert( _path != null );
            File f = new File( _path );
            if ( f.isDirectory() ) {
                return f.getName() + "/";
            } else {
                return f.getName();
            }
        }
    }
    
}
