/*
 * Variable member of a FormulaEx holding expression text, result text, unit, SI prefix, precision,
 * an output flag and an expression history. The constructor reads the default shared preferences
 * through App.getInstance(), so the application must be created first. Name helpers split the name
 * into a leading capital and an optional one-digit suffix. isManagedMode accepts only names of one
 * letter, or a letter plus a digit. addExpressionToHistory keeps the most recent distinct
 * expressions, newest first.
 */
package jp.aldelor.formulacalc;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class VariableEx extends MemberBase implements Serializable {

	public VariableEx() {
		// Field initializers have already set isOutputEnabled to false, so it becomes true only
		// when default_variable_output is true.
		SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		if(sh != null)
		{
			if(sh.getBoolean("default_variable_output",false))
				this.isOutputEnabled  = true;
		}
		
	}

	public String result = "";
	private static final long serialVersionUID = 1L;
	private String name = "a";

	@Override
	public void setName(String name) {
		// Null or "" becomes "n". Other input is trimmed, so "  " becomes "", and getCapital then
		// returns null.
		if(name == null || name.equals("") )
			this.name = "n";
		else
			this.name = name.trim();
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	
	public boolean isOutputEnabled = false;
	public String expression = "";
	private int _exponent = 0;
	public int getSiPrefixExponent() {
		return _exponent;
	}

	public String unit = "";
	public int precision  = 0;
	
	private String _siPrefix;
	public String getSiPrefix() {
		return _siPrefix;
	}

	public void setSiPrefix(Integer exponent, String rep) {
		_exponent = exponent;
		_siPrefix= rep;
	}
	public Boolean isUpperCase()
	{
		Character cap= getCapital();
		if(cap != null)
		{			
			if( Character.isUpperCase( cap.charValue() ) )
			{ 
				return true;
			}
		}

		return false;
	}
	
	public String getSiPrefixAndUnit() {
		String res = "";
		if(_siPrefix != null) res += _siPrefix;
		if(unit != null) res += unit;
		return res;
	}
	public Character getCapital()
	{
		if(name.length() > 0)
		{
			return Character.valueOf(name.charAt(0));
		}
		else 
			return null;
	}
	
	
	/**
	 * Only a two-character name with a digit second has a suffix. Example: "a1" gives '1', while
	 * "ab" and "a12" give null.
	 */
	public Character getSuffix()
	{
		if(name.length() == 2)
		{
			char c = name.charAt(1);
			if(Character.isDigit(c))
				return c;
		}
		return null;
	}
	
	/**
	 * Examples: "x" and "x1" give true; "xy", "x12" and "1" give false.
	 */
	public boolean isManagedMode()
	{
		boolean mode = false;
		
		Character cap = getCapital();
		boolean isManagedCap = false;
		if(cap != null)
		{
			// Compares char codes from 'A' up to 'z' inclusive.
			if('A' <= cap && cap <= 'z') isManagedCap = true;
		}
		if(isManagedCap)
		{
			if(name.length() == 1)
			{
				mode = true;				
			}
			else if(name.length() == 2)
			{
				if(getSuffix() != null)
				{
					mode = true;
				}
				
			}
		}
		
		return mode;
	}
	
	private ArrayList<String> _expHistory = new ArrayList<String>();

	public ArrayList<String> getHistoryList()
	{
		if(_expHistory == null)
		{
			_expHistory = new ArrayList<String>();
		}
		return _expHistory;
	}
	
	public void addExpressionToHistory()
	{
		if( ( expression == null ) || expression.trim().equals("") ) return;

		ArrayList<String> expHistory = getHistoryList();
		
		// drop duplicates of the expression and entries beyond the history limit
		int count =0;
		Iterator<String> it = expHistory.iterator();
		 while(it.hasNext()){	
			 String exp =it.next();
			 if(expression.equals( exp))
			 {
					it.remove( );
			 }
			 else
			 {
				 if(count++>5) 
				 {
						it.remove( );
				 }
			 }
		 }
		 expHistory.add(0,expression);
	}
	
	
	
}
