package jp.aldelor.formulacalc;

/**
 * Lets tests of other packages reach what sits behind the purchase check.
 */
public class Purchase {
	public static void setPro() {
		App.setPro();
	}
}
