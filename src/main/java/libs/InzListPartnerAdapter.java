/*
 * Feeds a list from a JSON array of ads that grows page by page. Each ad is drawn as a row with
 * photo, headline, place and date, category, an offer or demand label and price, and a tap opens
 * its detail. addItems and clearItems keep cnt, the count getCount reports, in step with the
 * array, so clearItems must run before a fresh first load. page is set while rows are drawn.
 */
package libs;

import android.app.Activity;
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

public class InzListPartnerAdapter extends BaseAdapter {

    private JSONArray data;
    /**
     * Row count reported to the list; zero also tells addItems that the next array is a first
     * page.
     */
    public int cnt = 0;
    public int page = 0;
    private Activity activity;
    LayoutInflater inflater;
    /**
     * Static, so each new adapter replaces the loader that all instances of this class share.
     */
    static ImageLoader imageLoader;

    public InzListPartnerAdapter(Activity a) {
        activity = a;
		inflater = (LayoutInflater) a.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity);
    }
    
    public void addItems(JSONArray items){
    	// A first page becomes the backing array itself. Later pages append their elements from
    	// index 1 on and grow cnt by length minus one: with 20 rows shown and a new page of 20, 19
    	// are added and cnt becomes 39.
    	if(cnt == 0){
    		data = items;
    		cnt = items.length();
    	}else{
    		try {
    			for(int i = 1; i < items.length(); i++) data.put(items.getJSONObject(i));
    			cnt += items.length()-1;
			} catch (JSONException e) {
			}
    	}
    }
    
    public void clearItems(){
    	data = null;
    	cnt = 0;
    	page = 0;
    	this.notifyDataSetChanged();
    }

    public int getCount() {
        return cnt;
    }

    public Object getItem(int position) {
        // Returns the position itself, not the ad.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call. A JSONException stops filling the remaining fields,
        // but the partly filled row is still returned.
        View myView = inflater.inflate(R.layout.inzpartnerlist_item, null);

        try {
	        // Titulek
	        TextView titulek = (TextView)myView.findViewById(R.id.tv_titulek);
	        String hlava = data.getJSONObject(position).getString("ad_head");
	        if (hlava.length() > 0){
	        	titulek.setText(data.getJSONObject(position).getString("ad_head"));
	        }
	
	        // Foto
	        ImageView avatar = (ImageView)myView.findViewById(R.id.imgfoto);
	        String fotecka = data.getJSONObject(position).getString("ad_foto_url");
	        imageLoader.DisplayImage(fotecka, avatar, R.drawable.nophoto2);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
	
	        // Detailinfo
	        TextView detinfo = (TextView)myView.findViewById(R.id.tv_detailinfo);
	        String detailinfo = data.getJSONObject(position).getString("city_name") + ", " + data.getJSONObject(position).getString("ad_date_start");
	        if (detailinfo.length() > 0){
	        	detinfo.setText(detailinfo);
	        }
	        
	        // Titulek 2
	        TextView titulek2 = (TextView)myView.findViewById(R.id.tv_titulek_2);
	        String katname = data.getJSONObject(position).getString("kat_name");
	        if (katname.length() > 0){
	        	titulek2.setText(data.getJSONObject(position).getString("kat_name"));
	        }
	        
	        // Titulek 3
	        TextView titulek3 = (TextView)myView.findViewById(R.id.tv_titulek_3);
	        
	        String what = data.getJSONObject(position).getString("ad_what");
	        int adusrid = data.getJSONObject(position).getInt("ad_usr_id");
	        
	        String whatres;
	        // ad_what "1" is labelled as an offer; any other value as a demand.
	        if(what.equals("1")){
	        	whatres = "Nabídka";
	        }else{
	        	whatres = "Poptávka";
	        }
	        
	        // A positive ad_usr_id adds a bold blue K after the label; &nbsp; keeps it on the same
	        // line.
	        if(adusrid > 0){
	        	titulek3.setText(Html.fromHtml(whatres + ",&nbsp;<font color='Blue'><b>K</b></font>"));
	        }else{
	        	titulek3.setText(whatres);
	        }
	        
	        
	        // Cena
	        TextView cena = (TextView)myView.findViewById(R.id.tv_cena);
	        String cenatext = "Cena: " + TangerUtils.moneyformater(data.getJSONObject(position).getString("ad_price"), 2);
	        if (cenatext.length() > 0){
	        	cena.setText(cenatext);
	        }
	        // Overwritten by every drawn row, so it holds the pageno of the row built last.
	        page = data.getJSONObject(position).getInt("pageno");
	        myView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The ad id is read from data at tap time.
						Router.inzDetail(activity, data.getJSONObject(position).getInt("id_ad"));
					} catch (JSONException e) {
					}
				}
	        });
        }
        catch (JSONException e) {
        }
        
        return myView;
    }
}
