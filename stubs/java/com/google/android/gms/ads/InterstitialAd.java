// Stand-in for Play services' ads.InterstitialAd (not served by any registry); an ad that never loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		// Always false; the library returns true once a loadAd request has succeeded.
		return false;
	}

	public void show() {
	}
}
