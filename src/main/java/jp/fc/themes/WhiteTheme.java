/*
 * Light colour scheme: switches the base style to Theme_Light, sets dark text on near-white
 * backgrounds, and overrides some of Theme's tab, separator, flag and filter defaults while
 * keeping the rest.
 */
package jp.fc.themes;

import android.graphics.Color;

public class WhiteTheme extends Theme {
	public WhiteTheme() {
		baseTheme = android.R.style.Theme_Light;
		primaryTextColor = Color.BLACK;
		primaryPressedTextColor = Color.BLACK;
		primarySelectedTextColor = Color.BLACK;
		secondaryTextColor = Color.rgb(0x77, 0x77, 0x77);
		primaryBackgroundColor = Color.rgb(0xf8, 0xf8, 0xf8);
		inlineResBackgroundColor = Color.rgb(0xdd, 0xdd, 0xdd);
		inlineResBorderColor = Color.rgb(0x44, 0x44, 0x44);
		anchorColor = Color.rgb(0xff, 0x00, 0x6e);
		resNumberColor = Color.rgb(0, 0xaa, 0);
		newResNumberColor = Color.rgb(0, 0x6e, 0xd7);
		linkColor = Color.rgb(0x00,0x6e,0xd7);
		speedTextColor = Color.rgb(0,170,0);
		unreadCountTextColor = Color.rgb(0xff, 0, 0x6e);
		lastFlagBorderColor = Color.DKGRAY;
		lastFlagBackgroundColor = Color.rgb(0xdd, 0xdd, 0xdd);
		tabBackgroundColor = Color.rgb(0xdd, 0xdd, 0xdd);
		tabSeparatorColor = Color.rgb(100, 100, 100);
		tabFlagColor = Color.GRAY;
		filteredBackgroundColor = Color.YELLOW;
		

		idRedTextColor = Color.rgb(0xff, 0, 0x6e);
		idBlueTextColor = Color.rgb(0x00, 0x6e, 0xd7);
		// Copies secondaryTextColor, which must already be set above, so plain IDs use the same
		// grey as secondary text.
		idTextColor = secondaryTextColor;
	}
}
