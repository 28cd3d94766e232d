/*
 * Abstract serializable layer over MemberBase that adds no members.
 */
package jp.aldelor.formulacalc;

import java.io.Serializable;

public abstract class MemberGroup extends MemberBase implements Serializable{
	private static final long serialVersionUID = 1L;
}
