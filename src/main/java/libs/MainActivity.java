/*
 * Base activity that wires a shared top bar with home, alert, progress and menu controls, and
 * reports activity start and stop to analytics. initTopBar must run after a layout holding these
 * view ids is set, since each view is looked up and used at once. When online and logged in, it
 * starts two background counts, one for new messages and one for new answers. When each count
 * finishes, it stores its value and shows the alert icon if either count is above zero.
 */
package libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

import cz.cylenia.byty.cz.R;

public class MainActivity extends Activity{
	
    protected ImageView topbar_home;
	public ImageView topbar_alert;
	public ImageView topbar_menu;
	public ProgressBar topbar_progress;
    protected Context c;
	
    /**
     * -2 is not positive, so a count not yet reported never shows the icon.
     */
    public int new_msg = -2;
    public int new_ans = -2;
	
	public class checkMsgCount extends AsyncTask<String, Void, Integer> {
	    protected Integer doInBackground(String... urls) {
	    	TangerComm tc = new TangerComm(c);
	        return tc.getNewMsgCount(false);
	    }
	    /**
	     * Shows the alert if either count is positive, else hides it. The two tasks finish
	     * independently, and whichever finishes second sees both counts.
	     */
	    protected void onPostExecute(Integer result) {
	       	new_msg = result;
	        if(topbar_alert != null){
	    		if(new_msg > 0 || new_ans > 0){
	        		topbar_alert.setVisibility(View.VISIBLE);
	        	}else{
	        		if(topbar_alert != null) topbar_alert.setVisibility(View.GONE);
	        	}
	        }
	    }
	}
	
	public class checkAnsCount extends AsyncTask<String, Void, Integer> {
	    protected Integer doInBackground(String... urls) {
	    	BytyComm tc = new BytyComm(c);
	        return tc.getNewAnsCount(false);
	    }
	    protected void onPostExecute(Integer result) {
	       	new_ans = result;
	        if(topbar_alert != null){
	    		if(new_msg > 0 || new_ans > 0){
	        		topbar_alert.setVisibility(View.VISIBLE);
	        	}else{
	        		if(topbar_alert != null) topbar_alert.setVisibility(View.GONE);
	        	}
	        }
	    }
	}	
	
	public void initTopBar(Context c){
		this.c = c;
		// The notification service starts only for a logged-in user whose preference enables it.
		if(Preferences.isLogged(c) && Preferences.getPrefService(c)){
	        startService(new Intent(c, NorificationService.class));
		}
		// Home button
        topbar_home = (ImageView)findViewById(R.id.topbar_home);
	    topbar_home.setClickable(true);
	    topbar_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Router.home(c);
			}
	    });
	    
	    // Alert message button
	    topbar_alert = (ImageView)findViewById(R.id.topbar_alert);
	    // Hidden until a finished count turns it on.
	    topbar_alert.setVisibility(View.GONE);
	    
	    // Progress
	    topbar_progress = (ProgressBar)findViewById(R.id.topbar_progressbar);
	    topbar_progress.setClickable(false);
	    topbar_progress.setVisibility(View.GONE);
	    
	    // Menu button
        topbar_menu = (ImageView)findViewById(R.id.topbar_menu);
		topbar_menu.setClickable(true);
		
	    // Check count of new message
        if(TangerUtils.isConnectedToNetwork(c) && Preferences.isLogged(c)){
	        new checkMsgCount().execute();
	        new checkAnsCount().execute();
        }
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Reports start and stop to EasyTracker, so analytics records each visible session of any
	    // subclass.
	    EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	}
}
