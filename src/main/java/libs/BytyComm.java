/*
 * Holds one JSON-RPC client for the URL from Preferences, plus the context used for the token
 * lookups. It exposes one method per remote procedure: searches, the user's own ads, ad detail, a
 * saved-ads list tied to a cookie, new ads, answers and photos. Each method makes a single
 * blocking call and returns its result straight away, with no state kept between calls.
 */
package libs;

import android.content.Context;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Thin wrapper over JSON-RPC calls. Every call sends SERVER_ID and VERSION_ID first, and most also
 * send the stored user token. Arguments are positional, so their order must match what the server
 * expects. Errors are caught inside each method, and callers get null, false, 0, "" or -5 instead of an
 * exception.
 */
public class BytyComm {
	 
	/**
	 * The context this instance was built with, used for every token lookup.
	 */
	private Context c;
	/**
	 * This single client is shared by every method of the instance.
	 */
	private JSONRPCClient client;
	
	public BytyComm(Context c){
		client = JSONRPCClient.create(
				Preferences.getRPCUrl(c), 
				null);
		// 2*1000*60 ms is a connection timeout of two minutes.
		client.setConnectionTimeout(2*1000*60);
		// debug output would log the user token and passwords
		client.setDebug(false);			
		this.c=c;
	}

	/**
	 * The server reads these parameters by position in the order they are sent, which is the order
	 * in which they are declared here. The location is sent as lat and lng strings followed by a
	 * radius. A JSONRPCException from the call is caught inside, so a failed search returns null.
	 */
	public JSONArray searchBasic(
			int search,
			int kat,
			int reg,
			int what,
			int yearfr,
			int yearto,
			int komerce,
			int cenaod,
			int cenado,
			int usrid,
			long adusrid,
			int idad,
			int dogid,
			String text,
			int foto,
			int dnyzpet,
			String specialchars,
			int rows,
			int page,
			int sort,
			int typvypisu,
			String lat,String lng,int radius
			) throws JSONRPCException{
		
		JSONArray vysl=null;
		try{
			vysl = client.callJSONArray("searchBasic", 
				TangerComm.SERVER_ID,
				TangerComm.VERSION_ID,
				Preferences.getToken(c),
				
				search,
				kat,
				reg,
				what,
				yearfr,
				yearto,
				komerce,
				cenaod,
				cenado,
				usrid,
				adusrid,
				idad,
				dogid,
				text,
				foto,
				dnyzpet,
				specialchars,
				rows,
				page,
				sort,
				typvypisu,
				lat,lng,radius
				);
		}catch(JSONRPCException e){
		}
		return vysl;
	}
	
	
	/**
	 * Calls searchByMap without the user token: rows, page, lat, lng and radius follow straight
	 * after the two ids.
	 */
	public JSONArray getInzOkoliList(
			int rows,
			int page,
			String lat,
			String lng,
			int rad
			) throws JSONRPCException {
		JSONArray vysl=null;
		try{
			vysl = client.callJSONArray("searchByMap", 
				TangerComm.SERVER_ID,TangerComm.VERSION_ID,
				rows,page,lat,lng,rad
			);
			
		}catch(JSONRPCException e){
		}
		
		return vysl;
	}
	
	
	/**
	 * Pages through the user's own ads using the stored token. It returns null on failure.
	 */
	public JSONArray getInzList(int rows,int page) {
		JSONArray ret=null;
		try{
			ret = client.callJSONArray("my_inzerat", 
				TangerComm.SERVER_ID,
				TangerComm.VERSION_ID,
				Preferences.getToken(c),
				rows,page);
		}catch(JSONRPCException e){
		}
		return ret;
	}
	
	/**
	 * False stands both for a server refusal and for a failed call, so the caller cannot tell the
	 * two apart.
	 */
	public boolean inzDelete(long idad){
		boolean ret=false;
		try {
			ret = client.callBoolean("del_inzerat", 
				TangerComm.SERVER_ID,
				TangerComm.VERSION_ID,
				Preferences.getToken(c),
				idad);
		} catch (JSONRPCException e) {
		}
		return ret;
	}
	
	/**
	 * The cookie is sent before the ad id, and two fixed 1 arguments follow the id.
	 */
	public JSONObject getInzerat(long idad,String cookie){
		JSONObject ret=null;
		try {
			ret = client.callJSONObject("inzeratDetail", 
					TangerComm.SERVER_ID,
				TangerComm.VERSION_ID,
				Preferences.getToken(c),
				cookie,
				idad,1,1);
		} catch (JSONRPCException e) {
		}
		return ret;
	}
	
	public JSONArray getInzSuplikList(int rows,int page,String cookie) {
		JSONArray ret=null;
		try{
			
			// The cookie is sent right after the stored user token.
			ret = client.callJSONArray("my_suplik", 
				TangerComm.SERVER_ID,
				TangerComm.VERSION_ID,
				Preferences.getToken(c),
				cookie,
				rows,page);
		}catch(JSONRPCException e){
		}
		return ret;
	}
	
	/**
	 * The cookie goes before the ad id, as in the saved-ads list. The method returns 0 on failure.
	 */
	public int inzFromSuplikDelete(long idad,String cookie){
		int ret=0;
		try {
			ret = client.callInt("del_suplik", 
				TangerComm.SERVER_ID,
				TangerComm.VERSION_ID,
				Preferences.getToken(c),
				cookie,
				idad);
		} catch (JSONRPCException e) {
		}
		return ret;
	}
		
	/**
	 * Same argument order as the deletion above, with 0 on failure.
	 */
	public int inzFromSuplikAdd(long idad,String cookie){
		int ret=0;
		try {
			ret = client.callInt("add_suplik", 
				TangerComm.SERVER_ID,
				TangerComm.VERSION_ID,
				Preferences.getToken(c),
				cookie,
				idad);
		} catch (JSONRPCException e) {
		}
		return ret;
	}
	
	/**
	 * The arguments are sent in their declared order after the token, with the location again
	 * passed as strings. A failed call returns 0.
	 */
	public int newInzerat(int kat,int reg,int what,String text,String head,
			String url,int price,int emailshow,String lat,String lng, String phone){
		int ret=0;
		try {
			ret = client.callInt("new_inzerat", 
			TangerComm.SERVER_ID,
			TangerComm.VERSION_ID,
			Preferences.getToken(c),
			kat,
			reg,
			what,
			text,	
			head,
			url,
			price,
			emailshow,
			lat,
			lng,
			phone);
		} catch (JSONRPCException e) {
		}
		return ret;
	}
	
	/**
	 * The email, password, answer text and show-email flag are sent as plain arguments after the
	 * ad id. A failed call gives "".
	 */
	public String newOdpoved(long idad,String email,String password,String odpoved,int showemail){
		String ret="";
		try {
			ret = client.callString("new_odpoved", 
					TangerComm.SERVER_ID,
					TangerComm.VERSION_ID,
					Preferences.getToken(c),
					idad,email,password,odpoved,showemail);
		} catch (JSONRPCException e) {
		}
		return ret;
	}
	
	
	public int checkIfICanInsertAd(){
		int ret=0;
		try {
			ret = client.callInt("checkIfICanInsertAd", 
					TangerComm.SERVER_ID,
					TangerComm.VERSION_ID,
					Preferences.getToken(c));
		} catch (JSONRPCException e) {
		}
		return ret;
	}
	
	
	
	/**
	 * The ad id is an int here, whereas the other ad calls take a long.
	 */
	public JSONArray getAnsList(int idad){
		JSONArray ret=null;
		try {
			ret = client.callJSONArray("my_answers", 
					TangerComm.SERVER_ID,
					TangerComm.VERSION_ID,
					Preferences.getToken(c),
					idad);
		} catch (JSONRPCException e) {
		}
		return ret;
	}
	
	public JSONArray getMyAnsList(){
		JSONArray ret=null;
		try {
			ret = client.callJSONArray("my_k_answers", 
					TangerComm.SERVER_ID,
					TangerComm.VERSION_ID,
					Preferences.getToken(c));
		} catch (JSONRPCException e) {
		}
		return ret;
	}
	
	/**
	 * Failure yields -5 rather than 0, so a 0 returned by the server stays distinct from a failed
	 * call.
	 */
	public int ansDelete(long idans){
		int ret=-5;
		try {
			ret = client.callInt("del_answer", 
				TangerComm.SERVER_ID,
				TangerComm.VERSION_ID,
				Preferences.getToken(c),
				idans);
		} catch (JSONRPCException e) {
		}
		return ret;
	}
	
	/**
	 * The file string, ad id, orientation, order number and description are sent in that order
	 * after the token.
	 */
	public String uploadPhoto(String file,long inz_id,String orientation,int poradi,String popis){
		String ret="";
		try {
			ret = client.callString("uploadPhotoInz", 
				TangerComm.SERVER_ID,
				TangerComm.VERSION_ID,
				Preferences.getToken(c),
				file,
				inz_id,orientation,poradi,popis);
		} catch (JSONRPCException e) {
		}
		return ret;
	}
	
	public int fotoupdate(String fotos,int idinzer,int typ){
		int ret=0;
		try {
			ret = client.callInt("fotoupdate", 
				TangerComm.SERVER_ID,
				TangerComm.VERSION_ID,
				Preferences.getToken(c),
				fotos,
				idinzer,typ);
		} catch (JSONRPCException e) {
		}
		return ret;
	}
	
	/**
	 * The lastcheck flag is forwarded to the server unchanged. The method returns 0 on failure.
	 */
	public int getNewAnsCount(boolean lastcheck) {
		int ret=0;
		try {
			ret = client.callInt("getNewAnsCount", 
					TangerComm.SERVER_ID,
					TangerComm.VERSION_ID,
					Preferences.getToken(c),
					lastcheck);
		} catch (JSONRPCException e) {
		}
		return ret;
	}
	
	
}
