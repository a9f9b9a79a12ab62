// Stand-in for Google's ad SDK, which can't be had here: a full-screen ad that shows nothing and calls no server.
// loadAd makes it loaded, and show uses it up until the next loadAd.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	/**
	 * The id is ignored here, while the SDK's loadAd throws if no id is set.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
