/*
 * Shared static switch: when true, sin, cos and tan take degrees.
 */
package jp.aldelor.calcengine;

public class GlobalPreference {
	public static boolean useDegree = false;
}
