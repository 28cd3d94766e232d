/*
 * Keeps parsed expression trees and evaluates them by the index setExpression returns. Parsing
 * uses the current scope and this instance's function map. Scopes form a parent-linked chain
 * changed by newScope and endScope. calculate normalizes each BigDecimal result by rounding,
 * shifting by a power of ten and stripping zeros.
 */
package jp.aldelor.calcengine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Calculator {

	private Scope _currentScope = new Scope();
	private Map<String, IFunction> _functions;
	private ArrayList<Node> _nodes = new ArrayList<Node>();
	
	public Calculator(){
		// getPredefinedFunction builds a new map per call, so putFunction only changes this
		// calculator's functions.
		_functions = Funcs.getPredefinedFunction();
		putVariable("\u03C0", new CalcResult(new BigDecimal(Math.PI)));
	}
	
	public void putVariable(String varName, CalcResult value){
		_currentScope.putLocalVariable(varName, value);
	}
	
	public void putGlobalVariable(String name, CalcResult value){
		_currentScope.putGlobalVariable(name, value);
	}
	
	public void newScope(){
		_currentScope.child = new Scope();
		_currentScope.child.parent = _currentScope;
		_currentScope = _currentScope.child;
	}

	public void endScope(){
		_currentScope = _currentScope.parent;
	}
	
	public void putFunction(String funcName, IFunction function){
		_functions.put(funcName, function);			
	}
	
	public BigDecimal applyExponent(BigDecimal num, int exponent){
		if(exponent != 0){
			if(exponent > 0){
				// Division by a power of ten always terminates, so no ArithmeticException: 1500
				// with exponent 3 gives 1.5.
				num = num.divide(BigDecimal.TEN.pow(exponent));
			}
			else{
				num = num.multiply(BigDecimal.TEN.pow(Math.abs(exponent)));
			}
		}
		return num;
	}
	
	public int setExpression(String expression)throws SyntaxErrorException{
		Parser parser = new Parser();
		List<Node> nodes = parser.parse(expression, _currentScope, _functions);
		if(nodes.size() > 0){
			_nodes.add(nodes.get(0));
		}
		else{
			throw new SyntaxErrorException(0);
		}
		
		return _nodes.size() - 1;
	}
	
	public void removeExpression(int index){
		// ArrayList.remove shifts later entries down, so indices returned for later expressions
		// drop by one.
		if(_nodes.size() > index){
			_nodes.remove(index);
		}
	}
	
	public CalcResult calculate(int index, CalcContext context, int exponent, int scale){
		Node node = _nodes.get(index);
		CalcResult result = node.returnValue(context);
		
		if(result.value != null){
			if(result.value.compareTo(BigDecimal.ZERO) == 0){
				//マイナスの0になるのを防ぐ(-0 → 0)
				result.value = BigDecimal.ZERO;				
			}
			
			//scale=number of digits
			if(scale > 0)
				result.value = result.value.setScale(scale, RoundingMode.HALF_UP);
			
			//指数表記に従う
			if(exponent != 0){
				// Rounding happened before this shift: 1234.5678 with scale 2 and exponent 3
				// becomes 1234.57, then 1.23457.
				if(exponent > 0){
					result.value = result.value.divide(BigDecimal.TEN.pow(exponent));
				}
				else{
					result.value = result.value.multiply(BigDecimal.TEN.pow(Math.abs(exponent)));
				}
			}
			//不要な0を除去
			result.value = result.value.stripTrailingZeros();
		}
		
		return result;
	}
}
