// Stand-in for the Google ads library's AdView: an ad service is not rebuilt here. It shows a plain
// placeholder at the banner's size and loads no ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private final AdSize _adSize;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		_adSize = adSize;
		setBackgroundColor(Color.rgb(0x60, 0x60, 0x60));
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(_adSize.widthDp * density),
				Math.round(_adSize.heightDp * density) + getPaddingTop() + getPaddingBottom());
	}
}
