/*
 * Feeds a list view with one row per message object in a JSONArray, for a single conversation.
 * getView builds a new row on every call through the inner MessageListItem.getItem and does not
 * reuse convertView. Each row's alignment and date label come from comparing the message's
 * user_nick with the nick returned by Preferences.getNick. Avatars go through the shared static
 * ImageLoader that the constructor sets up. Any exception while building a row makes getView
 * return null.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.cylenia.byty.cz.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDetailAdapter extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * The loader is static, so each new adapter replaces the loader shared by every instance of
	 * this class.
	 */
	static ImageLoader imageLoader;
	private Context c;
    JSONArray messages;
    protected String sender_avatar;
    public long sender_id;
    
    class MessageListItem extends Activity {
    	
    	/**
    	 * Builds one message row. A missing JSON key reads as "" (user_gender as 0), so the row is
    	 * still built; an absent view throws out of this method.
    	 */
    	public View getItem(Context c, JSONObject item) throws Exception {
    		View myView=null;
            
    		myView = inflater.inflate(R.layout.msglist_item2, null);
             
    		String datumecek = item.optString("date");
            RelativeLayout.LayoutParams lparamsx;
            // Both dimensions fill the parent; only the margins set below differ between the two
            // kinds of row.
            lparamsx = new RelativeLayout.LayoutParams(
    	            RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            
            // The sender's nick is trimmed before the comparison, so surrounding spaces in the
            // JSON still match the stored nick. A match marks the message as the user's own and
            // indents it 50 px from the left; any other message is indented 50 px from the right.
            if (  item.optString("user_nick").trim().equals(Preferences.getNick(c)) ) {
            	// vlastni zprava - odsazeni zleva
                lparamsx.setMargins(50, 0, 0, 0);
                datumecek = "Odesláno: "+datumecek;
            } else {
                lparamsx.setMargins(0, 0, 50, 0);
                datumecek = "Přijato: "+datumecek;
            }
            
            // The bottom padding stays 0 so consecutive rows sit directly under each other.
            int igsp=10; // padding kolem okraju obrazovky, abych mel otvor pro cteni
            myView.setPadding(igsp,igsp,igsp,0);

            RelativeLayout rlsub = (RelativeLayout) myView.findViewById(R.id.msglist_item_sub);
            rlsub.setLayoutParams(lparamsx);
            if (rlsub != null) {
            	// optInt reads a missing or non-numeric user_gender as 0, so such rows get the
            	// msgitem_female_bg background; any other value selects msgitem_male_bg.
            	if (item.optInt("user_gender")==0)
            		rlsub.setBackgroundResource(R.drawable.msgitem_female_bg);
            	else
            		rlsub.setBackgroundResource(R.drawable.msgitem_male_bg);
            }
            
            ImageView avatar = (ImageView) myView.findViewById(R.id.msglist_item_avatar);
            String fotecka=item.optString("user_avatar");
            // Avatar URLs ending in /0_s.jpg or /1_s.jpg are shown from bundled drawables without
            // loading anything. Any other value, including "" from a missing key, is handed to the
            // image loader with nophoto as the placeholder.
            if (fotecka.endsWith("/0_s.jpg"))
        		avatar.setImageResource(R.drawable.zena_bez);
        	else if (fotecka.endsWith("/1_s.jpg"))
        		avatar.setImageResource(R.drawable.muz_bez);
        	else {
                imageLoader.DisplayImage( fotecka, avatar, R.drawable.nophoto );
        	}
            avatar.setClickable(false);
            
            TextView subject = (TextView) myView.findViewById(R.id.msglist_item_subject);
            subject.setText(Html.fromHtml(item.optString("subject")));
            
            TextView date_tv = (TextView) myView.findViewById(R.id.msglist_item_date);
            date_tv.setText(datumecek);
            
            
            TextView text = (TextView) myView.findViewById(R.id.msglist_item_text);
            // The body goes through Smileys.parse before Html.fromHtml, so whatever markup that
            // call adds is rendered as HTML.
            text.setText(Html.fromHtml(Smileys.parse(item.optString("text"))));
        	text.setVisibility(View.VISIBLE);
        	
        	// text je dlouhej jak subject a text zacina subjectem -> schovat subject
            if( item.optString("text").length() >= item.optString("subject").length() )
            	if ( item.optString("text").substring(0,item.optString("subject").length()).equals(item.optString("subject")) )
            		subject.setVisibility(View.GONE);
            

            myView.setClickable(true);
            
            // Returning false reports the long click as not handled.
            myView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					return false;
				}
            });
            
            return myView;
           	
        } // getItem
    	
  	  
    } //listitem

    
    /**
     * The context is kept because getView passes it to every row for the nick lookup.
     */
    public MessageDetailAdapter(Context context, JSONArray list) {
        c = context;
        messages = list;
        inflater = (LayoutInflater) c.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(c);
    }
  
    
    public int getCount() {
    	// A null array gives an empty list instead of throwing.
    	return (messages == null) ? 0 : messages.length();
    }
     
    /**
     * Always null; row data is read straight from messages by position.
     */
    public Object getItem(int i) {
        return null;
    }
     
    public long getItemId(int position) {
    	long l=0;
    	try {
    		// The id is stored as a string and parsed, e.g. "id":"42" gives 42. A missing key, a
    		// non-numeric value or a bad position leaves 0, so such rows all share the id 0.
    		l = Long.parseLong(  messages.getJSONObject(position).getString("id")  );
    	} catch (Exception e) {}
    	return l;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view=null;
    	try {
    		// A fresh MessageListItem is made for each row only to call getItem. An exception from
    		// getJSONObject or getItem leaves view null.
    		view = new MessageListItem().getItem(c, messages.getJSONObject(position));
    	} catch (Exception e) {}
    	return view;
    }
    
     
}
