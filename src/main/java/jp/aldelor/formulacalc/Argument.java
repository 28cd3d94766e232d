package jp.aldelor.formulacalc;

import java.io.Serializable;

/**
 * One argument of a Function, kept in its serialized argument list.
 */
public class Argument implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public Argument(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
