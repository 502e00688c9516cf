// Stand-in for Play services' maps.GoogleMap (not served by any registry); draws nothing, keeps what is put on it.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.CameraPosition;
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
	private final List<Circle> kruhy = new ArrayList<Circle>();
	private CameraPosition kamera = new CameraPosition(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private OnMapClickListener onMapClickListener;

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		kamera = new CameraPosition(update.target != null ? update.target : kamera.target,
				Float.isNaN(update.zoom) ? kamera.zoom : update.zoom);
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null)
			callback.onFinish();
	}

	public CameraPosition getCameraPosition() {
		return kamera;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options);
		markery.add(m);
		return m;
	}

	public Circle addCircle(CircleOptions options) {
		Circle c = new Circle(options);
		kruhy.add(c);
		return c;
	}

	public void clear() {
		markery.clear();
		kruhy.clear();
	}

	/** Markers on the map now (stand-in only, for tests). */
	public List<Marker> getMarkers() {
		return markery;
	}

	/** Circles on the map now (stand-in only, for tests). */
	public List<Circle> getCircles() {
		return kruhy;
	}
}
