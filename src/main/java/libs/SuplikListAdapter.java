/*
 * Binds a JSON array of ads to list rows, building each row from one array object. getView
 * inflates a fresh row per call and fills the image, title, city and date, category, offer type
 * and price from that object. Tapping a row passes the ad's id_ad to Router.inzDetail. The
 * constructor stores the array, the context and an inflater, and replaces the image loader shared
 * by all instances.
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
import org.json.JSONObject;

public class SuplikListAdapter extends BaseAdapter {
	JSONArray inzeraty;
	LayoutInflater inflater;
	private Context c;
	/**
	 * Static, so every adapter uses the same loader, and building any new adapter replaces it for
	 * all of them.
	 */
	static ImageLoader imageLoader;

	public SuplikListAdapter(Context c, JSONArray inzeraty) {
		this.c = c;
		this.inzeraty = inzeraty;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(c);
	}

	@Override
	public int getCount() {
		// A null array counts as an empty list, so the view shows no rows instead of failing.
		if (inzeraty == null)
			return 0;
		else
			return inzeraty.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; row data is read straight from the JSON array instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is sent as a string and parsed here; a missing key, a bad index or a non-numeric
		// value leaves 0, so "123" gives 123 but "abc" gives 0.
		long l = 0;
		try {
			l = Long.parseLong(inzeraty.getJSONObject(position).getString(
					"id_ad"));
		} catch (Exception e) {
		}
		return l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call inflates and fills a new row.
		View myView = null;
		try {
			myView = new SuplikInzeratyListItem().getItem(c,
					inzeraty.getJSONObject(position));
		} catch (Exception e) {
		}
		return myView;
	}

	class SuplikInzeratyListItem extends Activity {
		public View getItem(Context c, final JSONObject item) {
			View myView = inflater.inflate(R.layout.supinzlist_item, null);
			// A JSONException on any key ends the filling early; later views keep their layout
			// defaults and the click handler is not attached.
			try {
				ImageView avatar = (ImageView) myView
						.findViewById(R.id.inzlist_item_avatar);
				String fotecka = item.getString("ad_foto_url");
				imageLoader.DisplayImage(fotecka, avatar, R.drawable.nophoto2);
				avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
				TextView head_tv = (TextView) myView
						.findViewById(R.id.tv_titulek);
				head_tv.setText(item.getString("ad_head"));
				TextView detinfo = (TextView) myView
						.findViewById(R.id.tv_detailinfo);
				detinfo.setText(item.getString("city_name") + ", "
						+ item.getString("ad_date_start"));
				TextView titulek2 = (TextView) myView
						.findViewById(R.id.tv_titulek_2);
				titulek2.setText(item.getString("kat_popis"));
				TextView titulek3 = (TextView) myView
						.findViewById(R.id.tv_titulek_3);
				String what = item.getString("ad_what");
				int adusrid = item.getInt("ad_usr_id");

				String whatres = null;
				// Only the exact string "1" picks the first label; any other value, including
				// "01", picks the second.
				if (what.equals("1")) {
					whatres = "Nabídka";
				} else {
					whatres = "Poptávka";
				}

				// A positive ad_usr_id appends a bold blue K through HTML, and the non-breaking
				// space keeps it on the same line as the label.
				if (adusrid > 0) {
					titulek3.setText(Html.fromHtml(whatres
							+ ",&nbsp;<font color='Blue'><b>K</b></font>"));
				} else {
					titulek3.setText(whatres);
				}

				TextView cena = (TextView) myView.findViewById(R.id.tv_cena);
				// Type 2 makes an empty price show as "neuvedena"; a price of "25000" shows as
				// "Cena: 25 000 Kč".
				cena.setText("Cena: "
						+ TangerUtils.moneyformater(item.getString("ad_price"),
								2));
				ImageView next_iv = (ImageView) myView
						.findViewById(R.id.msglist_item_next);
				next_iv.setVisibility(View.VISIBLE);
				myView.setClickable(true);
				myView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
				myView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// id_ad is read when the row is tapped; if it is missing, the tap does
							// nothing.
							Router.inzDetail(SuplikListAdapter.this.c, item.getInt("id_ad"));
						} catch (JSONException e) {
						}
					}
				});
			} catch (JSONException e) {
			}
			return myView;
		}
	}
}
