// Stand-in for Play services' maps.model.MarkerOptions (not served by any registry); keeps the position.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/**
	 * The title is discarded, whereas the library keeps it for the marker.
	 */
	public MarkerOptions title(String title) {
		return this;
	}
}
