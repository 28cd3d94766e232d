/*
 * Displays the preference screen defined in R.xml.preferences; addPreferencesFromResource is
 * deprecated on PreferenceActivity, hence the suppressed warning.
 */
package jp.fc.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import jp.aldelor.formulacalclib.R;

/**
 * Shows the preferences that the app reads.
 */
public class SettingsActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
