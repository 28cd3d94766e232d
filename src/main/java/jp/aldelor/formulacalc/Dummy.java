/*
 * Empty public class with no members or behavior.
 */
package jp.aldelor.formulacalc;

public class Dummy {

}
