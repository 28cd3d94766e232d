/*
 * Builds a Calculator from an ordered list of members in one pass. Each function is registered as
 * a callback that evaluates its body with its arguments bound in a new scope. Each variable with a
 * non-blank expression is evaluated at once and stored for later members. Because of this order, a
 * variable can only use variables and functions that come before it in the list. Each variable's
 * result text is set to "Error" first and replaced only when evaluation succeeds.
 */
package jp.fc.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.aldelor.calcengine.CalcContext;
import jp.aldelor.calcengine.CalcResult;
import jp.aldelor.calcengine.Calculator;
import jp.aldelor.calcengine.IFunction;
import jp.aldelor.calcengine.SyntaxErrorException;
import jp.aldelor.formulacalc.Argument;
import jp.aldelor.formulacalc.FormulaEx;
import jp.aldelor.formulacalc.Function;
import jp.aldelor.formulacalc.MemberBase;
import jp.aldelor.formulacalc.VariableEx;

public class FxCalculator {

	public FxCalculator() {
	}

	public void calculateFormulaEx(FormulaEx fx) {
	}

	public static Calculator consumeMembers(List<MemberBase> members, boolean CalcLigVariable) {
		Calculator calculator = new Calculator();

		for(final MemberBase member : members) {
			if(member instanceof Function) {
				final Function func = (Function) member;
				String funcName = func.getName();

				calculator.putFunction(funcName, new IFunction() {
					@Override
					public CalcResult returnResult(CalcContext calcContext,
							List<CalcResult> args,
							ArrayList<CalcResult> prevArgs) {
						// Arguments are bound by position inside a new scope, which endScope
						// closes before the result is returned.
						calculator.newScope();

						int i=0;
						for(Argument argument : func.arguments) {
							calculator.putVariable(argument.getName(), args.get(i++));
						}
						CalcResult r = null;
						try {
							int exprId = calculator.setExpression(func.mainExpression.expression);
							r = calculator.calculate(exprId, new CalcContext(), 0, 0);
						} catch (SyntaxErrorException e) {
							// A body that fails to parse yields NotANumber, so the caller gets a
							// result instead of an exception.
							r = CalcResult.NotANumber;
							e.printStackTrace();
						}

						calculator.endScope();
						return r;
					}

					@Override
					public int getArgumentCount() {
						return func.arguments.size();
					}

				});
			} else if(member instanceof VariableEx) {
				VariableEx vex = (VariableEx)member;
				if(vex.expression==null || vex.expression.trim().equals(""))
					continue;

				String expression = vex.expression.trim();
				String name = vex.getName();
				vex.result = "Error";

				try {
					int exprId = calculator.setExpression(expression);
					CalcResult result = calculator.calculate(exprId, new CalcContext(), 0, 11);
					if(result!=null && result.value!=null) {
						// The value is stored scaled by the negated SI prefix exponent, so later
						// expressions see the scaled number; e.g. an exponent of 3 is passed as
						// -3.
						BigDecimal scaledValue = calculator.applyExponent(result.value, vex.getSiPrefixExponent() * -1);

						if(scaledValue!=null)
							vex.result = result.value.toPlainString();

						calculator.putVariable(name, new CalcResult(scaledValue));
					}
				} catch (SyntaxErrorException e) {
					vex.result = "Syntax Error";
					e.printStackTrace();
				}
			}
		}

		return calculator;
	}
}
