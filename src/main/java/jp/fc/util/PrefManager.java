/*
 * Reads settings from the app's default shared preferences, where numbers are kept as strings. The
 * numeric getters parse them and return the default when the key is missing, the stored value is
 * not a string, or it fails to parse.
 */
package jp.fc.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.aldelor.formulacalc.App;

public class PrefManager {

	private static SharedPreferences _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());

	public static String getStringPref(String key, String def) {
		return _sharedPreferences.getString(key, def);
	}

	public static float getFloatPref(String key, float def) {
		try {
			String v = _sharedPreferences.getString(key, null);
			if(v!=null)
				return Float.parseFloat(v);
		} catch(ClassCastException | NumberFormatException ce) {
			return def;
		}
		return def;
	}

	public static int getIntPref(String key, int def) {
		try {
			String v = _sharedPreferences.getString(key, null);
			if(v!=null)
				return Integer.parseInt(v);
		} catch(ClassCastException | NumberFormatException ce) {
			return def;
		}
		return def;
	}
}
