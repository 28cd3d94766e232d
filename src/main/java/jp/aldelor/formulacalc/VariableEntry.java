/*
 * Variable record used by the older Formula type. Its name is a capital part plus a suffix, and it
 * also holds value text, an SI prefix exponent and symbol, and a unit. FormulaEx.fromFormula reads
 * its name, value, unit and SI prefix to build a VariableEx. It declares Parcelable, but
 * describeContents returns 0 and writeToParcel writes nothing.
 */
package jp.aldelor.formulacalc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VariableEntry implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;

	private String _cap = "A";
	private String _suffix = "";
	private String _value = "";

	public String getVariableName()
	{
		// Example: capital "x" and suffix "2" give "x2".
		return _cap + _suffix;
	}
	
	public String getCapital()
	{
		return _cap;
	}
	
	public void setCapital(String text)
	{
		_cap  = text;
	}
	
	public String getSuffix()
	{
		return _suffix;
	}
	
	public void setSuffix(String text)
	{
		_suffix = text;
	}
	
	public String getValue()
	{
		return _value;
	}
	
	public void setValue(String text)
	{
		_value = text;
	}
	
	/**
	 * Copies only capital, suffix and value; SI prefix, exponent and unit keep their current
	 * values.
	 */
	public void setCopy(VariableEntry source)
	{
		_cap = source._cap;
		_suffix = source._suffix;
		_value = source._value;
	}

	
	public Boolean isUpperCase()
	{
		// An empty capital gives false, as does a first character that is not uppercase.
		if( _cap.length() > 0 
			&& Character.isUpperCase( _cap.charAt(0)) ) 
			return true;
		else
			return false;
	}
	

	 /**
	 * 小文字に
	 */
	public void toLower() { _cap = _cap.toLowerCase(); }
	

	 /**
	 * 大文字に
	 */
	public void toUpper() { _cap = _cap.toUpperCase(); }
	 

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	private int _exp = 0;

	public int getSiPrefixExponent() {
		return _exp;
	}
	private String _siPrefix;
	
	public String getSiPrefix() {
		return _siPrefix;
	}

	public void setSiPrefix(Integer exponent, String rep) {
		_exp = exponent;
		_siPrefix = rep;
	}

	public void setUnit(String text) 
	{
		_unit = text;
	}


	private String _unit = "";

	/**
	 * Returns the String field as a CharSequence; fromFormula calls toString on it.
	 */
	public CharSequence getUnit() {
		return _unit;
	}
	

	/**
	 * Concatenates prefix then unit and skips either when null. Example: "k" and "m" give "km"; a
	 * null prefix with "m" gives "m".
	 */
	public String getSiPrefixAndUnit() {
		String res = "";
		if(_siPrefix != null) res += _siPrefix;
		if(_unit != null) res += _unit;
		return res;
	}

	
}
