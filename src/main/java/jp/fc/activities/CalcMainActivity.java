package jp.fc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.File;

import jp.aldelor.formulacalc.FormulaEx;
import jp.aldelor.formulacalclib.R;
import jp.aldelor.utility.OpenFileActivity;
import jp.aldelor.utility.SaveFileActivity;
import jp.fc.themes.Theme;
import jp.fc.views.CalcProFragment;

/**
 * The calculator screen. It hosts CalcProFragment and keeps the formula between runs in an
 * autosave file in the app's own storage.
 */
public class CalcMainActivity extends FragmentActivity {
	private static final int REQUEST_OPEN = 1;
	private static final int REQUEST_SAVE = 2;
	private static final int REQUEST_SETTINGS = 4;
	private CalcProFragment _fragment;
	private FormulaEx _formula;
	private boolean _isFormulaSet = false;
	/** The file last opened or saved, null before that. */
	private String _currentPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ChartsLayout and MembersLayout read Theme.current, and the base theme must be set before
		// any view exists.
		Theme.init(this);
		setTheme(Theme.current.baseTheme);
		super.onCreate(savedInstanceState);

		File autoSaveFile = getAutoSaveFile();
		if (autoSaveFile.exists()) {
			_formula = openFormula(autoSaveFile);
		}
		if (_formula == null) {
			_formula = new FormulaEx();
		}

		_fragment = (CalcProFragment) getSupportFragmentManager().findFragmentByTag("calc");
		if (_fragment == null) {
			_fragment = new CalcProFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, _fragment, "calc").commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The fragment's view exists from here on, and setFormula sets up the screen only then.
		if (!_isFormulaSet) {
			_fragment.setFormula(_formula);
			_isFormulaSet = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Open").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(CalcMainActivity.this, OpenFileActivity.class);
				intent.putExtra("path", _currentPath);
				startActivityForResult(intent, REQUEST_OPEN);
				return true;
			}
		});
		menu.add("Save").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(CalcMainActivity.this, SaveFileActivity.class);
				intent.putExtra("defaultPath", _currentPath);
				startActivityForResult(intent, REQUEST_SAVE);
				return true;
			}
		});
		menu.add("Settings").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				startActivityForResult(new Intent(CalcMainActivity.this, SettingsActivity.class), REQUEST_SETTINGS);
				return true;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FragmentActivity hands the fragment's own requests to it.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SETTINGS) {
			// The theme takes effect from the next start.
			_fragment.requestOnUpdatePrefenreces();
			return;
		}
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String path = data.getStringExtra("path");
		if (requestCode == REQUEST_OPEN) {
			FormulaEx formula = openFormula(new File(path));
			if (formula != null) {
				_formula = formula;
				_currentPath = path;
				_fragment.setFormula(formula);
			}
		} else if (requestCode == REQUEST_SAVE) {
			_fragment.syncUItoFormula();
			if (FormulaEx.saveFileToPath(new File(path), _formula)) {
				_currentPath = path;
			} else {
				Toast.makeText(this, R.string.file_is_not_saved, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private File getAutoSaveFile() {
		return new File(getFilesDir(), "autosave.fx");
	}

	/**
	 * Returns null, and says so, when the file holds no formula.
	 */
	private FormulaEx openFormula(File file) {
		FormulaEx formula = FormulaEx.loadFileFromPath(file);
		if (formula == null) {
			Toast.makeText(this, R.string.cannot_open_the_file, Toast.LENGTH_SHORT).show();
		}
		return formula;
	}

	public void autoSave() {
		_fragment.syncUItoFormula();
		FormulaEx.saveFileToPath(getAutoSaveFile(), _formula);
	}
}
