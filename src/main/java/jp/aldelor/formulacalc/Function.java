/*
 * Named member holding an argument list and a list of expressions. The constructor puts
 * mainExpression first in expressions, so expressions always starts with it.
 */
package jp.aldelor.formulacalc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Function extends MemberGroup implements Serializable{

	private static final long serialVersionUID = 1L;
	public Function(String name) {
		// Field initializers run before this body, so mainExpression already exists here.
		expressions.add(mainExpression);
		// Assigns directly, skipping setName's trimming and "nn" default.
		this.name =name;
	}

	private String name  = "";
	public List<Argument> arguments = new ArrayList<Argument>();
	public List<FunctionExpression> expressions = new ArrayList<FunctionExpression>();
	public FunctionExpression mainExpression = new FunctionExpression();
	@Override
	public void setName(String name) {
		if(name == null || name.trim().equals("") )
			this.name = "nn";
		else
			this.name = name.trim();
	}
	@Override
	public String getName() {
		return name;
	}

}
