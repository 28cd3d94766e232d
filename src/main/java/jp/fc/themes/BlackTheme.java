/*
 * Dark colour scheme: assigns every colour field that Theme leaves without a value, using light
 * text on near-black backgrounds, and keeps Theme's tab colours and Theme_Black as the base style.
 */
package jp.fc.themes;

import android.graphics.Color;

public class BlackTheme extends Theme {
	public BlackTheme() {
		primaryTextColor = Color.rgb(0xef, 0xef, 0xef);
		primaryPressedTextColor = Color.BLACK;
		primarySelectedTextColor = Color.BLACK;
		secondaryTextColor = Color.rgb(0xb4, 0xb4, 0xb4);
		primaryBackgroundColor = Color.rgb(0x18, 0x18, 0x18);
		inlineResBackgroundColor = Color.rgb(0x44, 0x44, 0x44);
		inlineResBorderColor = Color.rgb(0xaa, 0xaa, 0xaa);
		speedTextColor = Color.GREEN;
		unreadCountTextColor = Color.YELLOW;
		anchorColor = Color.YELLOW;
		resNumberColor = Color.GREEN;
		newResNumberColor = Color.rgb(0, 0xe4, 0xff);
		linkColor = Color.rgb(0x00,0xff,0);
		lastFlagBorderColor = Color.rgb(0xdd, 0xdd, 0xdd);
		lastFlagBackgroundColor = Color.DKGRAY;
		idRedTextColor = Color.rgb(0xff, 0x8e, 0xcc);
		idBlueTextColor = Color.rgb(0, 0xe4, 0xff);
		// Assigned after secondaryTextColor so that ID text copies the final grey rather than the
		// unset 0.
		idTextColor = secondaryTextColor;
		filteredBackgroundColor = Color.rgb(0, 30, 0x64);
	}
}
