/*
 * Serializable formula settings: the expression, a list of VariableEntry records, output name,
 * unit, SI prefix, exponent, precision and a flag for degree-based trigonometric functions.
 * FormulaEx.loadFileFromPath still accepts this type and converts it through
 * FormulaEx.fromFormula. All state is plain fields reached by getters and setters.
 */
package jp.aldelor.formulacalc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Formula implements Serializable{
	/**
	 * Stored streams deserialize only while this id and the field layout stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * getVariables returns this list itself, so callers add to and edit it directly.
	 */
	private List<VariableEntry> variables = new ArrayList<VariableEntry>();
	private String _expression;
	private int _exponent;
	public boolean useDegreeForTrigonometricFunctions = false;

	public String getExpression() {
		return _expression;
	}

	public void setExpression(String expression) {
		_expression = expression;
	}

	public List<VariableEntry> getVariables() {
		return variables;
	}

	public void setOutputName(String text) {
		_outputName = text;
	}

	private String _outputName;

	public String getOutputName() {
		return _outputName;
	}

	public void setUnit(String text) {
		_unit = text;
		
	}

	private String _unit;

	public String getUnit() {
		return _unit;
	}

	public void setExponent(int exponent) {
		_exponent = exponent;
	}

	
	public int getExponent()
	{
		return _exponent;
	}

	public void setPrecision(int precision) {
		_precision = precision;
	}
	private int _precision;
	public int getPrecision()
	{
		return _precision;
	}

	public void setSiPrefix(String string) {
		this._siPrefix= string;
	}
	
	private String _siPrefix;

	public String getSiPrefix() {
		return _siPrefix;
	}

}
