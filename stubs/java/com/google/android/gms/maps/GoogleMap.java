// Stand-in for Play services' maps.GoogleMap (not served by any registry); draws nothing and keeps its markers.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final List<Marker> markery = new ArrayList<Marker>();

	public void setMapType(int type) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void moveCamera(CameraUpdate update) {
	}

	public void animateCamera(CameraUpdate update) {
	}

	/**
	 * The callback is never called, whereas the library calls onFinish or onCancel when the
	 * animation ends.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options);
		markery.add(m);
		return m;
	}

	public Circle addCircle(CircleOptions options) {
		return new Circle();
	}

	public void clear() {
		markery.clear();
	}

	/** Markers on the map now (stand-in only, for tests). */
	public List<Marker> getMarkers() {
		return markery;
	}
}
