// Stand-in for Play services' ads.AdRequest (not served by any registry); an empty request.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
