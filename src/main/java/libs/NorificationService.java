/*
 * Runs as a background service that polls two counters every five minutes, each on its own Timer
 * thread: new messages through TangerComm and new answers through BytyComm. A poll runs only when
 * a nick is stored, the user is logged in and the device reports a network connection. When a
 * count is above zero and differs from the last notified one, a notification is posted under its
 * own fixed id. Tapping it opens MessageList or Me_inzeraty. onDestroy removes both notifications
 * and stops both timers, and the LocalBinder lets clients in the same process get the service
 * object.
 */
package libs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cz.cylenia.byty.cz.Me_inzeraty;
import cz.cylenia.byty.cz.MessageList;
import cz.cylenia.byty.cz.R;

import java.util.Timer;
import java.util.TimerTask;

public class NorificationService extends Service {
	
			/**
			 * Separate ids let both notifications show at once, and each new post replaces the
			 * earlier one with the same id.
			 */
			public static final int NOTIFICATION_MSG = 88;
			public static final int NOTIFICATION_ANS = 89;
			private NotificationManager mNM;
			private NotificationManager aNM;
			private Timer timer = new Timer();
			private Timer timer2 = new Timer();
			/**
			 * These hold the last count that was notified. A count of 0 resets them, so new messages
			 * after all were read are announced even when their count equals the stored one.
			 */
			private int last_msg = 0;
			private int last_ans = 0;
			
		    public class LocalBinder extends Binder {
		    	public NorificationService getService() {
		    		return NorificationService.this;
		        }
		    }
		    
		    @Override
		    public void onCreate() {
		    	super.onCreate();
		    	mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		    	
		    	// A delay of 0 makes the first poll run at once, then every 1000*60*5 = 300000 ms
		    	// at a fixed rate. The task runs on the timer's own thread, which is the only
		    	// place last_msg changes.
		    	timer.scheduleAtFixedRate( new TimerTask() {
		            public void run() {
	            		if( !Preferences.getNick(NorificationService.this).equals("") && Preferences.isLogged(NorificationService.this) ) {                	            	
			            	if (TangerUtils.isConnectedToNetwork(NorificationService.this)) {
			            		int new_msgs=new TangerComm(NorificationService.this).getNewMsgCount(true); 
	            				// Example: polls returning 3, 3, 4, 2, 0, 2 notify on 3, 4, 2 and
	            				// the last 2. The second 3 is skipped as unchanged, and 0 only
	            				// resets the stored count.
	            				if (new_msgs > 0 && last_msg != new_msgs) {
	            					showNotification( new_msgs );
	            					last_msg = new_msgs;
	            				} else if (new_msgs == 0) last_msg = 0;
			            	}
	            		}
		            }
		    	}, 0, 1000*60*5 ); // 5min
		    	aNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		    	timer2.scheduleAtFixedRate( new TimerTask() {
		            public void run() {
	            		if( !Preferences.getNick(NorificationService.this).equals("") && Preferences.isLogged(NorificationService.this) ) {                	            	
			            	if (TangerUtils.isConnectedToNetwork(NorificationService.this)) {
			            		int new_ans=new BytyComm(NorificationService.this).getNewAnsCount(true);
	            				// The same rule as for messages applies, tracked separately in
	            				// last_ans.
	            				if (new_ans > 0 && last_ans != new_ans) {
	            					showNotification2( new_ans );
	            					last_ans = new_ans;
	            				} else if (new_ans == 0) last_ans = 0;
			            	}
	            		}
		            }
		    	}, 0, 1000*60*5 ); // 5min
		    }
		        
			@Override
			public int onStartCommand(Intent intent, int flags, int startId) {
		        // START_STICKY asks the system to recreate the service after it is killed, which
		        // restarts both timers in onCreate.
		        return START_STICKY;
		    }
			
			@Override
			public IBinder onBind(Intent intent) {
				// mBinder is set by a field initializer, so it exists before any bind call.
				return mBinder;
			}		

			@Override
		    public void onDestroy() {
				super.onDestroy();			
				// Cancel the notifications
		        mNM.cancel(NOTIFICATION_MSG);
		        aNM.cancel(NOTIFICATION_ANS);
		        // Timer.cancel stops further polls; a poll already running still finishes.
		        timer.cancel();
		        timer2.cancel();
		    }
			
	
		    // This is the object that receives interactions from clients.
		    private final IBinder mBinder = new LocalBinder();

		    /**
		     * Show a notification about new messages.
		     */
		    private void showNotification(int new_msgs) {
		    	String hdr="", msg="";
        		// These are Czech plural forms: 1 takes the singular, 2 to 4 take one plural form,
        		// and 5 or more take the other. For example, 3 gives "nové vzkazy" and 7 gives
        		// "nových vzkazů".
        		if (new_msgs==1) {
        			hdr="Byty.cz - nový vzkaz";
        			msg="Máš jeden nový vzkaz!";
        		} else if (new_msgs > 1 && new_msgs < 5) {
        			hdr="Byty.cz - nové vzkazy";
        			msg="Máš "+new_msgs+" nové vzkazy!";
        		} else {
        			hdr="Byty.cz - nové vzkazy";
        			msg="Máš "+new_msgs+" nových vzkazů!";
        		}
    			// The message text also serves as the ticker text, stamped with the current time.
    			Notification notification = new Notification(R.drawable.zpravy, msg, System.currentTimeMillis());
    	        Intent intentX = new Intent(this, MessageList.class);
    	     	intentX.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // reuses an activity already on top
    	        // Both notifications use request code 5, but their intents target different activities,
    	        // so the two PendingIntents stay distinct.
    	        PendingIntent contentIntent = PendingIntent.getActivity(this, 5, intentX, 0);

    	        // Set the info for the views that show in the notification panel.
    	        notification.setLatestEventInfo(this, hdr, msg, contentIntent);
    	        // Auto-cancel removes the notification once it is tapped.
    	        notification.flags|=Notification.FLAG_AUTO_CANCEL ;
    	        // Sound and vibration defaults are added only when enabled in Preferences;
    	        // otherwise neither default is set.
    	        if (Preferences.getPrefServiceSound(NorificationService.this))
    				notification.defaults |= Notification.DEFAULT_SOUND;
    			if (Preferences.getPrefServiceVibra(NorificationService.this))
    				notification.defaults |= Notification.DEFAULT_VIBRATE;
    			
    	        mNM.notify(NOTIFICATION_MSG, notification);
		    }
			
			/**
		     * Show a notification about new answers.
		     */
		    private void showNotification2(int new_ans) {
		    	String hdr="", msg="";
        		if (new_ans==1) {
        			hdr="Byty.cz - nová odpověď";
        			msg="Máte jednu novou odpověď!";
        		} else if (new_ans > 1 && new_ans < 5) {
        			hdr="Byty.cz - nové odpovědi";
        			msg="Máte "+new_ans+" nové odpovědi!";
        		} else {
        			hdr="Byty.cz - nové odpovědí";
        			msg="Máte "+new_ans+" nových odpovědí!";
        		}
    			Notification notification = new Notification(R.drawable.newodpoved, msg, System.currentTimeMillis());
    	        Intent intentX = new Intent(this, Me_inzeraty.class);
    	     	intentX.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // reuses an activity already on top
    	        PendingIntent contentIntent = PendingIntent.getActivity(this, 5, intentX, 0);

    	        // Set the info for the views that show in the notification panel.
    	        notification.setLatestEventInfo(this, hdr, msg, contentIntent);
    	        notification.flags|=Notification.FLAG_AUTO_CANCEL ;
    	        if (Preferences.getPrefServiceSound(NorificationService.this))
    				notification.defaults |= Notification.DEFAULT_SOUND;
    			if (Preferences.getPrefServiceVibra(NorificationService.this))
    				notification.defaults |= Notification.DEFAULT_VIBRATE;
    			
    	        aNM.notify(NOTIFICATION_ANS, notification);
		    }
	} // cls NorificationService
