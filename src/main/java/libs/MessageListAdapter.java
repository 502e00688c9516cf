/*
 * Feeds a list view with one summary row per entry of a JSONArray. Each row shows the avatar, the
 * nick coloured by gender, the subject, the date and an unread highlight. getView builds a new row
 * on each call through the inner MessageListItem.getItem. Tapping a row opens the conversation
 * with that user through Router.msgDetail, and rows report user_id as their item id. Fields are
 * read with the throwing JSON getters inside one try block, so a missing key stops filling the row
 * at that point, but the inflated row is still returned.
 */
package libs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class MessageListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * The loader is static, so the newest adapter's loader is used by all rows.
	 */
	static ImageLoader imageLoader;
	private Context c;
    JSONArray messages;
    
    class MessageListItem extends Activity {
      	  
    	public View getItem(Context c, final JSONObject item) {
    		View myView=null;
        	myView = inflater.inflate(R.layout.msglist_item_without, null);
            	
            	try {
            	
                ImageView avatar = (ImageView) myView.findViewById(R.id.msglist_item_avatar);
                String fotecka=item.getString("user_avatar");
                if (fotecka.endsWith("/0_s.jpg"))
            		avatar.setImageResource(R.drawable.zena_bez);
            	else if (fotecka.endsWith("/1_s.jpg"))
            		avatar.setImageResource(R.drawable.muz_bez);
            	else {
                    imageLoader.DisplayImage( fotecka, avatar, R.drawable.nophoto );
            	}
                avatar.setClickable(false);
                
                TextView nick = (TextView) myView.findViewById(R.id.msglist_item_nick);
                // A user_gender of 0 colours the nick red; any other value colours it blue.
                nick.setTextColor( item.getInt("user_gender")==0 ? Color.RED : Color.BLUE );
                nick.setText(item.getString("user_nick"));
                nick.setClickable(false);
                
                // Only unread entries get the bottomline_hl background; read ones keep the
                // layout's own background.
                if ( item.getBoolean("read") == false) 
                	myView.setBackgroundResource(R.drawable.bottomline_hl);
                
                
                TextView subject = (TextView) myView.findViewById(R.id.msglist_item_subject);
                subject.setText(item.getString("subject"));
                
                TextView date_tv = (TextView) myView.findViewById(R.id.msglist_item_date);
                date_tv.setText(item.getString("date"));
            
            
                ImageView img = (ImageView) myView.findViewById(R.id.msglist_item_next);
                img.setVisibility(View.VISIBLE);

                myView.setClickable(true);
                
                myView.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						return false;
					}
                });
                

                // The listener is attached last, so a row whose JSON lacked any earlier key gets
                // no click listener. user_id and user_nick are read again at tap time, and a
                // JSONException there makes the tap do nothing.
                myView.setOnClickListener( new View.OnClickListener() {
					public void onClick(View v) {
		                try {
		                	// The adapter's stored context is passed to Router, not the inner
		                	// object.
		                	Router.msgDetail(MessageListAdapter.this.c, item.getLong("user_id"), item.getString("user_nick")  );
		                } catch (JSONException e) {}
					}
	            });
                		
            } catch (JSONException e) {}

            return myView;
            
        } // getItem
		
    }
    
    
    public MessageListAdapter(Context context, JSONArray list) {
        c = context;
        messages = list;
        inflater = (LayoutInflater) c.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(c);
    }
  
    
    public int getCount() {
    	return (messages == null) ? 0 : messages.length();
    }
     
    public Object getItem(int i) {
        return null;
    }
     
    public long getItemId(int position) {
    	long l=0;
    	try {
    		// The id comes from user_id, so two entries for the same user share an id. A failed
    		// lookup or parse gives 0.
    		l = Long.parseLong(  messages.getJSONObject(position).getString("user_id")  );
    	} catch (Exception e) {}
    	return l;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view=null;
    	try {
    		// Exceptions from the lookup are swallowed, and the row is then null.
    		view = new MessageListItem().getItem(c, messages.getJSONObject(position));
    	} catch (Exception e) {}
    	return view;
    }
    
     
}
