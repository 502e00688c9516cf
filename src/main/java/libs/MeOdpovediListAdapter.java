/*
 * Lists answers received to the user's ads from a JSON array. Each answer gets a fresh row with
 * the ad headline, answer text and time, plus a button that opens the answered ad. answer_id
 * serves as the item id.
 */
package libs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cz.cylenia.byty.cz.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeOdpovediListAdapter extends BaseAdapter {
	
	JSONArray odpovedi;
	LayoutInflater inflater;
	static ImageLoader imageLoader;
	
	private Context c;
	
	public MeOdpovediListAdapter(Context c, JSONArray odpovedi){
		this.c = c;
		this.odpovedi = odpovedi;
		inflater = (LayoutInflater) c.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(this.c);
	}

	public int getCount() {
		return odpovedi == null ? 0 : odpovedi.length();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
        long l = 0;
        try {
            // The id is parsed from its string form; a missing or non-numeric value gives 0.
            l = Long.parseLong(odpovedi.getJSONObject(position).getString("answer_id"));
        } catch (Exception e) {}
		return l;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
			View myView = null;
			try{
				// Null is returned when the element cannot be read or a row fails to build.
				myView = new MeOdpovediListItem().getItem(c, odpovedi.getJSONObject(position));
			} catch(Exception e) {}
		    return myView;
	}
	
	/**
	 * Row builder; the inflater comes from the enclosing adapter, and the context is the
	 * adapter's c.
	 */
	class MeOdpovediListItem extends Activity {
		public View getItem(Context c, final JSONObject item){
			// On a JSONException, the remaining fields and the button listener are left unset, but
			// the row is still returned.
			View myView = inflater.inflate(R.layout.odplist_item, null);
			try{
		    	// Titulek
		        TextView head_tv = (TextView)myView.findViewById(R.id.tv_adhead);
	        	head_tv.setText(item.getString("ad_head"));
		
		        // Odpoved
		        TextView ans_tv = (TextView)myView.findViewById(R.id.tv_odpoved);
		        ans_tv.setText(item.getString("answer_text"));
		
		        // Datum
		        TextView dat_tv = (TextView)myView.findViewById(R.id.tv_datum);
	        	dat_tv.setText(item.getString("answer_time"));
	        	
	        	// Zobrazit inzerat
	        	Button view_btn = (Button)myView.findViewById(R.id.btn_zobrazitinzerat);
	        	// Read once while the row is built and captured, so a tap needs no further JSON
	        	// access and cannot fail on it.
	        	final int idinzeratu = item.getInt("answer_ad_id");
	        	view_btn.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
						Router.inzDetail(c, idinzeratu);
	                }
	            });
	        	
		        myView.setClickable(true);
		        // Returning false leaves long presses unconsumed.
		        myView.setOnLongClickListener(new View.OnLongClickListener() {
		            public boolean onLongClick(View v) {
		                return false;
		            }
		        });
			} catch(JSONException e) {}
			return myView;
		}
	}
}
