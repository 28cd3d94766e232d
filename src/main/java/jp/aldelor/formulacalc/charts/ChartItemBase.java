/*
 * Gives each chart item an enabled flag, a color string and a name that stays "ChartItem" until
 * setName replaces it.
 */
package jp.aldelor.formulacalc.charts;

import java.io.Serializable;

import jp.aldelor.formulacalc.MemberBase;

public abstract class ChartItemBase extends MemberBase implements Serializable {

	private static final long serialVersionUID = 1L;
	public boolean isEnabled;
	public String color;
	protected String _name = "ChartItem";
	
	@Override
	public String getName() {
		return _name;
	}
	@Override
	public void setName(String value) {
		_name = value;
	}
}
