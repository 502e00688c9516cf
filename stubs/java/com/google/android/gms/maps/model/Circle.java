// Stand-in for Play services' maps.model.Circle (not served by any registry); a circle drawn on the map.
package com.google.android.gms.maps.model;

public final class Circle {

	private final CircleOptions options;

	public Circle(CircleOptions options) {
		this.options = options;
	}

	public LatLng getCenter() {
		return options.center;
	}

	public double getRadius() {
		return options.radius;
	}
}
