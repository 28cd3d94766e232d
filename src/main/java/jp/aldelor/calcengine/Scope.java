/*
 * Chain of variable tables linked through parent, searched from this scope toward the root so that
 * the nearest definition shadows outer ones.
 */
package jp.aldelor.calcengine;

import android.util.Log;

import java.util.HashMap;

public class Scope {
	public Scope parent;
	public Scope child;
	HashMap<String, VariableValue> _variables = new HashMap<String, VariableValue>();

	public VariableValue getVariable(String name) {
		VariableValue value = null;

		Scope scope = this;
		while (scope != null)
		{
			if (scope._variables.containsKey(name)) {
				value = scope._variables.get(name);//データとったら終了
				break;
			}
			scope = scope.parent;
		}

		return value;
	}

	/**
	 * An existing entry keeps its VariableValue object and only its result changes; a new name
	 * gets a fresh entry.
	 */
	public void putLocalVariable(String name, CalcResult value) {
		//変数を改変
		if (_variables.containsKey(name)) {
			Log.d("put var existed", name);
			_variables.get(name).result = value;
		}//ローカル変数を新設
		else {
			VariableValue val = new VariableValue();
			val.result = value;
			Log.d("put var", name);
			_variables.put(name, val);
		}
	}

	/**
	 * Starts at the parent, so this scope's own entry is never touched; if no ancestor holds the
	 * name, nothing is stored.
	 */
	public void putGlobalVariable(String name, CalcResult value) {
		Scope sc = this.parent;//自分を除く

		while (sc != null) {
			if (sc._variables.containsKey(name)) {
				sc._variables.get(name).result = value;
				break;
			} else {
				sc = sc.parent;
			}
		}
	}
}
