/*
 * Serializable formula document holding member variables and functions, display settings, charts
 * and an expression history. It is saved and loaded with Java object serialization. Loading
 * accepts either this type or an older Formula, which fromFormula converts. saveHistory pushes the
 * current expression into this object's history and each variable's expression into that
 * variable's own history.
 */
package jp.aldelor.formulacalc;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import jp.aldelor.formulacalc.charts.Chart;

public class FormulaEx implements Serializable
{
	private static final long serialVersionUID = 1L;
	public ArrayList<MemberBase> members = new ArrayList<MemberBase>();
	public int precision;
	public String siPrefix;
	public int exponent;	
	public String outputName;
	public String unit;
	public String description = "";
	public boolean useDegreesForTrigonometricFunctions = false;

	private Chart _selectedChart;
	
	/**
	 * Caches the first chart, adding a new empty Chart when the list is empty. The result is
	 * therefore never null, and the same chart is returned until the field changes.
	 */
	public Chart getSelectedChart() {
		if(_selectedChart != null) return _selectedChart;
		ArrayList<Chart> charts = getCharts();
		if(charts.isEmpty() )
		{
			Chart chart = new Chart();
			charts.add(chart);
		}
		_selectedChart = charts.get(0);
		return _selectedChart;
	}
	/**
	 * Has no initializer, so getCharts creates the list on first use.
	 */
	private ArrayList<Chart> _charts;
	
	public ArrayList<Chart> getCharts() {
		if(_charts == null)
		{
			_charts = new ArrayList<Chart>();
		}
		return _charts;
	}

	
	
	
	/**
	 * Has no initializer; getHistoryList and addExpressionToHistory create it when null.
	 */
	private ArrayList<String> _expHistory;

	public ArrayList<String> getHistoryList()
	{
		if(_expHistory == null)
		{
			_expHistory = new ArrayList<String>();
		}
		return _expHistory;
	}
	
	/**
	 * Blank or null expressions leave the history unchanged.
	 */
	public void addExpressionToHistory()
	{
		if( ( expression == null ) || expression.trim().equals("") ) return;

		if(_expHistory == null) 
			_expHistory = new ArrayList<String>();
		
		for(String item : _expHistory)
		{
			Log.d("bef item",item);
		}
		Log.d("expression = ",expression);
		// drop duplicates of the expression and entries beyond the history limit
		int count =0;
		Iterator<String> it = _expHistory.iterator();
		 while(it.hasNext()){	
			 String exp =it.next();
			 if(expression.equals( exp))
			 {
					it.remove( );
					Log.d("remove",exp);
			 }
			 else
			 {
				 if(count++>5) 
				 {
						it.remove( );
						Log.d("remove",exp);
				 }
			 }
		 }
		 _expHistory.add(0,expression);
		 for(String item : _expHistory)
		 {
			Log.d("item",item);
		 }
	}

	
	/**
	 * Builds a FormulaEx with one VariableEx per VariableEntry. Each VariableEx constructor reads
	 * preferences through App.getInstance(), so the application must exist. A null unit leaves the
	 * variable's unit at "".
	 */
	public  static FormulaEx fromFormula(Formula formula)
	{
		FormulaEx formulaEx = new FormulaEx();
		formulaEx.exponent = formula.getExponent();
		formulaEx.expression = formula.getExpression();
		formulaEx.outputName = formula.getOutputName();
		formulaEx.precision = formula.getPrecision();
		formulaEx.siPrefix = formula.getSiPrefix();
		formulaEx.unit = formula.getUnit();
		formulaEx.useDegreesForTrigonometricFunctions = formula.useDegreeForTrigonometricFunctions;
		
		for(VariableEntry var : formula.getVariables() )
		{
			VariableEx variableEx = new VariableEx();
			
			variableEx.setName(var.getVariableName());
			if(var.getUnit() != null)
				variableEx.unit = var.getUnit().toString();
			variableEx.expression = var.getValue();				

			variableEx.setSiPrefix( var.getSiPrefixExponent(), var.getSiPrefix());
			formulaEx.members.add(variableEx);
		}
		return formulaEx;
	
	}
	/**
	 * Main expression text; addExpressionToHistory reads it and fromFormula fills it.
	 */
	public String expression;

	/**
	 * Function members are skipped; only VariableEx members record their expressions.
	 */
	public void saveHistory() {
		addExpressionToHistory();
		for(MemberBase member : members)
		{
			if(member instanceof VariableEx)
			{
				VariableEx v = (VariableEx)member;
				v.addExpressionToHistory();
			}
		}
	}
	
	/**
	 * Prints the stack trace and returns false on any IOException, including a missing directory.
	 */
	public static boolean saveFileToPath(File file, FormulaEx formulaEx)
	{
		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(file);
			try {
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
				objectOutputStream.writeObject(formulaEx);
				objectOutputStream.close();
				// The finally close still runs after this return; if it throws IOException, the
				// method returns false instead.
				return true;
			} finally {
				// Also releases the file when writing throws.
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
		
	}

	/**
	 * Reads what saveFileToPath wrote, or an older Formula through fromFormula. Returns null when
	 * the file holds neither or can't be read.
	 */
	public static FormulaEx loadFileFromPath(File file)
	{
		try {
			// A missing file raises FileNotFoundException, which the IOException handler catches,
			// so the method returns null.
			ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file));
			try {
				Object object = objectInputStream.readObject();
				if(object instanceof FormulaEx)
					return (FormulaEx)object;
				if(object instanceof Formula)
					return fromFormula((Formula)object);
			} finally {
				objectInputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
