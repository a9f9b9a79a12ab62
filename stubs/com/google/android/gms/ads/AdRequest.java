// Stand-in for Google's ad SDK, which can't be had here: an ad request, built as the app builds it.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
