/*
 * Lets the user choose a starting point on a Google map and hands it back to the calling activity.
 * onCreate takes the initial lat, lng, loc, radius and map type from intent extras, replaces lat
 * and lng with the device's last known location when one exists, then centres the map and can draw
 * a radius circle. The point then changes when the user taps the map (onMapClick, which also
 * reverse-geocodes into loc) or searches a place name (getGeocoderFromNameNew, which falls back to
 * an HTTP geocode in the searching task on IOException). All these paths write the shared lat, lng
 * and loc, which the OK button returns as res_lat, res_lng and res_loc.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import libs.TangerUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxVychoziBod extends FragmentActivity implements OnMapClickListener {

	/**
	 * Request code handed to the Play Services error dialog shown from onResume.
	 */
	final int RQS_GooglePlayServices = 1;
	private GoogleMap map;
	private Button btnHledej;
	private Button button1, button2;

	/**
	 * lat and lng stay 0 until set, and 0 fails the "> 0" checks in onCreate and onMapClick, so an
	 * unset position is treated as having no position.
	 */
	private float lat = 0;
	private float lng = 0;
	private String loc = "";
	private LocationManager locationManager = null;
	/**
	 * Circle radius in metres; the extra "rad" arrives in kilometres and is multiplied by 1000 in
	 * onCreate.
	 */
	private int rad = 1000;
	/**
	 * A value of 1 draws the radius circle when the map is first shown.
	 */
	private int typeofmap = 1;
	final int maxResult = 5;
	public Spinner myAddressList;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the error dialog reappears each time the activity returns while
		// Play Services is unavailable.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

		if (resultCode != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil.getErrorDialog(resultCode, this, RQS_GooglePlayServices).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_vychozi_bod);

		// ziskam informace od predchozi aktivity
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Missing keys give 0 for the floats and ints and null for loc; typeofmap alone
			// defaults to 1.
			lat = extras.getFloat("lat");
			lng = extras.getFloat("lng");
			loc = extras.getString("loc");
			rad = extras.getInt("rad");
			typeofmap = extras.getInt("typeofmap", 1);
			// Kilometres to metres, e.g. rad 5 becomes 5000; if extras exist but have no "rad",
			// the radius becomes 0.
			rad = rad * 1000;
		}

		button1 = (Button) findViewById(R.id.btn_OK);
		button2 = (Button) findViewById(R.id.btn_Storno);
		btnHledej = (Button) findViewById(R.id.btn_hledejMisto);

		// vybrane moznosti z hledani
		myAddressList = (Spinner) findViewById(R.id.addresslist);

		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		map = supportMapFragment.getMap();
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		map.setOnMapClickListener(this);

		// set your own location
		map.setMyLocationEnabled(true);

		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();

		// Empty Criteria with enabledOnly true; the result is null when no provider is enabled,
		// and that case skips the lookup below.
		String provider = locationManager.getBestProvider(criteria, true);

		if (provider != null) {
			// A last known fix overrides any lat and lng passed in extras.
			Location myLocation = locationManager.getLastKnownLocation(provider);

			if (myLocation != null) {
				lat = (float) myLocation.getLatitude();
				lng = (float) myLocation.getLongitude();
			}
		}

		// Both coordinates must be positive, so a longitude such as -74 falls through to the
		// default view.
		if ((lat > 0) && (lng > 0)) {
			LatLng poloha = new LatLng(lat, lng);
			// move the camera by a specified location
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(poloha, 17));

			// zoom out, animating the camera
			map.animateCamera(CameraUpdateFactory.zoomTo(13), 2000, null);

			// The marker is added after the camera moves, so it stays fixed while the zoom
			// animation plays.
			map.addMarker(new MarkerOptions().position(poloha).title("Tvoje pozice"));

			if (typeofmap == 1) { // vystup
				// Instantiates a new CircleOptions object and defines the
				// center
				// and radius
				CircleOptions circleOptions = new CircleOptions().center(new LatLng(lat, lng))
						.radius(rad)
						.strokeWidth(2).strokeColor(getResources().getColor(R.color.LightBlue)).fillColor(getResources().getColor(R.color.AntiqueWhite));
				// Get back the mutable Circle
				map.addCircle(circleOptions);
			}

		} else {
			// default position in Prague
			// move the camera by a specified location
			LatLng defaultne = new LatLng(50.087811, 14.4204598);
			// The default point is not written into lat and lng, so OK still returns their current
			// values until the user taps or searches.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultne, 10));

			// zoom out, animating the camera
			map.animateCamera(CameraUpdateFactory.zoomTo(8), 2000, null);

			map.addMarker(new MarkerOptions().position(defaultne));

			if (typeofmap == 1) {
				// Instantiates a new CircleOptions object and defines the
				// center
				// and radius
				CircleOptions circleOptions = new CircleOptions().center(new LatLng(50.087811, 14.4204598))
						.radius(rad)
						.strokeWidth(2).strokeColor(getResources().getColor(R.color.LightBlue)).fillColor(getResources().getColor(R.color.AntiqueWhite));
				// Get back the mutable Circle
				map.addCircle(circleOptions);
			}
		}

		// nastaveni zpet po stisku tlacitka
		button1.setOnClickListener(new View.OnClickListener() {

			// Click Responder
			public void onClick(View v) {
				// loc may be null here if the caller passed extras without "loc" and no tap or
				// search has replaced it.
				Intent i = new Intent();
				i.putExtra("res_lat", lat);
				i.putExtra("res_lng", lng);
				i.putExtra("res_loc", loc);

				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});

		// Reset Responder
		button2.setOnClickListener(new View.OnClickListener() {
			// Click Responder
			public void onClick(View v) {
				// Cancelling returns an empty intent, so the caller receives no coordinates.
				Intent i = new Intent();
				setResult(Activity.RESULT_CANCELED, i);
				finish();
			}
		});

		// hledej misto
		btnHledej.setOnClickListener(new View.OnClickListener() {
			// Click Responder
			public void onClick(View v) {

				EditText et_hledej = (EditText) findViewById(R.id.et_hledejMisto);

				String hledej = et_hledej.getText().toString();
				hledej = hledej.trim();

				// Whitespace-only input is trimmed to empty and only triggers the prompt toast.
				if (hledej.length() > 0) {

					getGeocoderFromNameNew(hledej);

				} else {
					TangerUtils.myToast(BoxVychoziBod.this, "Zadej hledane misto");
				}
			}
		});

	}

	/**
	 * Runs the platform Geocoder synchronously on the UI thread, asks for up to 10 matches and
	 * uses only the first. If the Geocoder throws IOException, the name is sent to the web
	 * geocoder instead when a network is connected.
	 */
	protected void getGeocoderFromNameNew(String searchtext) {
		try {

			Geocoder geocoder = new Geocoder(this, Locale.getDefault());

			// return 10 result

			List<Address> addresses = geocoder.getFromLocationName(searchtext, 10);

			if (addresses != null) {
				if (addresses.size() > 0) {
					// A first match without both coordinates does nothing and shows no toast.
					if (addresses.get(0).hasLatitude() == true && addresses.get(0).hasLongitude() == true) {

						String loctitle = "";
						if (addresses.get(0).getAddressLine(0) != null) {
							loctitle += addresses.get(0).getAddressLine(0) + ", ";
						}
						if (addresses.get(0).getAddressLine(1) != null) {
							loctitle += addresses.get(0).getAddressLine(1);
						}

						loc = loctitle;
						lat = (float) addresses.get(0).getLatitude();
						lng = (float) addresses.get(0).getLongitude();

						LatLng point = new LatLng(lat, lng);

						// Clearing removes the previous marker and circle, and no circle is
						// redrawn after a search.
						map.clear();
						// move the camera by a specified location
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 17));

						// zoom out, animating the camera
						map.animateCamera(CameraUpdateFactory.zoomTo(13), 2000, null);

						map.addMarker(new MarkerOptions().position(point).title(loctitle));

						// Hides the keyboard once a result is shown.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						EditText et_hledej = (EditText) findViewById(R.id.et_hledejMisto);
						imm.hideSoftInputFromWindow(et_hledej.getWindowToken(), 0);
					}
				} else {// size neni vetci jak 0
					TangerUtils.myToast(BoxVychoziBod.this, "0 výsledků hledání");
				}
			} else {
				TangerUtils.myToast(BoxVychoziBod.this, "0 výsledků hledání");
			}

		} catch (IOException e) {

			if (TangerUtils.isConnectedToNetwork(this)) {
				// The text is percent-encoded for use in the query string.
				searchtext = Uri.encode(searchtext);
				new searching().execute(searchtext);
			} else {
				TangerUtils.myToast(BoxVychoziBod.this, "Chyba sítě, zkontrolujte připojení k internetu");
			}

		}
	}

	/**
	 * Runs getLocationFromString off the UI thread with a progress dialog shown. A null result
	 * means the lookup failed or found nothing.
	 */
	private class searching extends AsyncTask<String, Void, LatLng> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(BoxVychoziBod.this);
			dialog.setTitle("");
			dialog.setMessage("Hledám...");

			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		@Override
		protected void onPostExecute(LatLng result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			try {

				// Only lat and lng change, so loc keeps its previous text and OK returns that text
				// with the new coordinates.
				if (result != null) {

					map.clear();

					LatLng point = new LatLng(result.latitude, result.longitude);

					lat = (float) result.latitude;
					lng = (float) result.longitude;

					// move the camera by a specified location
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 17));

					// zoom out, animating the camera
					map.animateCamera(CameraUpdateFactory.zoomTo(13), 2000, null);

					map.addMarker(new MarkerOptions().position(point).title("Vyhledaná adresa"));

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					EditText et_hledej = (EditText) findViewById(R.id.et_hledejMisto);
					imm.hideSoftInputFromWindow(et_hledej.getWindowToken(), 0);
				}else
				{
					TangerUtils.myToast(BoxVychoziBod.this, "0 výsledků hledání");
				}

			} catch (Exception e) {
				// Any exception while updating the map falls back to asking the user to pick the
				// point by hand.
				TangerUtils.myToast(BoxVychoziBod.this, "Došlo k neznámé chybě, vyberte místo na mapě ručně");
			}

		}

		@Override
		protected void onCancelled() {
			// Without this the dialog would stay on screen if the task were cancelled.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected LatLng doInBackground(String... params) {
			LatLng poloha = null;
			try {
				// A JSONException leaves poloha null, which onPostExecute reports as zero results.
				poloha = getLocationFromString(params[0].toString());
			} catch (JSONException e) {
			}

			return poloha;
		}

	}

	/**
	 * Sends a GET to the web geocoder with the already encoded address and reads the body one byte
	 * at a time into the builder. Network errors are swallowed, leaving the builder empty, so the
	 * JSONObject constructor then throws JSONException. An empty "results" array also throws at
	 * getJSONObject(0).
	 */
	public static LatLng getLocationFromString(String address) throws JSONException {
		HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?address=" + address + "&ka&sensor=false");
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		// Shut down once the body is read or the request has failed, before any parsing.
		client.getConnectionManager().shutdown();

		JSONObject jsonObject = new JSONObject();
		jsonObject = new JSONObject(stringBuilder.toString());

		// Path is results[0].geometry.location; only the first match is used.
		double lng = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");

		double lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");

		return new LatLng(lat, lng);

	}

	@Override
	public void onMapClick(LatLng point) {

		// Taps where either coordinate is not positive are ignored completely.
		if (point.latitude > 0 && point.longitude > 0) {

			lat = (float) point.latitude;
			lng = (float) point.longitude;

			// Unlike the search paths, a tap always redraws the radius circle, whatever typeofmap
			// is.
			map.clear();
			// The marker title uses the previous loc, because reverse geocoding runs after this
			// line.
			map.addMarker(new MarkerOptions().position(point).title(loc));

			map.animateCamera(CameraUpdateFactory.newLatLng(point));

			CircleOptions circleOptions = new CircleOptions().center(new LatLng(lat, lng))
					.radius(rad)
					.strokeWidth(2)
					.strokeColor(getResources().getColor(R.color.LightBlue))
					.fillColor(getResources().getColor(R.color.AntiqueWhite));
			map.addCircle(circleOptions);

			Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());

			List<Address> addresses;
			try {
				// On IOException or no match, loc keeps its old text while lat and lng already
				// hold the tapped point.
				addresses = gcd.getFromLocation(lat, lng, 1);

				if (addresses != null && addresses.size() > 0) {
					// Same "line0, line1" format as the forward search.
					loc = "";

					if (addresses.get(0).getAddressLine(0) != null) {
						loc += addresses.get(0).getAddressLine(0) + ", ";
					}
					if (addresses.get(0).getAddressLine(1) != null) {
						loc += addresses.get(0).getAddressLine(1);
					}
				}

			} catch (IOException e) {

			}

		}

	}

}
