/*
 * Shows one listing, identified by the idad intent extra, as four tabs (description, photos, map,
 * contact) under a top bar with home, progress, alert and menu icons. onCreate wires the top bar,
 * may load a full-screen interstitial ad, and starts background tasks when a network is present.
 * getInzDetail fetches the listing JSON, keeps it in datavysl, sets insuplik and rebuilds the tabs
 * through createTab, which packs the fields into each tab's intent. checkMsgCount and
 * checkAnsCount refresh tempnewmsg and tempnewans, which drive the alert icon and are forwarded to
 * BoxMenu. An OK result from BoxMenu refetches the listing and the counts.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import libs.BytyComm;
import libs.Preferences;
import libs.Router;
import libs.TangerComm;
import libs.TangerUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InzeratDetail extends TabActivity { 
	protected ImageView topbar_home;

	public ProgressBar topbar_progress;
	public ImageView topbar_alert;
	public ImageView topbar_menu;
	
	/**
	 * Stays 0 when the extra is absent; it is sent to getInzerat and forwarded to BoxMenu and to
	 * every tab.
	 */
	private int idad = 0;
	/**
	 * Chosen from first_res "insuplik" equal to "1"; it picks the view/hide pair 3/2, or 2/3
	 * otherwise, sent to BoxMenu and the tabs.
	 */
	private boolean insuplik = false;
	/**
	 * Null until a fetch succeeds; createTab reads it without a null check, so it must be set
	 * before any tab is built.
	 */
	private JSONObject datavysl = null;
	
	/**
	 * Tags the BoxMenu launch so onActivityResult can recognise its result.
	 */
	private final int REQ_CODE_MENU = 2;
	/**
	 * Seeded from the extras, then overwritten by the count tasks; the alert icon shows when
	 * either this or tempnewans is above zero.
	 */
	private int tempnewmsg = 0; 
	private int tempnewans = 0;
	
	/**
	 * Stays null unless the eight-hour check in onCreate passes.
	 */
	private InterstitialAd interstitial;      
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Nastaveni XML layoutu odkazujeme na R tridu, ktera ukazuje na spravny obsah v res/layout/activity_inzerat_detail.xml
	    setContentView(R.layout.activity_inzerat_detail);
	    
		// Without extras, idad and both counts keep their initial 0.
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
	        idad = extras.getInt("idad", 0);
	        tempnewmsg = extras.getInt("new_msg", 0);
	        tempnewans = extras.getInt("new_ans", 0);
	    }
		
		topbar_home = (ImageView)findViewById(R.id.topbar_home);
	    topbar_home.setClickable(true);
	    topbar_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Router.home(InzeratDetail.this);
			}
		});
		topbar_progress = (ProgressBar)findViewById(R.id.topbar_progressbar);
		topbar_progress.setClickable(false);
		topbar_progress.setVisibility(View.GONE);  
		topbar_alert = (ImageView)findViewById(R.id.topbar_alert); 
		topbar_alert.setVisibility(View.GONE);
		topbar_menu = (ImageView)findViewById(R.id.topbar_menu); 
		topbar_menu.setClickable(true);
		topbar_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(InzeratDetail.this, BoxMenu.class); 
	    		// This passes the activity's toString text, not a reference to the activity.
	    		i.putExtra("context", String.valueOf(InzeratDetail.this));
	    		i.putExtra("idad", idad);
	    		i.putExtra("new_msg", tempnewmsg);
	    		i.putExtra("new_ans", tempnewans);
	    		if(insuplik)
	    		{ i.putExtra("view", 3); i.putExtra("hide", 2); }
	    		else
	    		{ i.putExtra("view", 2); i.putExtra("hide", 3); }
	    		// The outcome returns to onActivityResult under REQ_CODE_MENU.
	    		startActivityForResult(i, REQ_CODE_MENU);
			}
		});
		
    	long lastviewadmob = Preferences.getFullScreenMobLastTime(InzeratDetail.this);
    	// 28,800,000 ms is eight hours: if the stored time is T, an ad is requested only when the
    	// current time is past T plus eight hours.
    	lastviewadmob = lastviewadmob + 28800000L;
    	long nowtime = System.currentTimeMillis();
    	if(nowtime > lastviewadmob){
	    	interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.banner_ad_unit_id));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.setAdListener(new AdListener() {
	          @Override     public void onAdLoaded() {
	            // The ad shows as soon as it loads, and the time is stored only when it is
	            // actually shown, so a load that fails leaves the next open eligible again.
	            if (interstitial != null && interstitial.isLoaded()) {
	           	  interstitial.show();
	              Preferences.setFullScreenMobLastTime(InzeratDetail.this, System.currentTimeMillis());
	            }
	          }
	       	  @Override     public void onAdClosed() {
	          }
	       });
	       interstitial.loadAd(adRequest);
    	}
		
		// Counts are fetched only when connected and logged in; otherwise the alert stays hidden
		// and the counts keep the extras' values.
		if (TangerUtils.isConnectedToNetwork(this)) {
			if (Preferences.isLogged(this)) { 
				new checkMsgCount().execute(); 
				new checkAnsCount().execute();
			} 
        }  
		
		// With no network the detail is never fetched, so no tabs are built and no message is
		// shown.
		if (TangerUtils.isConnectedToNetwork(this))
    		new getInzDetail(this).execute();
	}
	
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// The menu key opens BoxMenu with the same extras as the top-bar icon and reports the
    	// event as handled; every other key goes to the superclass.
    	boolean return_value = true;
        switch (keyCode){
        	case KeyEvent.KEYCODE_MENU:{
        		Intent i = new Intent(InzeratDetail.this, BoxMenu.class); 
        		i.putExtra("context", String.valueOf(this));
        		i.putExtra("idad", idad);
        		i.putExtra("new_msg", tempnewmsg);
        		i.putExtra("new_ans", tempnewans);
        		if(insuplik)
        		{ i.putExtra("view", 3); i.putExtra("hide", 2); }
        		else
        		{ i.putExtra("view", 2); i.putExtra("hide", 3); }
        		startActivityForResult(i, REQ_CODE_MENU);
                break;
            }    	
            default:{
                    return_value = super.onKeyUp(keyCode, event);
                    break;
            }
        }    
        return return_value;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    switch (requestCode) 
	    {
	    	case REQ_CODE_MENU:{
	    		// Only RESULT_OK triggers a reload; any other result leaves the screen as it is.
	    		if (resultCode == RESULT_OK) /* reload activity */
	    		{
	    			if (TangerUtils.isConnectedToNetwork(this)) { 
		    			new getInzDetail(this).execute();
			    		if (Preferences.isLogged(this)) { 
			    			new checkMsgCount().execute(); 
			    			new checkAnsCount().execute();
			    		} 
	    			}
	    		}
	    		break;
	    	}
	    }
	}
	
	/**
	 * Fetches the listing for idad and rebuilds the tab set from it.
	 */
	public class getInzDetail extends AsyncTask<String, Void, JSONObject> {
		private Context context;
		public getInzDetail(Activity context) {
	        super();
	        this.context = context;
	        // The constructor shows the progress bar on the calling thread, so the task must be
	        // created on the UI thread, as both callers do.
	        topbar_progress.setVisibility(View.VISIBLE);
	    }
	    @Override
	    protected JSONObject doInBackground(String...strings) {
	    	// The stored cookie goes with the request; this runs off the UI thread.
	    	return new BytyComm(this.context).getInzerat(idad, Preferences.getCookie(this.context));
	    }
	    @Override
	    protected void onPostExecute(JSONObject result) {
	      // A failed request keeps what is shown and says so.
	      if (result == null) {
	    	  topbar_progress.setVisibility(View.GONE);
	    	  TangerUtils.myToast(context, R.string.network_error_title);
	    	  return;
	      }
	      // Stored first because each createTab call reads datavysl rather than the result.
	      datavysl = result;
	      TabHost tabHost = getTabHost();  // The activity TabHost
		  // Clearing first makes a reload replace the four tabs instead of appending another four.
		  tabHost.clearAllTabs();
		  
	      try {
			// doplnime udaj pro top; before the tabs, whose intents carry it as view and hide
			if( result.getJSONArray("first_res").getJSONObject(0).getString("insuplik").equals("1"))
			{ insuplik = true; } else { insuplik = false; }
			
			// Every tab receives the same extras; only the target class, tag and label differ.
			tabHost.addTab(createTab(InzeratDetail_Fragment1.class, "Popis","Popis", 0));
			tabHost.addTab(createTab(InzeratDetail_Fragment2.class, "Fotky","Fotky", 0));
			tabHost.addTab(createTab(InzeratDetail_Fragment3.class, "Mapa","Mapa", 0));
			tabHost.addTab(createTab(InzeratDetail_Fragment4.class, "Kontakt","Kontakt", 0));
			
	        // Opens on the description tab.
	        tabHost.setCurrentTab(0);  
	        
	        // Layout widths are in pixels, so each tab is 170 px wide whatever the screen density.
	        tabHost.getTabWidget().getChildAt(0).getLayoutParams().width = 170;
			tabHost.getTabWidget().getChildAt(1).getLayoutParams().width = 170;
			tabHost.getTabWidget().getChildAt(2).getLayoutParams().width = 170;
			tabHost.getTabWidget().getChildAt(3).getLayoutParams().width = 170;
			
	      } catch (JSONException e) {
			// A missing key in any tab's data stops the remaining tabs; the user is told so.
			// The progress bar below is still hidden.
			e.printStackTrace();
			TangerUtils.myToast(context, R.string.err_unknown);
		  }
	      
	      topbar_progress.setVisibility(View.GONE);
	    } 
	}   
	
	

	/**
	 * Builds one tab whose content starts intentClass with every listing field as an extra; it
	 * throws JSONException when a key is missing or a number cannot be parsed.
	 */
	private TabHost.TabSpec createTab(final Class<?> intentClass, final String tag,
            String label, int drawable) throws JSONException {
        final Intent intent = new Intent().setClass(this, intentClass);
        // atribs and hodnots are parallel lists in second_res order, so entry i of one pairs with
        // entry i of the other; both are empty when second_res is empty.
        ArrayList<String> atribs = new ArrayList<String>();
        if(datavysl.getJSONArray("second_res").length()>0) {
        	for(int i=0; i<datavysl.getJSONArray("second_res").length(); i++){
        		atribs.add(datavysl.getJSONArray("second_res").getJSONObject(i).getString("atribut")); }
        }
        ArrayList<String> hodnots = new ArrayList<String>();
        if(datavysl.getJSONArray("second_res").length()>0) {
        	for(int i=0; i<datavysl.getJSONArray("second_res").length(); i++){
        		hodnots.add(datavysl.getJSONArray("second_res").getJSONObject(i).getString("hodnota")); }
        }
        // The main photo comes first when ad_foto_url is non-empty, then each third_res foto_url
        // in order; e.g. a main photo plus two extra photos gives three entries.
        ArrayList<String> pics = new ArrayList<String>();
        if(datavysl.getJSONArray("first_res").getJSONObject(0).getString("ad_foto_url").toString().length()>0) {
        	pics.add(datavysl.getJSONArray("first_res").getJSONObject(0).getString("ad_foto_url").toString()); }
        if(datavysl.getJSONArray("third_res").length()>0) {
        	for(int i=0; i<datavysl.getJSONArray("third_res").length(); i++){
        		pics.add(datavysl.getJSONArray("third_res").getJSONObject(i).getString("foto_url")); }
        }
        
        intent.putExtra("context", String.valueOf(InzeratDetail.this));
        intent.putExtra("idad", idad);
        if(insuplik)
		{ intent.putExtra("view", 3); intent.putExtra("hide", 2); }
		else
		{ intent.putExtra("view", 2); intent.putExtra("hide", 3); }
		
        // All scalar fields come from the first object of first_res.
        intent.putExtra("partnerName", datavysl.getJSONArray("first_res").getJSONObject(0).getString("partnerName").toString());
        intent.putExtra("partnerWWW", datavysl.getJSONArray("first_res").getJSONObject(0).getString("partnerWWW").toString());
        intent.putExtra("partnerTel1", datavysl.getJSONArray("first_res").getJSONObject(0).getString("partnerTel1").toString());
        intent.putExtra("partnerTel2", datavysl.getJSONArray("first_res").getJSONObject(0).getString("partnerTel2").toString());
        intent.putExtra("partnerTel3", datavysl.getJSONArray("first_res").getJSONObject(0).getString("partnerTel3").toString());
        intent.putExtra("partnerFax", datavysl.getJSONArray("first_res").getJSONObject(0).getString("partnerFax").toString());
        intent.putExtra("partnerUlice", datavysl.getJSONArray("first_res").getJSONObject(0).getString("partnerUlice").toString());
        intent.putExtra("partnerMesto", datavysl.getJSONArray("first_res").getJSONObject(0).getString("partnerMesto").toString());
        intent.putExtra("partnerPsc", datavysl.getJSONArray("first_res").getJSONObject(0).getString("partnerPsc").toString());
        intent.putExtra("sellerName", datavysl.getJSONArray("first_res").getJSONObject(0).getString("sellerName").toString());
    	intent.putExtra("sellerGSM", datavysl.getJSONArray("first_res").getJSONObject(0).getString("sellerGSM").toString());
    	intent.putExtra("sellerPhone", datavysl.getJSONArray("first_res").getJSONObject(0).getString("sellerPhone").toString());
    	intent.putExtra("sellerEmail", datavysl.getJSONArray("first_res").getJSONObject(0).getString("sellerEmail").toString());
    	intent.putExtra("sellerIcq", datavysl.getJSONArray("first_res").getJSONObject(0).getString("sellerIcq").toString());
    	intent.putExtra("sellerNote", datavysl.getJSONArray("first_res").getJSONObject(0).getString("sellerNote").toString());
    	intent.putExtra("sellerFotoUrl", datavysl.getJSONArray("first_res").getJSONObject(0).getString("sellerFotoUrl").toString());
    	intent.putExtra("majitel_mail", datavysl.getJSONArray("first_res").getJSONObject(0).getString("majitel_mail").toString());
    	intent.putExtra("majitel_tel", datavysl.getJSONArray("first_res").getJSONObject(0).getString("majitel_tel").toString()); 
    	intent.putExtra("ad_phone_show", datavysl.getJSONArray("first_res").getJSONObject(0).getString("ad_phone_show").toString());
    	intent.putExtra("ad_email_show", datavysl.getJSONArray("first_res").getJSONObject(0).getString("ad_email_show").toString());
    	intent.putExtra("ad_phone", datavysl.getJSONArray("first_res").getJSONObject(0).getString("ad_phone").toString());
    	intent.putExtra("ad_email", datavysl.getJSONArray("first_res").getJSONObject(0).getString("ad_email").toString());
        intent.putExtra("ad_jizodpovedel", datavysl.getJSONArray("first_res").getJSONObject(0).getString("odpovidal").toString());
        intent.putExtra("nickname", datavysl.getJSONArray("first_res").getJSONObject(0).getString("nick_name").toString());
        intent.putExtra("whatis", datavysl.getJSONArray("first_res").getJSONObject(0).getString("ad_what").toString());
        intent.putExtra("rokvyroby", datavysl.getJSONArray("first_res").getJSONObject(0).getString("ad_year").toString());
        intent.putExtra("viceinfo", datavysl.getJSONArray("first_res").getJSONObject(0).getString("ad_url").toString());
        intent.putExtra("aktualizovano", datavysl.getJSONArray("first_res").getJSONObject(0).getString("ad_date_start").toString());
    	intent.putExtra("cena", datavysl.getJSONArray("first_res").getJSONObject(0).getString("ad_price").toString());
    	// These three are read as longs, so a non-numeric value throws and stops this tab and the
    	// ones after it.
    	intent.putExtra("cislo_inz", datavysl.getJSONArray("first_res").getJSONObject(0).getLong("id_ad"));
    	intent.putExtra("ad_usr_id", datavysl.getJSONArray("first_res").getJSONObject(0).getLong("ad_usr_id"));
    	intent.putExtra("usr_id", datavysl.getJSONArray("first_res").getJSONObject(0).getLong("usr_id"));
    	intent.putExtra("kategorie", datavysl.getJSONArray("first_res").getJSONObject(0).getString("kat_name").toString());
    	intent.putExtra("kategorie2", datavysl.getJSONArray("first_res").getJSONObject(0).getString("kat_popis").toString());
    	intent.putExtra("region", datavysl.getJSONArray("first_res").getJSONObject(0).getString("city_name").toString());
    	intent.putExtra("hlavicka", datavysl.getJSONArray("first_res").getJSONObject(0).getString("ad_head").toString());
    	intent.putExtra("popis", datavysl.getJSONArray("first_res").getJSONObject(0).getString("ad_text").toString());
    	intent.putExtra("atribs", atribs);  
    	intent.putExtra("hodnots", hodnots);  
    	intent.putExtra("pics", pics);
    	// An empty lat or lng string is sent as 0.0; a non-empty one is parsed, e.g. "50.08"
    	// becomes 50.08, and a non-numeric one throws.
    	if(datavysl.getJSONArray("first_res").getJSONObject(0).getString("lat").length()>0)
    		intent.putExtra("lat", datavysl.getJSONArray("first_res").getJSONObject(0).getDouble("lat"));
    	else intent.putExtra("lat", 0.0);   
    	if(datavysl.getJSONArray("first_res").getJSONObject(0).getString("lng").length()>0)
    		intent.putExtra("lng", datavysl.getJSONArray("first_res").getJSONObject(0).getDouble("lng"));
    	else intent.putExtra("lng", 0.0); 
    	  
        // The indicator is the tab layout with its text set to the label; the tag names the tab
        // within the TabHost.
        final View tab = LayoutInflater.from(getTabHost().getContext()).inflate(R.layout.tab,null);
        final TextView tv=(TextView)tab.findViewById(R.id.tab_text);
        tv.setText(label); 
        return getTabHost().newTabSpec(tag).setIndicator(tab).setContent(intent);
    }
	  
	/**
	 * Refreshes tempnewmsg, then sets the alert icon from both counts, so whichever count task
	 * finishes last sets the icon's final state.
	 */
	protected class checkMsgCount extends AsyncTask<String,Void,Integer> {
        public checkMsgCount() {}
         
        @Override  
        protected Integer doInBackground(String...data) { 
        	// The Integer result is unboxed into tempnewmsg in onPostExecute.
        	return new TangerComm(InzeratDetail.this).getNewMsgCount(false);
        }
         
        @Override
		protected void onPostExecute(Integer result) { 
        	tempnewmsg = result;   
        	if(topbar_alert!=null){  
				if(tempnewmsg>0 || tempnewans>0)
					topbar_alert.setVisibility(View.VISIBLE); 
				else
					topbar_alert.setVisibility(View.GONE);
			}
        } 
    }
	  
	/**
	 * Refreshes tempnewans from BytyComm, updating the alert icon in the same way as
	 * checkMsgCount.
	 */
	protected class checkAnsCount extends AsyncTask<String,Void,Integer> { 
        public checkAnsCount() {} 
  
        @Override  
        protected Integer doInBackground(String...data) { 
        	return new BytyComm(InzeratDetail.this).getNewAnsCount(false);
        }
         
        @Override
		protected void onPostExecute(Integer result) { 
        	tempnewans = result;    
        	if(topbar_alert!=null){  
				if(tempnewmsg>0 || tempnewans>0)
					topbar_alert.setVisibility(View.VISIBLE); 
				else
					topbar_alert.setVisibility(View.GONE);
			}
        } 
    }
}
