/*
 * Shows the signed-in user's answers in a list, which getMyAnswersList loads from BytyComm on a
 * background thread, with an empty-state text when nothing comes back. A long press on a row
 * offers deletion through callDeleteAnswer, which on success clears the list and starts a fresh
 * load. The Menu key and the top-bar menu button both open BoxMenu for a result, and an OK result
 * reloads the list and refreshes the counters. Pressing Home sets apponstopped, so the next
 * onStart sends the user to the pre-home screen through Router.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import libs.BytyComm;
import libs.MainActivity;
import libs.MeOdpovediListAdapter;
import libs.Preferences;
import libs.Router;
import libs.TangerUtils;

import org.json.JSONArray;

public class MyAnswers extends MainActivity {
	
	private final int REQ_CODE_MENU = 2;
	/**
	 * Set only by the Home key case in onKeyDown and never cleared, so once true every later
	 * onStart routes to Router.prehome.
	 */
	private boolean apponstopped = false;
	private ListView odp_list = null;
	
	@Override
    public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if (apponstopped) {
			Router.prehome(this);
		}
	}
	
	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On releases before Ice Cream Sandwich this window type lets the Home key reach
        // onKeyDown, where the KEYCODE_HOME case relies on it.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            //don't do anything
	        	break;
	        case KeyEvent.KEYCODE_HOME:
	        	moveTaskToBack(true);	        	
	        	this.apponstopped=true;
	        	break;
	        	
	        default: break;
		}//end switch
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    boolean wasHandled = false;
	    
	    if (keyCode==KeyEvent.KEYCODE_MENU) {
	    	
	    	Intent i = new Intent(this, BoxMenu.class);
	        // The extra carries the activity's toString text, not a reference to the activity.
	        i.putExtra("context", String.valueOf(this));
	        i.putExtra("new_msg", this.new_msg);
			i.putExtra("new_ans", this.new_ans);
	        // Returning true below consumes the key so the framework does not also handle Menu;
	        // the result comes back in onActivityResult under REQ_CODE_MENU.
	        startActivityForResult(i, REQ_CODE_MENU);   
	        
	        wasHandled=true;
	    }
	    
	    if (!wasHandled) return super.onKeyUp(keyCode, event);
	    else return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_answers);
		
		initTopBar(this);
		
		topbar_menu.setOnClickListener(new View.OnClickListener() {
    		@Override
            public void onClick(View v) {
    			Intent i = new Intent(c, BoxMenu.class);
		        i.putExtra("context", String.valueOf(c));
		        i.putExtra("new_msg", new_msg);
				i.putExtra("new_ans", new_ans);
		        startActivityForResult(i, REQ_CODE_MENU);
    		}
    	});
		
		odp_list = (ListView)findViewById(R.id.odp_list);

		// Without a connection no task runs, and both the list and the empty text keep their
		// layout visibility.
		if(TangerUtils.isConnectedToNetwork(this)) {	
			new getMyAnswersList(this).execute();
		}	
	}
	
	private class getMyAnswersList extends AsyncTask<String,Void,JSONArray> {
        private Context context;
        
        /**
         * Runs on the calling thread, so the top-bar spinner shows before the request starts;
         * onPostExecute hides it again.
         */
        private getMyAnswersList(Activity activity) {
            this.context = activity;    
            topbar_progress.setVisibility(View.VISIBLE);
        }
        
        @Override
        protected JSONArray doInBackground(String... arg0) {
        	BytyComm client = new BytyComm(this.context);
       			return client.getMyAnsList();
        }
        
        @Override
        protected void onPostExecute(final JSONArray result) {	
        	
        	MeOdpovediListAdapter eolistadapter = null;
            // Any exception while building the adapter leaves eolistadapter null, and the branch
            // below treats that like an empty list.
            try {
            	eolistadapter = new MeOdpovediListAdapter(this.context, result);
            } catch (Exception e) {}
            
            TextView tv_no = (TextView) findViewById(R.id.tv_nolist);
   			
   			if (eolistadapter == null || eolistadapter.isEmpty()) {
       			odp_list.setVisibility(View.GONE);
       			tv_no.setVisibility(View.VISIBLE);
       		}else {
       			tv_no.setVisibility(View.GONE);
       			odp_list.setAdapter(eolistadapter);
       			odp_list.setVisibility(View.VISIBLE);
       		}
   			
   			// Registers the list for long-press menus after each load; onCreateContextMenu then
   			// matches it by the odp_list id.
   			registerForContextMenu(odp_list);
   			
   			topbar_progress.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    switch(requestCode) { 
	    	case (REQ_CODE_MENU): { 
	    		if (resultCode == Activity.RESULT_OK) {
	    			// The list reload and the counter checks run only when online, and the counter
	    			// checks only for a logged-in user.
	    			if (TangerUtils.isConnectedToNetwork(this)) {
	    				new getMyAnswersList(this).execute();
	    				
	    			    if (Preferences.isLogged(this)) {
	    			    	new checkMsgCount().execute();
	    					new checkAnsCount().execute();
	    				}
	    			}
	    		}
	    		break;
	    	}
	    }		
	}
	
	private static final int MENU_DELETE = Menu.FIRST;
	private static final int MENU_EDIT = Menu.FIRST + 2;
	
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { 
		super.onCreateContextMenu(menu, v, menuInfo); 
		
		if(v.getId()==R.id.odp_list) {
			menu.setHeaderTitle("Akce"); 
			// Only a delete entry is added, and its id MENU_DELETE is what onContextItemSelected
			// switches on.
			menu.add(0, MENU_DELETE, 0, R.string.ans_del_menu_del);
		} 
	}
	
	@Override 
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()) { 
		    case MENU_DELETE: {
				AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				
				// The adapter's item id for the pressed row is passed to ansDelete as its only
				// argument.
				new callDeleteAnswer(this).execute(odp_list.getAdapter().getItemId(cmi.position));
				
				//refresh list in delete task
				return true; 
		    }
		    
		    default: break;
		}
		
		return super.onContextItemSelected(item); 
	} 
	
	private class callDeleteAnswer extends AsyncTask<Long,Void,Integer> {
        private Context context;
        private Activity activity;        
        
        private callDeleteAnswer(Activity activity) {
        	this.context = activity;
        	this.activity = activity;
        	topbar_progress.setVisibility(View.VISIBLE);
        }
        
        @Override
        protected Integer doInBackground(Long... arg0) {
        	BytyComm client = new BytyComm(context);
       		return client.ansDelete(arg0[0]);
        }
        
        @Override
        protected void onPostExecute(Integer result) {
        	topbar_progress.setVisibility(View.GONE);
        	
        	// ansDelete returning 0 means success; any other value shows the error toast and
        	// leaves the list as it was.
        	if (result==0) {
        		TangerUtils.myToast(context, R.string.ans_del_ok);
        		
        		// Clearing the adapter first keeps the deleted row from showing while the reload
        		// runs; getMyAnswersList then fills or hides the list.
        		if (odp_list!=null) odp_list.setAdapter(null);
        		
        		//refresh list
        		new getMyAnswersList(activity).execute();
			} else {
				TangerUtils.myToast(context, R.string.ans_del_err);
			}
        }
	}
}
