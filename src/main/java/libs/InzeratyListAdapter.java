/*
 * Shows a fixed JSON array of ads as rows that carry only the title, with the id_ad field as each
 * row's item id. A null array yields an empty list.
 */
package libs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.cylenia.byty.cz.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InzeratyListAdapter extends BaseAdapter {
	
	JSONArray ads;
	LayoutInflater inflater;
	static ImageLoader imageLoader;
	
	private Context c;
	
	public InzeratyListAdapter(Context c, JSONArray ads){
		this.c = c;
		this.ads = ads;
		inflater = (LayoutInflater) c.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(this.c);
	}

	public int getCount() {
		return ads == null ? 0 : ads.length();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
        long l = 0;
        try {
            // The id is stored as a string and parsed to a long; a missing field or non-numeric
            // text gives 0.
            l = Long.parseLong(ads.getJSONObject(position).getString("id_ad"));
        } catch (Exception e) {}
		return l;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
			View myView = null;
			try{
				// Any failure while reading the element leaves the returned view null.
				myView = new AdListItem().getItem(c, ads.getJSONObject(position));
			} catch(Exception e) {}
		    return myView;
	}
	
	class AdListItem extends Activity {
		public View getItem(Context c, JSONObject item){
			// A fresh row is inflated for every item. If title is missing, the text stays as the
			// layout sets it.
			View myView = inflater.inflate(R.layout.adlist_item, null);
			try{
		        TextView titulek = (TextView)myView.findViewById(R.id.tv_titulek);
	        	titulek.setText(item.getString("title"));
			} catch(JSONException e) {}
			return myView;
		}
	}
}
