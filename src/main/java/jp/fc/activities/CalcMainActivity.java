package jp.fc.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.io.File;

import jp.aldelor.formulacalc.FormulaEx;
import jp.aldelor.formulacalclib.R;
import jp.fc.themes.Theme;
import jp.fc.views.CalcProFragment;

/**
 * The calculator screen. It hosts CalcProFragment and keeps the formula between runs in an
 * autosave file in the app's own storage.
 */
public class CalcMainActivity extends FragmentActivity {
	private CalcProFragment _fragment;
	private FormulaEx _formula;
	private boolean _isFormulaSet = false;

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
