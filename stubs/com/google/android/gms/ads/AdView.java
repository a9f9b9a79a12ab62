// Stand-in for Google's ad SDK, which can't be had here: the banner's place in the layout.
// It shows no ad and calls no server; loadAd only marks it loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private boolean loaded;

	/**
	 * Unlike the SDK's AdView, it reads no adSize or adUnitId from attrs.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}
}
