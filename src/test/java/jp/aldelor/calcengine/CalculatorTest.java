/*
 * Exercises Calculator directly: setExpression parses a string into an id or throws
 * SyntaxErrorException with a position, and calculate evaluates that id against the calculator's
 * variables. The calc helper passes 0 and 11, which give the 11 decimal places seen in 1/3, and
 * prints the infinity and NaN flags as text, so each case compares one string.
 */
package jp.aldelor.calcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	private final Calculator calculator = new Calculator();

	private String calc(String expression) throws SyntaxErrorException {
		CalcResult r = calculator.calculate(calculator.setExpression(expression), new CalcContext(), 0, 11);
		if (r.isNotANumber) return "NaN";
		if (r.isPositiveInfinity) return "+inf";
		if (r.isNegativeInfinity) return "-inf";
		return r.value.toPlainString();
	}

	private int errorPosition(String expression) {
		try {
			calculator.setExpression(expression);
		} catch (SyntaxErrorException e) {
			return e.getPosition();
		}
		fail(expression + " was accepted");
		return -1;
	}

	private static CalcResult number(double v) {
		return new CalcResult(BigDecimal.valueOf(v));
	}

	@Test
	public void precedenceAndAssociativity() throws Exception {
		assertEquals("7", calc("1+2×3"));
		// Powers group right to left, 2^(3^2) = 512, and bind tighter than a leading minus, so
		// -2^2 is -(2^2) = -4.
		assertEquals("512", calc("2^3^2"));
		assertEquals("-4", calc("-2^2"));
		assertEquals("1", calc("8/4/2"));
		assertEquals("4", calc("7-2-1"));
		assertEquals("-1", calc("-7%3"));
		// A minus after a minus is read as a sign, giving 3 - (-2) = 5, while 2*-3 below is
		// rejected.
		assertEquals("5", calc("3--2"));
		assertEquals("0.33333333333", calc("1/3"));
		assertEquals("1", calc("2*5%3"));
		assertEquals("1", calc("12/4%2"));
	}

	@Test
	public void implicitMultiplicationAndFunctions() throws Exception {
		calculator.putVariable("a", number(5));
		assertEquals("10", calc("2a"));
		assertEquals("6", calc("2(3)"));
		assertEquals("12", calc("2√(36)"));
		assertEquals("2", calc("abs(-2)"));
	}

	@Test
	public void signsAndSyntaxErrors() throws Exception {
		assertEquals("-6", calc("2*(-3)"));
		assertEquals(0, errorPosition("2*-3"));
		assertEquals(0, errorPosition("1+"));
		// An unclosed bracket is reported at the end of the input, a stray closing one at its own
		// index.
		assertEquals(4, errorPosition("(1+2"));
		assertEquals(3, errorPosition("1+2)3"));
		assertEquals(0, errorPosition(""));
	}

	@Test
	public void infinitiesAndNotANumber() throws Exception {
		// As with Java doubles, ∞ - ∞ and ∞ × 0 give NaN, 3/∞ gives 0 and 5 % ∞ gives 5.
		assertEquals("+inf", calc("1/0"));
		assertEquals("-inf", calc("-1/0"));
		assertEquals("NaN", calc("0/0"));
		assertEquals("NaN", calc("(1/0)-(1/0)"));
		assertEquals("+inf", calc("(1/0)+(1/0)"));
		assertEquals("NaN", calc("(1/0)*0"));
		assertEquals("-inf", calc("(1/0)*(-2)"));
		assertEquals("0", calc("3/(1/0)"));
		// Powers match Math.pow's edge cases: a base of magnitude 1 raised to ±∞ is NaN, and a
		// base between 0 and 1 sends ∞ to 0 and -∞ to +∞.
		assertEquals("+inf", calc("0^(-1)"));
		assertEquals("+inf", calc("2^(1/0)"));
		assertEquals("NaN", calc("1^(1/0)"));
		assertEquals("1", calc("(1/0)^0"));
		assertEquals("NaN", calc("5%0"));
		assertEquals("5", calc("5%(1/0)"));
		assertEquals("NaN", calc("(0/0)+1"));
		assertEquals("+inf", calc("(1/0)/2"));
		assertEquals("-inf", calc("(1/0)/(-2)"));
		assertEquals("0", calc("0.5^(1/0)"));
		assertEquals("+inf", calc("0.5^(-(1/0))"));
		assertEquals("0", calc("2^(-(1/0))"));
		assertEquals("NaN", calc("(-1)^(1/0)"));
	}

	@Test
	public void resultsBeyondADoubleBecomeFlags() throws Exception {
		// Results a double cannot hold come back as flags: e^800 overflows to +inf, and so does
		// 0.5^-2000, which is 2^2000.
		assertEquals("-inf", calc("log(0)"));
		assertEquals("NaN", calc("log(-1)"));
		assertEquals("-inf", calc("ln(0)"));
		assertEquals("NaN", calc("ln(-1)"));
		assertEquals("+inf", calc("exp(800)"));
		assertEquals("NaN", calc("(-8)^(1/3)"));
		assertEquals("+inf", calc("0.5^(-2000)"));
	}

	@Test
	public void roundGoesToTheNearestInteger() throws Exception {
		// Negative values round away from zero here, and 3000000000.4 shows the result is not held
		// in an int.
		assertEquals("3", calc("round(2.7)"));
		assertEquals("-3", calc("round(-2.7)"));
		assertEquals("3000000000", calc("round(3000000000.4)"));
	}

	@Test
	public void continuityBreaksAcrossAnAsymptoteOrASignChange() throws Exception {
		// Continuity is judged against each expression's result at the previous x, which outlives
		// the context, as the fresh context in the last block shows.
		calculator.putVariable("x", number(1.5));
		int tan = calculator.setExpression("tan(x)");
		int inverse = calculator.setExpression("1/x");
		CalcContext context = new CalcContext();
		calculator.calculate(tan, context, 0, 0);
		calculator.calculate(inverse, context, 0, 0);
		calculator.putVariable("x", number(1.55));
		calculator.calculate(tan, context, 0, 0);
		calculator.calculate(inverse, context, 0, 0);
		assertTrue(context.keepContinuos);

		calculator.putVariable("x", number(1.6));
		calculator.calculate(tan, context, 0, 0);
		assertFalse(context.keepContinuos);

		context = new CalcContext();
		calculator.putVariable("x", number(-1));
		calculator.calculate(inverse, context, 0, 0);
		assertFalse(context.keepContinuos);
	}

	@Test
	public void scaleIsAppliedBeforeTheExponent() throws Exception {
		// π rounded to 2 places is 3.14, and moving it 1 place left gives 0.314.
		CalcResult r = calculator.calculate(calculator.setExpression("π"), new CalcContext(), 1, 2);
		assertEquals("0.314", r.value.toPlainString());
		r = calculator.calculate(calculator.setExpression("0.5"), new CalcContext(), -3, 0);
		assertEquals("500", r.value.toPlainString());
	}

	@Test
	public void scopesShadowAndUpdateOuterVariables() throws Exception {
		// newScope hides the outer a, and putGlobalVariable writes the outer a, read as 3 after
		// endScope; b, never defined outside, reads as NaN there.
		calculator.putVariable("a", number(1));
		calculator.newScope();
		calculator.putVariable("a", number(2));
		calculator.putGlobalVariable("a", number(3));
		calculator.putGlobalVariable("b", number(4));
		assertEquals("2", calc("a"));
		calculator.endScope();
		assertEquals("3", calc("a"));
		assertEquals("NaN", calc("b"));
	}
}
