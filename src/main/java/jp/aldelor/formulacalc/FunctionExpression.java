/*
 * Serializable record of one expression string, a condition string and a useCondition flag.
 */
package jp.aldelor.formulacalc;

import java.io.Serializable;

public class FunctionExpression implements Serializable {

	private static final long serialVersionUID = 1L;
	public boolean useCondition;
	public String expression  = "";
	public String condition;

}
