/*
 * Serializable base type for named formula members; subclasses store the name.
 */
package jp.aldelor.formulacalc;

import java.io.Serializable;

public abstract class MemberBase implements Serializable {
	private static final long serialVersionUID = 1L;	
	abstract public void setName(String name);
	abstract public String getName();
}
