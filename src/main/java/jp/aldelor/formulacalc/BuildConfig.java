package jp.aldelor.formulacalc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
