// Stand-in for Play services' maps.model.Marker (not served by any registry); a marker placed on the map.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;

	public Marker(MarkerOptions options) {
		position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}
}
