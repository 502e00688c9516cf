/*
 * Acts as the start screen: each onResume makes sure a random 30-character cookie exists in
 * Preferences, then checkUpdateData asks TangerComm for configuration. A successful reply can
 * update the stored RPC URL, token, terms text and user id, and each finished attempt ends with
 * Router.home. onCreate prepares the local database through DatabaseHandler before any of this
 * runs.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;

import libs.DatabaseHandler;
import libs.MainActivity;
import libs.Preferences;
import libs.Router;
import libs.TangerComm;
import libs.TangerUtils;

import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONArray;
import org.json.JSONException;

public class PreHomepage extends MainActivity {	
	
	/**
	 * Counts attempts shared by every checkUpdateData in this activity instance and is only ever
	 * increased, so retries across resumes share one cap.
	 */
	private int repeat = 1;
	
	@Override
	public void onResume(){
		super.onResume();
		
		if (Preferences.getCookie(this).length()==0) {
			String cookie = TangerUtils.generateString(30);
			Preferences.setCookie(this, cookie);
		}
		
		new checkUpdateData(this).execute();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		Router.prehome(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_homepage);
	    
	    DatabaseHandler mydb = new DatabaseHandler(this);
	    try {
	        mydb.createDataBase();
        } catch (IOException ioe) {
        }
        mydb.close();
	}
	
	
	private class checkUpdateData extends AsyncTask<String,Void,JSONArray> {
        private Context context;
        private Activity activity;
        
        private checkUpdateData(Activity activity) {
            this.context = activity;   
            this.activity = activity;
        }
        
        @Override
        protected JSONArray doInBackground(String... arg0) {
        	TangerComm client = new TangerComm(this.context);
        	JSONArray retval = null;
        	try {
        		retval = client.checkUpdateData();
        	} catch (JSONRPCException e) {
        	}
   			return retval;
        }
        
        @Override
        protected void onPostExecute(final JSONArray result) {
        	// A null reply, including one after a JSONRPCException, retries while repeat stays at
        	// 3 or below: starting from 1, failures raise it to 2 and then 3 with a retry each,
        	// and at 4 no request is started.
        	if (result==null) {
        		PreHomepage.this.repeat++;
        		if (PreHomepage.this.repeat<=3) {
        			new checkUpdateData(this.activity).execute();
        		}
        	} else {
	        	try {
	        		String rpcurl = result.getJSONObject(0).getString("rpcurl").toString();
	        		if (rpcurl.length()>0) {
	        			// A changed URL is saved and another check starts under the same cap, and
	        			// the remaining fields of this reply are still applied.
	        			if (!rpcurl.equals(Preferences.getRPCUrl(this.activity))) {
		        			Preferences.setRPCUrl(this.activity, rpcurl);
		        			
		        			//restart
		        			repeat++;
		                    if(repeat <= 3)
		                    	new checkUpdateData(this.activity).execute();
	        			}
	        		}
	        		// getString throws JSONException for a missing key, so a reply without "login"
	        		// or "smluvni_podminky" skips every later field.
	        		String token = result.getJSONObject(0).getString("login").toString();
	        		if (token.length()>0) {	
	        			Preferences.setToken(this.activity, token);  	                    
	        		}
	        		String podminky = result.getJSONObject(0).getString("smluvni_podminky").toString();
	        		if (podminky.length()>0) {
	        			Preferences.setPodminky(this.activity, podminky);
	        		}
	        		
	        		if (!result.getJSONObject(0).isNull("profile")) {
	        			String myid  = result.getJSONObject(0).getJSONObject("profile").getString("id").toString();
	        			// An empty id or "0" leaves the stored user id as it was.
	        			if (myid.length()>0 && !myid.equals("0")) {			
	        				Preferences.setMyusrid(this.activity, myid);
	        			}
	        		}
	        	} catch (JSONException e) {
	        		e.printStackTrace();
	        	}
        	}
        	// Runs after every reply, failed or not, including those that started a retry.
        	Router.home(this.activity);
        }
	}
	
}
