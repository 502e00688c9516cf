/*
 * Shows a listing's position on a Google map, using the lat and lng values passed in the Intent
 * extras. If there is no map object, or the coordinates fail the check, it hides the map container
 * and shows the no-map text. Otherwise it checks Play services, places the camera at zoom 17,
 * animates out to zoom 13 over 2000 ms and adds one marker.
 */
package cz.cylenia.byty.cz;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class InzeratDetail_Fragment3 extends FragmentActivity {
	
	private GoogleMap map;
	
	
	
	/**
	 * The default 0 means that no position was supplied.
	 */
	private double xlat = 0;
	private double xlng = 0;

	final int RQS_GooglePlayServices = 1;
	private TextView tvnomap = null;
	private RelativeLayout rlmapa = null;
    
    @Override
    public void onResume() {
      super.onResume();
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inzerat_detail__fragment3);
       
        Bundle b = getIntent().getExtras();
		if(b != null) {
			
			xlat = b.getDouble("lat",0);
			xlng = b.getDouble("lng",0);

        }
		
		tvnomap = (TextView)findViewById(R.id.no_map);
		rlmapa = (RelativeLayout)findViewById(R.id.rlmapa);
		
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        
        
        if(map!=null) { //Карта недоступна, пока не настроены Google services
        	
        	map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        	
        	// Both coordinates must be strictly greater than zero. A zero or negative value in
        	// either one leads to the no-map branch.
        	if(xlat >0 && xlng > 0) {
        		
        		tvnomap.setVisibility(View.GONE);
        		rlmapa.setVisibility(View.VISIBLE);
        		
        		// When the check fails, an error dialog is requested with RQS_GooglePlayServices
        		// as the request code. Camera setup and the marker still run in either case.
        		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
    			if (resultCode==ConnectionResult.SUCCESS){
    				
    			} else {
    			        GooglePlayServicesUtil.getErrorDialog(resultCode, this, RQS_GooglePlayServices);
    			}
        	
		        LatLng poloha = new LatLng(xlat, xlng);
		
		        // Start close in at zoom 17; the next call animates out to zoom 13.
		        map.moveCamera(CameraUpdateFactory.newLatLngZoom(poloha, 17));
		
		        // Zoom out, animating the camera.
		        map.animateCamera(CameraUpdateFactory.zoomTo(13), 2000, null);
		        
		        map.addMarker(new MarkerOptions()
		        .position(poloha));
        	
        	} else {
        		tvnomap.setVisibility(View.VISIBLE);
        		rlmapa.setVisibility(View.GONE);
        	}
        
        } else {
        	tvnomap.setVisibility(View.VISIBLE);
        	rlmapa.setVisibility(View.GONE);
        }

        
    }

}
