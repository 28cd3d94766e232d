/*
 * Holds one app-wide colour scheme in the static current, which init chooses from the "theme"
 * shared preference, and turns its colours into state-dependent ColorStateList and
 * StateListDrawable objects. Subclasses set fields in their constructors; Theme's field
 * initialisers run first, so a subclass value replaces any default. current stays null until init
 * runs.
 */
package jp.fc.themes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;

public abstract class Theme {
	public static Theme current;
	public int baseTheme = android.R.style.Theme_Black;
	/**
	 * Fields without an initialiser start at 0, a fully transparent colour, so every subclass has
	 * to assign them; BlackTheme and WhiteTheme both do.
	 */
	public int primaryTextColor;
	public int primarySelectedTextColor;
	public int primaryPressedTextColor;
	public int secondaryTextColor;
	public int primaryBackgroundColor;
	public int inlineResBackgroundColor;
	public int inlineResBorderColor;
	public int inlineResRadius = 2;
	public int lastFlagBorderWidth = 1;
	public int speedTextColor;
	public int unreadCountTextColor;
	public int anchorColor;
	public int resNumberColor;
	public int newResNumberColor;
	public int linkColor;
	public int lastFlagBorderColor;
	public int lastFlagBackgroundColor;
	
	public int tabSelectedBackgoundColor = Color.rgb(0x1c, 0x2e, 0x54);
	public int tabBackgroundColor = Color.rgb(0xff, 0xe1, 0x7f);
	public int tabPressedBackgroundColor = Color.rgb(0xff, 0x64, 0x64);
	public int tabTextColor = Color.BLACK;
	public int tabSelectedTextColor = Color.WHITE;
	public int tabPressedTextColor = Color.rgb(0xff, 0, 0);
	public int tabSeparatorColor = Color.DKGRAY;
	public int tabSeparatorWidth = 1;
	public int tabUnreadFlagColor = Color.rgb(25, 159, 251);
	public int tabFlagColor = Color.DKGRAY;
	public int filteredBackgroundColor = Color.MAGENTA;
	
	public int idRedTextColor = Color.RED;
	public int idBlueTextColor = Color.BLUE;	
	public int idTextColor = Color.GRAY;
	
	public static void init(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Any value other than "white" picks BlackTheme, including a missing key, which falls back
		// to "black".
		String themeCode = pref.getString("theme", "black");
		if(themeCode.equals("white")) {
			current = new WhiteTheme();
		} else {
			current = new BlackTheme();
		}
	}
	public ColorStateList getPrimaryTextColorStateList() {
		// States are tried in order and the first match wins, so a pressed view gets
		// primaryPressedTextColor even though it is also enabled.
		return new ColorStateList(
	    		new int[][] {
	    		    new int[] {android.R.attr.state_pressed}, 
	    		    new int[] {android.R.attr.state_enabled},
	    		}, 
	    		new int[] {
	    			primaryPressedTextColor, 
	    			primaryTextColor
	    		}
	    );
	}
	public ColorStateList getTabTextColorStateList()		
	{
	    // Pressed beats selected, which beats plain enabled, so a tab that is both pressed and
	    // selected shows tabPressedTextColor.
	    return new ColorStateList(
	    		new int[][] {
	    		    new int[] {android.R.attr.state_pressed}, 
	    		    new int[] {android.R.attr.state_selected}, 
	    		    new int[] {android.R.attr.state_enabled},
	    		}, 
	    		new int[] {
	    			tabPressedTextColor, 
	    			tabSelectedTextColor, 
	    			tabTextColor
	    		}
	    );
	}
    public StateListDrawable getAddMemberTextBackgroundDrawable() {
    	// Built fresh on each call, so every view gets its own drawable. Entries match first to
    	// last, and stateNotNeeded is checked first, so such views stay transparent whatever else
    	// is set.
    	StateListDrawable states = new StateListDrawable();
    	states.addState(new int[]{android.R.attr.stateNotNeeded}, new ColorDrawable(Color.TRANSPARENT));
    	states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#555555")));
        states.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#555555")));
        // Enabled but unselected views stop here and stay transparent, so only a selected view
        // that is neither pressed nor focused reaches the selected tab colour below.
        states.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_selected}, new ColorDrawable(Color.TRANSPARENT));
        states.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(tabSelectedBackgoundColor));
    	return states;
    }
	public StateListDrawable getTabBackgroundDrawable() {
    	// Same state order as getAddMemberTextBackgroundDrawable; only the pressed and focused
    	// colour differs.
    	StateListDrawable states = new StateListDrawable();
    	states.addState(new int[]{android.R.attr.stateNotNeeded}, new ColorDrawable(Color.TRANSPARENT));
    	states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#F78E18")));
        states.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#F78E18")));
        states.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_selected}, new ColorDrawable(Color.TRANSPARENT));
        states.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(tabSelectedBackgoundColor));
    	return states;
    }
}
