/*
 * Feeds a list of ads built from successive JSON pages, using the inzkatlist_item row layout. Each
 * JSON object supplies one ad's title, photo URL, city and start date, category, offer/demand
 * flag, user id, price, page number and id. addItems grows the list, and clearItems empties it and
 * refreshes. cnt holds the row count, and page holds the page number of the last row bound. A tap
 * on a row opens that ad's detail through Router.
 */
package libs;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.cylenia.byty.cz.R;

import org.json.JSONArray;
import org.json.JSONException;

public class InzListKatAdapter extends BaseAdapter {
    private Activity activity;
    private JSONArray data;
    LayoutInflater inflater;
    public int cnt = 0;
    public int page = 0;
    /**
     * All instances of this class share one loader, and constructing another adapter swaps it for
     * a new one.
     */
    static ImageLoader imageLoader;


    public InzListKatAdapter(Activity a) {
        activity = a;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity);
    }
    
    // the first item of every following page is skipped
    public void addItems(JSONArray json) {
    	// While cnt is 0, the incoming array becomes the store by reference. After that, element 0
    	// of each page is skipped, so three pages of 10 give cnt 10, then 19, then 28. No refresh
    	// is triggered here.
    	if(cnt==0) {
    		data = json;
    		cnt = json.length();
    	} else {
        	try {
        		for(int i=1; i<json.length(); i++) {
        			data.put(json.getJSONObject(i));
        		}
        		cnt += json.length()-1;
        	} catch (JSONException e) {};
    	}
    }    
    
    /**
     * The refresh reports a count of 0, so no row reads the cleared data until addItems supplies
     * new items.
     */
    public void clearItems() {
    	data = null;
    	cnt = 0;      	
    	page = 0;
    	this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cnt;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
     public View getView(final int position, View convertView, ViewGroup parent) {
          View myView;

          // Every call inflates a new row, and recycled views passed in are not used.
          myView = inflater.inflate(R.layout.inzkatlist_item, null);
        // A JSONException from any field stops binding there. Later fields keep their layout
        // defaults, and the row gets no click handler.
        try {  
        	TextView titulek = (TextView)myView.findViewById(R.id.tv_titulek);
        	String hlava = data.getJSONObject(position).getString("ad_head");
        	if(hlava.length() >0) {
        		titulek.setText(data.getJSONObject(position).getString("ad_head"));
        	}
        	
        	ImageView avatar = (ImageView)myView.findViewById(R.id.imgfoto);
        	String fotecka = data.getJSONObject(position).getString("ad_foto_url");
        	imageLoader.DisplayImage(fotecka, avatar, R.drawable.nophoto2);
        	avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        	
        	TextView detinfo = (TextView)myView.findViewById(R.id.tv_detailinfo);
        	String detailinfo = data.getJSONObject(position).getString("city_name")+", "+data.getJSONObject(position).getString("ad_date_start");
        	if(detailinfo.length() >0) {
        		detinfo.setText(detailinfo);
        	}
        	
        	TextView titulek2 = (TextView)myView.findViewById(R.id.tv_titulek_2);
        	String katname = data.getJSONObject(position).getString("kat_name");
        	if(katname.length() >0) {
        		titulek2.setText(data.getJSONObject(position).getString("kat_name"));
        	}        	
        	
        	TextView titulek3 = (TextView)myView.findViewById(R.id.tv_titulek_3);
        	String what = data.getJSONObject(position).getString("ad_what");
        	final int adusrid = data.getJSONObject(position).getInt("ad_usr_id");
        	String whatres;
        	// ad_what is compared as the string "1" for Nabídka, and other values show Poptávka.
        	// An ad_usr_id above 0 appends a blue bold K through HTML.
        	if(what.equals("1")) {
        		whatres = "Nabídka";  
        	} else {
        		whatres = "Poptávka";
        	}
        	if(adusrid>0) {
        		titulek3.setText(Html.fromHtml(whatres+",&nbsp;<font color='Blue'><b>K</b></font>")); 
        	} else {
        		titulek3.setText(whatres); 
        	}        	
        	
        	TextView cena = (TextView)myView.findViewById(R.id.tv_cena);
        	String cenatext = "Cena: "+ TangerUtils.moneyformater(data.getJSONObject(position).getString("ad_price"), 2); 
        	if(cenatext.length() >0) {
        		cena.setText(cenatext);
        	}        	

        	// Overwritten by every bind, so page tracks the last row drawn. Scrolling back to an
        	// early row sets it to that row's page.
        	page = data.getJSONObject(position).getInt("pageno");
            
	        myView.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
					try {
						// id_ad is looked up at tap time from the current data array.
						Router.inzDetail(
								activity, 
								data.getJSONObject(position).getInt("id_ad"));
					} catch (JSONException e) {
					}
		        }
	        });
        } catch (JSONException e) {};

        return myView;
    }
}
