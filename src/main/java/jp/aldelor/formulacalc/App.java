/*
 * Application subclass that publishes its running instance through a static reference set in its
 * constructor, and keeps a static pro flag that only setPro turns on.
 */
package jp.aldelor.formulacalc;

import android.app.Application;

public class App extends Application {

	private static App _instance;

	public static App getInstance() {
		return _instance;
	}

	public App() {
		_instance = this;
	}

	private static boolean _isPro = false;

	protected static void setPro() {
		_isPro = true;
	}

	public static boolean isPro() {
		return _isPro;
	}

	public static boolean isNotPro() {
		return _isPro == false;
	}
}
