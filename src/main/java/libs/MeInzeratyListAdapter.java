/*
 * Lists the user's own ads from a JSON array, one row per ad built fresh by an inner builder, with
 * id_ad as the item id. Each row shows photo, headline, place and date, ad number, an active
 * marker, category description, an offer or demand label and price. Each row also has three
 * actions. An answers button opens the ad's answers. A delete button asks for confirmation and
 * then asks the hosting screen to delete the ad. A tap opens the ad's detail.
 */
package libs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cz.cylenia.byty.cz.Me_inzeraty;
import cz.cylenia.byty.cz.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeInzeratyListAdapter extends BaseAdapter {
	
	JSONArray inzeraty;
	LayoutInflater inflater;
	/**
	 * Static, so each constructor call replaces the loader shared by all instances.
	 */
	static ImageLoader imageLoader;
	
	private Context c;
	
	public MeInzeratyListAdapter(Context c, JSONArray inzeraty){
		this.c = c;
		this.inzeraty = inzeraty;
		inflater = (LayoutInflater) c.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(this.c);
	}

	public int getCount() {
		return inzeraty == null ? 0 : inzeraty.length();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
        long l = 0;
        try {
            // The id is stored as a string and parsed; any failure gives 0.
            l = Long.parseLong(inzeraty.getJSONObject(position).getString("id_ad"));
        } catch (Exception e) {}
		return l;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
			View myView = null;
			try{
				// Returns null if the element cannot be read or the row cannot be built.
				myView = new MeInzeratyListItem().getItem(c, inzeraty.getJSONObject(position));
			} catch(Exception e) {}
		    return myView;
	}
	
	class MeInzeratyListItem extends Activity {
		/**
		 * item is final because the click listeners read id_ad from it at tap time. A
		 * JSONException at any field ends setup there: later fields and listeners stay unset, yet
		 * the row is still returned.
		 */
		public View getItem(Context c, final JSONObject item){
			View myView = inflater.inflate(R.layout.inzlist_item, null);
			try{
		        
		        // Foto
		        ImageView avatar = (ImageView)myView.findViewById(R.id.inzlist_item_avatar);
		        
		        String fotecka = item.getString("ad_foto_url");
		        imageLoader.DisplayImage(fotecka, avatar, R.drawable.nophoto2);
	            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		        // Titulek
		        TextView head_tv = (TextView)myView.findViewById(R.id.tv_titulek);
	        	head_tv.setText(item.getString("ad_head"));
		
		        // Detailinfo
		        TextView detinfo = (TextView)myView.findViewById(R.id.tv_detailinfo);
		        detinfo.setText(item.getString("city_name") + ", " + item.getString("ad_date_start"));
		        
		        // Detailinfo2
		        TextView detinfo2 = (TextView)myView.findViewById(R.id.tv_detailinfo2);
		        detinfo2.setText("Č.inzerátu: " + item.getString("id_ad"));
		        
		        // Active tv	        
		        TextView active = (TextView)myView.findViewById(R.id.tv_active);
		        String aktiv = item.getString("ad_status");
		        // Only status "A" shows the active marker; every other value hides it.
		        if(aktiv.equals("A")){
		        	active.setVisibility(View.VISIBLE);
		        }else{
		        	active.setVisibility(View.GONE);
		        }
		        
		        // Titulek 2
		        TextView titulek2 = (TextView)myView.findViewById(R.id.tv_titulek_2);
		        titulek2.setText(item.getString("kat_popis"));
		        
		        // Titulek 3
		        TextView titulek3 = (TextView)myView.findViewById(R.id.tv_titulek_3);
		        String what = item.getString("ad_what");
		        String whatres;
		        // "1" means offer; every other value means demand.
		        if(what.equals("1")){
		        	whatres = "Nabídka";
		        }else{
		        	whatres = "Poptávka";
		        }
		        titulek3.setText(whatres);
		        
		        // Cena
		        TextView cena = (TextView)myView.findViewById(R.id.tv_cena);
	        	cena.setText("Cena: " + TangerUtils.moneyformater(item.getString("ad_price"), 2));
	        	
	        	// Odpovedi
	        	Button odpovedi = (Button)myView.findViewById(R.id.btn_odpovedi);
		        // Both counts must be non-empty strings. They are then read as ints and shown as
		        // new over total, with the new count in bold: ad_odpoved "5" and ad_n_odpoved "2"
		        // give "Odpovědi: 2/5". If either is empty, the button keeps its layout text.
		        if(item.getString("ad_odpoved").length()>0 && item.getString("ad_n_odpoved").length()>0){
		        	int celkemodpo = item.getInt("ad_odpoved");
		        	int noveodpo = item.getInt("ad_n_odpoved");
		        	odpovedi.setText(Html.fromHtml("Odpovědi: <b>" + String.valueOf(noveodpo) + "</b>/" + String.valueOf(celkemodpo)));
		        }

		        if(odpovedi != null){
		        	odpovedi.setOnClickListener(new View.OnClickListener() {
		                public void onClick(View v) {
		                	try {
								Router.answers(c, item.getInt("id_ad"));
							} catch (JSONException e) {
							}
		                }
		            });
		        }
	        	
		        // Odstranit inzerat
		        Button odstranit = (Button)myView.findViewById(R.id.btn_smazatinz);
		        if(odstranit != null){
		        	odstranit.setOnClickListener(new View.OnClickListener() {
		                public void onClick(View v) {
		                	// The dialog is built on c, and on confirm c is cast to Me_inzeraty,
		                	// so this adapter must be created with that screen as its context. The
		                	// id is passed as a long, and Cancel only closes the dialog.
		                	AlertDialog.Builder builder = new AlertDialog.Builder(c);
		                	builder.setMessage("Opravdu chcete smazat tento inzerát?")
		                	   .setPositiveButton("Potvrdit", new DialogInterface.OnClickListener() {
		                	       public void onClick(DialogInterface dialog, int id) {
		               	        	try {
		               	        		((Me_inzeraty)c).callExeDelInz(item.getLong("id_ad"));
		               				} catch (JSONException e) {
		               				}
		                	       }
		                	   })
		                	   .setNegativeButton("Zrušit", null);
		                	AlertDialog alert = builder.create();
		                	alert.show();
		                }
		            });
		        }
		        
		        // Next item
		        ImageView next_iv = (ImageView)myView.findViewById(R.id.msglist_item_next);
	        	next_iv.setVisibility(View.VISIBLE);

		        myView.setClickable(true);
		        // Returning false leaves the long press unconsumed.
		        myView.setOnLongClickListener(new View.OnLongClickListener() {
		            public boolean onLongClick(View v) {
		                return false;
		            }
		        });
		        
		        myView.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	try {
	                		Router.inzDetail(c, item.getInt("id_ad"));
						} catch (JSONException e) {
						}
	                }
	            });
			} catch(JSONException e) {}
			return myView;
		}
	}
}
