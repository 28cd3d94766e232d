/*
 * Base of expression tree nodes; each evaluates itself against a context.
 */
package jp.aldelor.calcengine;

abstract public class Node {
	abstract public CalcResult returnValue(CalcContext context) throws NumberFormatException, NullPointerException;
}
