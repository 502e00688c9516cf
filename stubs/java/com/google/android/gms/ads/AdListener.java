// Stand-in for Play services' ads.AdListener (not served by any registry); callbacks that never fire here.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
