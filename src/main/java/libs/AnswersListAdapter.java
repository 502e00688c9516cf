/*
 * Shows a JSON array of answers as list rows. Each row is built fresh by the inner class from one
 * answer object, which fills in the text and the time, plus an email link that is hidden when the
 * address is empty. The adapter reports a count of 0 for a null array and takes item ids from each
 * answer's "answer_id".
 */
package libs;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.cylenia.byty.cz.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswersListAdapter extends BaseAdapter{

	JSONArray odpovedi;
	private Context c;
	LayoutInflater inflater;
	static ImageLoader imageLoader;
	
	public AnswersListAdapter(Context c,JSONArray odpovedi){
		this.c=c;
		this.odpovedi = odpovedi;
		inflater = (LayoutInflater) c.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(this.c);
	}
	
	@Override
	public int getCount() {
		// A null array gives an empty list, so the adapter can be built before any answers arrive.
		return (odpovedi==null)?0:odpovedi.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		long l=0;
		try {
			// The id is read as a string and parsed, so "42" gives 42; a missing key, a
			// non-numeric string or an out-of-range value leaves the id at 0.
			l=Long.parseLong(odpovedi.getJSONObject(position).getString("answer_id"));
		} catch (Exception e) {}
		return l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		View myView = null;

		try {
			// convertView is ignored, so every call inflates a new row.
			myView = new AnswersListItem().getItem(c,odpovedi.getJSONObject(position));
		} catch (Exception e) {}
			
		return myView;
	}
	


	class AnswersListItem extends Activity{
		public View getItem(Context c,JSONObject item){
			
			final View myView = inflater.inflate(R.layout.anslist_item, null);
			final TextView textodp,datumodp,emailodp;
			
			try {
				textodp = (TextView) myView.findViewById(R.id.tv_textodp);
				textodp.setText(item.getString("answer_text"));
				
				emailodp = (TextView) myView.findViewById(R.id.tv_emailodp);
				String mail=item.getString("answer_email");
				// getString throws on a missing key, and the catch below then skips every later
				// field, so the time keeps its layout default.
				if(mail.length()==0){
					emailodp.setVisibility(View.GONE);
				}else{
					emailodp.setVisibility(View.VISIBLE);
					// the address comes from another user, so it is escaped before being parsed as HTML
					String safeMail=TextUtils.htmlEncode(mail);
					emailodp.setText(Html.fromHtml("Email: <b><a href='mailto:"+safeMail+"'>"+safeMail+"</a></b>"));
				}
				
				datumodp = (TextView) myView.findViewById(R.id.tv_datumodp);
				datumodp.setText(item.getString("answer_time"));
				
				
				// The returned false leaves the long click unconsumed, so the event carries on to
				// other handlers.
				myView.setClickable(false);
				
				myView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View arg0) {
						
						return false;
					}
				});
				
				
			} catch (JSONException e) {}		
			
			return myView;
		}
	}
	

	
}
