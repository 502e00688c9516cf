/*
 * Shows a paged list of listings around a start position and lets the user change that position,
 * the search radius, the category and the listing type. onCreate restores the filters from
 * Preferences. It takes the position from the best enabled provider's last known location, or else
 * from getLocationByCellID, which tries a cell-tower lookup and then the position saved in
 * Preferences. After every change of position or filter, the header TextViews are refreshed, the
 * adapter is emptied and a new EndlessScrollListener is installed whose refresh starts
 * getInzOkoliList. That task fetches the next page for the current fields and appends it.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import libs.BytyComm;
import libs.EndlessScrollListener;
import libs.InzListAdapter;
import libs.MainActivity;
import libs.MyCellIDRequestEntity;
import libs.Preferences;
import libs.TangerUtils;

import org.alexd.jsonrpc.JSONRPCException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

/**
 * The fields below are shared state: every refresh path reads them when building header text, and
 * getInzOkoliList reads them when building its search request.
 */
public class Hledat_okoli extends MainActivity {
	
	private ListView inz_list = null;
	private InzListAdapter adapter;
	private EndlessScrollListener scrollListener;
	/**
	 * Position accuracy in metres, shown after the radius in the fourth header line; the radius
	 * result only omits that suffix when it is 0.
	 */
	private int xrange;
	
    /**
     * Request codes 1, 2, 3, 8 and 9 identify child activities in onActivityResult; the context
     * menu item ids 4 to 7 are kept apart from them so the two switches never share a value.
     */
    private final int REQ_CODE_VYCHOZIBOD = 1;
    private final int REQ_CODE_RADIUS = 2;
    private final int REQ_CODE_MENU = 3;
    private final int MENU_CHANGE_OKOLI = 4;
    private final int MENU_CHANGE_ADRESA = 5;
    private final int MENU_CHANGE_TYP_NEMOVITOST = 6;
    private final int MENU_CHANGE_TYP_INZERATU = 7;
    private final int REQ_CODE_KATEGORIE = 8;
    private final int REQ_CODE_TYPINZERATU = 9;
    
    private ImageButton imgchange = null;
    private LocationManager locationManager = null;
    
    private TextView tv_mojeadr1 = null;
    private TextView tv_mojeadr2 = null;
    private TextView tv_mojeadr3 = null;
    private TextView tv_mojeadr4 = null;
    
    /**
     * Latitude and longitude of the search centre; 0 is the initial value, and getLocationByCellID
     * treats a position as known only when both are greater than zero.
     */
    private float xlat = 0;
    private float xlng = 0;
    /**
     * HTML fragments for the four header TextViews: start address, category, listing type and
     * radius, each rendered through Html.fromHtml.
     */
    private String xlocation1 = "";
    private String xlocation2 = "";
    private String xlocation3 = "";
    private String xlocation4 = "";
    /**
     * Plain address text without markup; it is persisted and passed to the map picker, while
     * xlocation1 carries the same text with its bold label.
     */
    private String address = "";
    /**
     * Search radius in kilometres; 10 is used unless Preferences holds a value above zero.
     */
    private int xrad = 10;
	private String xkatname = "Všechny kategorie";
	private int xkatid = 590;
	private int xtypinzeratuid = 0;
	private String xtypinzeratuname = "Vše";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hledat_okoli);
		initTopBar(this);
		
		imgchange = (ImageButton) findViewById(R.id.img_change);
		// Registering the button lets openContextMenu below show the four change options on a
		// plain click as well as a long press.
		registerForContextMenu(imgchange);
		
		tv_mojeadr1 = (TextView) findViewById(R.id.tv_MojePoloha1);
		tv_mojeadr2 = (TextView) findViewById(R.id.tv_MojePoloha2);
		tv_mojeadr3 = (TextView) findViewById(R.id.tv_MojePoloha3);
		tv_mojeadr4 = (TextView) findViewById(R.id.tv_MojePoloha4);
		
		inz_list = (ListView) findViewById(R.id.inz_list);
        adapter = new InzListAdapter(this);
        inz_list.setAdapter(adapter);
		
        imgchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(imgchange);
			}
		});
        
        // hlavní MENU
		topbar_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Hledat_okoli.this, BoxMenu.class);
		        // BoxMenu receives this activity's string form plus the inherited new_msg and
		        // new_ans values; the same extras are sent from onKeyUp so both entry points open
		        // an identical menu.
		        i.putExtra("context", String.valueOf(Hledat_okoli.this));
		        i.putExtra("new_msg", new_msg);
		        i.putExtra("new_ans", new_ans);
				startActivityForResult(i, REQ_CODE_MENU);
			}
		});
		
        // A stored radius of 0 or less is ignored, so xrad stays at its default of 10.
        if (Preferences.getHledatOkoliRadius(this) > 0)
        	xrad = Preferences.getHledatOkoliRadius(this);
        
        xkatname = Preferences.getHledatOkoliKategorie(this);
        xkatid = Preferences.getHledatOkoliKategorieId(this);
        // A category id of 0 is replaced by 590, the same substitution onActivityResult applies to
        // a picked category.
        if (xkatid == 0)
        	xkatid = 590;
        
        xtypinzeratuid = Preferences.getHledatOkoliTypInzeratuId(this);
        xtypinzeratuname = Preferences.getHledatOkoliTypInzeratuName(this);
        
    	// The filter header lines are built before any position is known, so every later refresh
    	// path can render them unchanged.
    	xlocation2 = "<b>Kategorie:</b> "+xkatname;
    	xlocation3 = "<b>Typ inzerátů:</b> "+xtypinzeratuname;
    	xlocation4 = "<b>Okolí:</b> "+xrad+"km";
        
		// spravce polohy
        locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);


        // Fine accuracy with low power and no altitude, bearing or speed; getBestProvider with
        // true only returns an enabled provider, and returns null when none matches.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        
        // nejlepsi dostupny poskytovatel polohy
        String provider = locationManager.getBestProvider(criteria, true);
        
        if (provider != null) {
	        // The last known fix may be absent, for example when the provider has not reported
	        // yet; both null cases fall back to getLocationByCellID.
	        Location myLocation = locationManager.getLastKnownLocation(provider);
	        
	        if (myLocation != null) {
		        //výchozí poloha
		        xlat = (float) myLocation.getLatitude();
		        xlng = (float) myLocation.getLongitude();
		        xrange = (int) myLocation.getAccuracy();
		        
		        // The fix is saved before geocoding, so a later start without any fix can still
		        // restore it in getLocationByCellID.
		        Preferences.setHledatOkoliLatLngRange(this, xlat, xlng, xrange);
		        
				Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
				List<Address> addresses;
				try {
					addresses = gcd.getFromLocation(xlat, xlng, 1);
					// Address lines are joined with ", "; for lines "A" and "B", address becomes
					// "A, B, " and xlocation1 ends with "A, B". An IOException skips this block
					// and leaves xlocation1 as it was.
					if (addresses.size() > 0) {
						xlocation1 = "<b>Výchozí adresa:</b> ";
						address = "";
						if (addresses.get(0).getAddressLine(0) != null) {
							address += addresses.get(0).getAddressLine(0)+", ";
							xlocation1 +=addresses.get(0).getAddressLine(0)+", ";
						}
						if (addresses.get(0).getAddressLine(1) != null) {
							address += addresses.get(0).getAddressLine(1)+", ";
							xlocation1 +=addresses.get(0).getAddressLine(1);
						}
					}
					else {
						address = "";
						xlocation1 = "<b>Výchozí adresa:</b> nenalezena";
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}

		        // xlocation1 starts empty, so a failed geocoder call lands here and shows the
		        // not-found label.
		        if (xlocation1.length() == 0)
		        	xlocation1 = "<b>Výchozí adresa:</b> nenalezena";
		    	
		    	tv_mojeadr1.setText(Html.fromHtml(xlocation1));
		        tv_mojeadr2.setText(Html.fromHtml(xlocation2));
		        tv_mojeadr3.setText(Html.fromHtml(xlocation3));
		    	tv_mojeadr4.setText(Html.fromHtml(xlocation4+", přesnost: "+xrange+" metrů"));
		    	
		        // vyfouknout list inzeraty
		        adapter.clearItems();

				// The listener is created only after the adapter is cleared; its refresh loads a
				// page only while hasMorePages is set and the network is connected, otherwise it
				// shows a toast.
				scrollListener = new EndlessScrollListener(inz_list, new EndlessScrollListener.RefreshList() {
					@Override
					public void onRefresh(int pageNumber) {
						if (scrollListener.hasMorePages){
							if (TangerUtils.isConnectedToNetwork(Hledat_okoli.this)) {
								new getInzOkoliList(Hledat_okoli.this).execute();
							} else {TangerUtils.myToast(Hledat_okoli.this, R.string.network_error_title);}
		    			}
					}
				});
				inz_list.setOnScrollListener(scrollListener);
	        }
	        else {
	        	getLocationByCellID();
	        }
        }
        else {
        	getLocationByCellID();
        }
    }
	
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key opens the same BoxMenu as the top bar button; all other keys go to
		// the superclass.
		boolean ret = false;
    	if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent i = new Intent(this, BoxMenu.class);
	        i.putExtra("context", String.valueOf(this));
	        i.putExtra("new_msg", new_msg);
	        i.putExtra("new_ans", new_ans);
			startActivityForResult(i, REQ_CODE_MENU);
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
	
	private void getLocationByCellID() {
		// The progress indicator is shown while the cell lookup runs; getGoogleCellID performs its
		// HTTP request on the calling thread, and both branches below hide the indicator again.
		topbar_progress.setVisibility(View.VISIBLE);
        // zjistit cell location 
      	TelephonyManager mtelman = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
      	// The cell location is cast to GsmCellLocation; if it is null, no lookup is made and only
      	// the checks below decide the position.
      	GsmCellLocation loc = (GsmCellLocation) mtelman.getCellLocation();
      	
      	if (loc != null) {
      		int cid = loc.getCid();
      		int lac = loc.getLac();
      		
      		getGoogleCellID(lac, cid);
      	}
      	
      	// Coordinates count as found only when both are greater than zero, which includes a result
      	// just written by getGoogleCellID.
      	if (this.xlat > 0 && this.xlng > 0) {
      		topbar_progress.setVisibility(View.GONE);
      		loadDataPosition();
      	}
      	else {
      		topbar_progress.setVisibility(View.GONE);
      		// The fallback is the last position saved in Preferences by onCreate or by the map
      		// picker, together with its range and address, so no geocoding is needed here.
      		if (Preferences.getHledatOkoliLat(this) > 0 && Preferences.getHledatOkoliLng(this) > 0) {
      			this.xlat = Preferences.getHledatOkoliLat(this);
      			this.xlng = Preferences.getHledatOkoliLng(this);
      			this.xrange = Preferences.getHledatOkoliRange(this);
      			this.address = Preferences.getHledatOkoliAdresa(this);
      			 
      			if (address.length() > 0)
      				xlocation1 = "<b>Výchozí adresa:</b> "+this.address;
      			else xlocation1 = "<b>Výchozí adresa:</b> nenalezena";
      		
				if (xlocation1.length() == 0)
					xlocation1 = "<b>Výchozí adresa:</b> nenalezena";
				      			
				tv_mojeadr1.setText(Html.fromHtml(xlocation1));
				tv_mojeadr2.setText(Html.fromHtml(xlocation2));
				tv_mojeadr3.setText(Html.fromHtml(xlocation3));
				tv_mojeadr4.setText(Html.fromHtml(xlocation4+", přesnost: "+xrange+" metrů"));
	    	
				// vyfouknout list inzeraty
				adapter.clearItems();

				scrollListener = new EndlessScrollListener(inz_list, new EndlessScrollListener.RefreshList() {
					@Override
					public void onRefresh(int pageNumber) {
						if (scrollListener.hasMorePages){
							if (TangerUtils.isConnectedToNetwork(Hledat_okoli.this)) {
								new getInzOkoliList(Hledat_okoli.this).execute();
							} else {TangerUtils.myToast(Hledat_okoli.this, R.string.network_error_title);}
		    			}
					}
				});
				inz_list.setOnScrollListener(scrollListener);
	    	}
      		else {
      			// With no usable position no list listener is installed, and the user is asked to
      			// choose a start point through the context menu.
      			TangerUtils.myToast(this, "Litujeme, ale nelze zjistit vaši aktuální pozici. Zadejte výchozí místo hledání ručně.");
      		}
      	}
	}
	
	/**
	 * Reverse-geocodes the current xlat and xlng into the address header, then resets the list the
	 * same way onCreate does; without a network connection only a toast is shown and nothing
	 * changes.
	 */
	private void loadDataPosition(){
    	if (TangerUtils.isConnectedToNetwork(this)) {
			Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
			List<Address> addresses;
			try {
				addresses = gcd.getFromLocation(xlat, xlng, 1);
				if (addresses.size() > 0) {
					xlocation1 = "<b>Výchozí adresa:</b> ";
					address = "";
					if (addresses.get(0).getAddressLine(0) != null) {
						address += addresses.get(0).getAddressLine(0)+", ";
						xlocation1 +=addresses.get(0).getAddressLine(0)+", ";
					}
					if (addresses.get(0).getAddressLine(1) != null) {
						address += addresses.get(0).getAddressLine(1)+", ";
						xlocation1 +=addresses.get(0).getAddressLine(1);
					}
				}
				else {
					address = "";
					xlocation1 = "<b>Výchozí adresa:</b> nenalezena";
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

	        if (xlocation1.length() == 0)
	        	xlocation1 = "<b>Výchozí adresa:</b> nenalezena";
	 
	    	tv_mojeadr1.setText(Html.fromHtml(xlocation1));
	        tv_mojeadr2.setText(Html.fromHtml(xlocation2));
	        tv_mojeadr3.setText(Html.fromHtml(xlocation3));
	    	tv_mojeadr4.setText(Html.fromHtml(xlocation4+", přesnost: "+xrange+" metrů"));
	    	
	        // vyfouknout list inzeraty
	        adapter.clearItems();
	        
			scrollListener = new EndlessScrollListener(inz_list, new EndlessScrollListener.RefreshList() {
				@Override
				public void onRefresh(int pageNumber) {
					if (scrollListener.hasMorePages){
						if (TangerUtils.isConnectedToNetwork(Hledat_okoli.this)) {
							new getInzOkoliList(Hledat_okoli.this).execute();
						} else {TangerUtils.myToast(Hledat_okoli.this, R.string.network_error_title);}
	    			}
				}
			});
			inz_list.setOnScrollListener(scrollListener);
    	}
    	else {TangerUtils.myToast(this, R.string.network_error_title);}
	}
    
    // zjisti polohu podle LAC a cell ID pres sluzbu Google; pri chybe se poloha nemeni
    private void getGoogleCellID(int lac, int cid) {
    		// Only the low 16 bits of the cell id are sent; for example 0x12345 becomes 0x2345.
    		int shortcid =  cid & 0xffff;	
    	        int efcode = 0;
    	        float x_latitude;
    	        float x_longitude;

    	    try {
    	      String surl = "http://www.google.com/glm/mmap";
    	      HttpClient httpclient = new DefaultHttpClient();
    	      HttpPost httppost = new HttpPost(surl);
    	      httppost.setEntity(new MyCellIDRequestEntity(shortcid, lac));

    	      HttpResponse response = httpclient.execute(httppost);
    	      HttpEntity entity = response.getEntity();
    	      DataInputStream dis = new DataInputStream(entity.getContent());

    	      // The reply starts with a short and a byte that are skipped, then an int status
    	      // where 0 means a position follows.
    	      dis.readShort();
    	      dis.readByte();

    	      efcode = dis.readInt();
    	      if(efcode == 0) {
    	        // souradnice jsou vraceny jako cele cislo nasobene 1E6
    	        x_latitude = (float)dis.readInt()/1000000;
    	        x_longitude = (float)dis.readInt()/1000000;
    	        
    	        xlat = x_latitude;
    	        xlng = x_longitude;
    	        xrange = dis.readInt();

    	      }
    	    } catch(Exception e) {}
    	  }
    
    // --- ActivityResult ---------------
    // nacteni hodnot z nasledne aktivity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	switch(requestCode) {
    	case (REQ_CODE_VYCHOZIBOD) : {
    		if (resultCode == Activity.RESULT_OK) {
    			// Missing extras give 0 coordinates; the picker's result does not change xrange,
    			// so the previous accuracy stays in the fourth header line.
    			this.xlat = data.getFloatExtra("res_lat", 0);
    			this.xlng = data.getFloatExtra("res_lng", 0);
    			this.address = data.getStringExtra("res_loc");
    			
    			// A null or empty address shows the not-found label whatever the coordinates are.
    			if (address != null && address.length() > 0) {
    				xlocation1 = "<b>Výchozí adresa:</b> " + address;
    			} 
    			else {
    				if (this.xlat > 0 && this.xlng > 0) {
    					xlocation1 = "<b>Výchozí adresa:</b> nenalezena";
    				} else xlocation1 = "<b>Výchozí adresa:</b> nenalezena";
    			}
    			
    			tv_mojeadr1.setText(Html.fromHtml(xlocation1));

         		tv_mojeadr2.setText(Html.fromHtml(xlocation2));
    	    	tv_mojeadr3.setText(Html.fromHtml(xlocation3));
    	    	tv_mojeadr4.setText(Html.fromHtml(xlocation4+", přesnost: "+xrange+" metrů"));
    		
    	    	// Both the position and the address are persisted so getLocationByCellID can
    	    	// restore them later without geocoding.
    	    	Preferences.setHledatOkoliLatLngRange(this, this.xlat, this.xlng, this.xrange);
				Preferences.setHledatOkoliAdresa(this, this.address);
    	    	
    	    	// vyfouknout list inzeraty
	            adapter.clearItems();
	            
				scrollListener = new EndlessScrollListener(inz_list, new EndlessScrollListener.RefreshList() {
					@Override
					public void onRefresh(int pageNumber) {
						if (scrollListener.hasMorePages){
							if (TangerUtils.isConnectedToNetwork(Hledat_okoli.this)) {
								new getInzOkoliList(Hledat_okoli.this).execute();
							} else {TangerUtils.myToast(Hledat_okoli.this, R.string.network_error_title);}
		    			}
					}
				});
				inz_list.setOnScrollListener(scrollListener);
				
	    	}
    	}
    	break;
    	case (REQ_CODE_RADIUS) : {
    		if (resultCode == Activity.RESULT_OK) {
    			// A missing extra yields a radius of 1 km; the value is persisted before the
    			// header and list are rebuilt.
    			this.xrad = data.getIntExtra("res_rad", 1);
    			
    			Preferences.setHledatOkoliRadius(this, this.xrad);

    			xlocation4 = "<b>Okolí:</b> "+xrad+"km";
    			
	    		if (this.xrange == 0) {
		         	tv_mojeadr4.setText(Html.fromHtml(xlocation4));
		        }
		        else tv_mojeadr4.setText(Html.fromHtml(xlocation4+", přesnost: "+xrange+" metrů"));
		        
		        // vyfouknout list inzeraty
		        adapter.clearItems();
		        
				scrollListener = new EndlessScrollListener(inz_list, new EndlessScrollListener.RefreshList() {

					@Override
					public void onRefresh(int pageNumber) {
						
						if (scrollListener.hasMorePages){
							
							if (TangerUtils.isConnectedToNetwork(Hledat_okoli.this)) {
								new getInzOkoliList(Hledat_okoli.this).execute();
							} else {
								TangerUtils.myToast(Hledat_okoli.this, R.string.network_error_title);
							}
			    			
		    			}
					}
				});
				
				inz_list.setOnScrollListener(scrollListener);
    		}
    	}
    	break;
    	case (REQ_CODE_MENU) : {
			if (resultCode == Activity.RESULT_OK) {
				// aktualizuji polozky boxu Menu
				Log.d("Hledat_okoli", "provest aktualizacu hledat v okoli");
				
			    // Empties the list and loads its first page again, also after paging has ended.
			    if (TangerUtils.isConnectedToNetwork(this)) {
			        adapter.clearItems();
			        new getInzOkoliList(this).execute();
			    } else {TangerUtils.myToast(this, R.string.network_error_title); }
			}
		}
    	break;
    	case (REQ_CODE_KATEGORIE) : {
    		if (resultCode == Activity.RESULT_OK) {
        		// An id of 0, from a missing extra or a zero result, becomes 590 before saving,
        		// which matches onCreate; the index is stored but not used here.
        		xkatid = data.getIntExtra("res_kat1_id", 0);
        		int katindex = data.getIntExtra("res_kat1_index", 0);
        		xkatname = data.getStringExtra("res_kat1");
        		
        		if (xkatid == 0)
        			xkatid = 590;
        		
        		Preferences.setHledatOkoliKategorie(this, xkatid, xkatname, katindex);

        		xlocation2 = "<b>Kategorie:</b> "+xkatname;
         		tv_mojeadr2.setText(Html.fromHtml(xlocation2));
    	    	
    	    	// vyfouknout list inzeraty
	            adapter.clearItems();
	            
				scrollListener = new EndlessScrollListener(inz_list, new EndlessScrollListener.RefreshList() {

					@Override
					public void onRefresh(int pageNumber) {
						if (scrollListener.hasMorePages){
							if (TangerUtils.isConnectedToNetwork(Hledat_okoli.this)) {
								new getInzOkoliList(Hledat_okoli.this).execute();
							} else {
								TangerUtils.myToast(Hledat_okoli.this, R.string.network_error_title);
							}
		    			}
					}
				});
				
				inz_list.setOnScrollListener(scrollListener);
        	}
    	}
    	break;
    	case (REQ_CODE_TYPINZERATU) : {
    		if (resultCode == Activity.RESULT_OK) {
        		// The listing type id and name are saved and shown directly; unlike the category
        		// id, an id of 0 is kept as is.
        		xtypinzeratuid = data.getIntExtra("res_id", 0);
        		xtypinzeratuname = data.getStringExtra("res_name");
        		
        		Preferences.setHledatOkoliTypInzeratu(this, xtypinzeratuid, xtypinzeratuname);
        		
        		xlocation3 = "<b>Typ inzerátů:</b> "+xtypinzeratuname;
         		tv_mojeadr3.setText(Html.fromHtml(xlocation3));
    	    	
    	    	// vyfouknout list inzeraty
	            adapter.clearItems();
	            
				scrollListener = new EndlessScrollListener(inz_list, new EndlessScrollListener.RefreshList() {

					@Override
					public void onRefresh(int pageNumber) {
						if (scrollListener.hasMorePages){
							if (TangerUtils.isConnectedToNetwork(Hledat_okoli.this)) {
								new getInzOkoliList(Hledat_okoli.this).execute();
							} else {
								TangerUtils.myToast(Hledat_okoli.this, R.string.network_error_title);
							}
		    			}
					}
				});
				
				inz_list.setOnScrollListener(scrollListener);
        	}
    	}
    	default :
    		break;
    	}
    }
    
    
    // sestaveni kontextoveho menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	// Each item's id is matched in onContextItemSelected to start the matching picker
    	// activity.
    	menu.add(0, MENU_CHANGE_OKOLI, 0, "Změnit okolí hledání");
    	menu.add(0, MENU_CHANGE_ADRESA, 0, "Změnit výchozí adresu");
    	menu.add(0, MENU_CHANGE_TYP_NEMOVITOST, 0, "Změnit typ nemovitosti");
    	menu.add(0, MENU_CHANGE_TYP_INZERATU, 0, "Změnit typ inzerátu");
    }
    
    // --- onContextItemSelected --------
    // zpracovani polozek menu
    public boolean onContextItemSelected(MenuItem item) {
    	Intent i;
    	boolean ret = true;
    	
    	switch (item.getItemId()) {
    	case (MENU_CHANGE_OKOLI): {
    		// The current radius is passed in so the picker can start from it; its result returns
    		// under REQ_CODE_RADIUS.
    		i = new Intent(this, BoxRadius.class);
    		i.putExtra("radius", this.xrad);
    		startActivityForResult(i, REQ_CODE_RADIUS);
    		break;
    	} 
        case (MENU_CHANGE_ADRESA): {
        	TangerUtils.myToast(this, "Načítám mapu, chvíli strpení...");
        	i = new Intent(this, BoxVychoziBod.class);
        	// The map picker gets the current centre, address and radius; typeofmap 1 is passed
        	// through unchanged.
        	i.putExtra("lat", this.xlat);
        	i.putExtra("lng", this.xlng);
        	i.putExtra("loc", this.address);
        	i.putExtra("rad", this.xrad);
        	i.putExtra("typeofmap", 1);
    		startActivityForResult(i, REQ_CODE_VYCHOZIBOD);
    		break;
        } 
        case (MENU_CHANGE_TYP_NEMOVITOST): {
        	i = new Intent(this, BoxKategorie4.class);
    		startActivityForResult(i, REQ_CODE_KATEGORIE);
    		break;
        }
        case (MENU_CHANGE_TYP_INZERATU): {
        	i = new Intent(this, BoxTypInzeratu2.class);
    		startActivityForResult(i, REQ_CODE_TYPINZERATU);
    		break;
        }
        // Item ids not handled here go to the superclass, whose return value is passed on.
        default: ret = super.onContextItemSelected(item);
    	}
    	return ret;
    }
    
	/**
	 * Fetches one page of listings in the background and appends it on the UI thread; paging state
	 * lives in the adapter's page counter and the shared scrollListener.
	 */
	private class getInzOkoliList extends AsyncTask<String, Void, JSONArray> {
		private Context context;
		
		private getInzOkoliList(Activity activity) {
			this.context = activity;
			// The progress indicator is shown as soon as the task is constructed, before execute,
			// and is hidden at the end of onPostExecute.
			topbar_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			TextView tv_no = (TextView) findViewById(R.id.tv_nolist);
			
			// Null or empty result marks the end of paging; only a non-empty page re-enables
			// further loads. A null one (failed request) says so.
			if (result == null || result.length() == 0) {
				scrollListener.noMorePages();
				if (result == null) TangerUtils.myToast(context, R.string.network_error_title);
				
			} 
			else {
				adapter.addItems(result);
				adapter.notifyDataSetChanged();
				scrollListener.notifyMorePages();
			}
			
			// The empty-list text replaces the list whenever the adapter holds nothing, including
			// after a failed first page.
			if (adapter.isEmpty()) {
				inz_list.setVisibility(View.GONE);
				tv_no.setVisibility(View.VISIBLE);
			} 
			else {
				tv_no.setVisibility(View.GONE);
				inz_list.setVisibility(View.VISIBLE);
			}
			       
			// Registering the list for a context menu is repeated after every page; the list view
			// itself does not change.
			registerForContextMenu(inz_list);
			topbar_progress.setVisibility(View.GONE);
		}
		
		@Override
		protected JSONArray doInBackground(String... params) {
			JSONArray array = null;
			try {
				BytyComm bytycomm = new BytyComm(context);
				// The page requested is adapter.page + 1, so each call asks for the page after
				// those already loaded; the coordinates are sent as strings and the radius in
				// kilometres.
				array = bytycomm.searchBasic(11, xkatid, 0, xtypinzeratuid, 0, 0, 0, 0, 0, 0, 0L, 0, 0, "", 0, 0, "", 10, adapter.page + 1, 0, 1, String.valueOf(xlat), String.valueOf(xlng), xrad);
			} catch (JSONRPCException e) {
				
			}
			// A JSONRPCException leaves array null, which onPostExecute treats as the end of
			// paging and reports with a network-error toast.
			return array;
		}
	} 
}
