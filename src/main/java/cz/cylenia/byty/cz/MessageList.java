/*
 * Lists the user's conversations and lets the user delete a whole conversation with a long-press.
 * Each onResume reloads the list through getMsgList and, for a logged-in user, the unread
 * counters, so the data is fresh on every return to this screen. The two AsyncTask classes share
 * msg_list and the inherited topbar_progress: each shows progress on creation and hides it in
 * onPostExecute. A successful delete clears the adapter and starts a new getMsgList.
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

import libs.MainActivity;
import libs.MessageListAdapter;
import libs.Preferences;
import libs.Router;
import libs.TangerComm;
import libs.TangerUtils;

import org.json.JSONArray;

public class MessageList extends MainActivity
{
	/**
	 * Stays null until onCreate looks it up; the delete task checks for null before clearing it.
	 */
	private ListView msg_list = null;
	private final int REQ_CODE_MENU = 2;
	private static final int MENU_DELETE = Menu.FIRST;
	private boolean apponstopped = false;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the front, including the first one right after onCreate, so this
		// is where the list is loaded.
		if(TangerUtils.isConnectedToNetwork(this)) {
			new getMsgList(MessageList.this).execute();
			if(Preferences.isLogged(this)) {
				new checkMsgCount().execute();
				new checkAnsCount().execute();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (apponstopped)
			Router.prehome(MessageList.this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    	getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back branch is empty, so Back and Home both go on to the default handling; Home also
		// sends the task back and sets apponstopped for onStart.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
		}
		else if(keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);
            apponstopped = true;
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retval;
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			Intent i = new Intent(this, BoxMenu.class);
			i.putExtra("context",String.valueOf(this));
			i.putExtra("new_msg", this.new_msg);
			i.putExtra("new_ans", this.new_ans);
			startActivityForResult(i,REQ_CODE_MENU);
			retval = true;
		}
		else retval = super.onKeyUp(keyCode, event);
		return retval;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	    switch(requestCode) {
	    	case REQ_CODE_MENU:
	    		if(resultCode == Activity.RESULT_OK) {
	    			// Only the counters are refreshed here; the list reloads in onResume, which
	    			// runs when this activity comes back to the front.
	    			if(Preferences.isLogged(this) && TangerUtils.isConnectedToNetwork(this)) {
    					new checkMsgCount().execute();
    					new checkAnsCount().execute();
	    			}
	    		}
	    		break;
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);

		initTopBar(this);
  		topbar_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(c, BoxMenu.class);
				i.putExtra("context",String.valueOf(c));
				i.putExtra("new_msg", new_msg);
				i.putExtra("new_ans", new_ans);
				startActivityForResult(i,REQ_CODE_MENU);
			}
		});

		msg_list = (ListView) findViewById(R.id.msg_list);

	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        if (v.getId() == R.id.msg_list) {
            // The entry's label is the delete-all one, because the handler removes the whole
            // conversation for the pressed row.
            menu.setHeaderTitle("Akce").add(0, MENU_DELETE, 0, R.string.msg_del_menu_del_all);
        }

    }

	@Override
    public boolean onContextItemSelected(MenuItem item) {

        switch(item.getItemId()) {

            case MENU_DELETE:
                AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
                // The pressed row's adapter item id is passed to msgDeleteChat as the conversation
                // to delete.
                new callDeleteMessChat(this).execute(msg_list.getAdapter().getItemId(cmi.position));

                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

	private class callDeleteMessChat extends AsyncTask<Long, Void, Boolean> {
		private Context context;
		private Activity activity;

		private callDeleteMessChat(Activity activity) {
			this.context = activity;
			this.activity = activity;
			topbar_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			topbar_progress.setVisibility(View.GONE);
			if(result) {
				TangerUtils.myToast(context, R.string.msg_del_ok_all);
				// The adapter is cleared before the reload so the deleted conversation disappears
				// at once instead of staying until getMsgList finishes.
				if(msg_list != null)
					msg_list.setAdapter(null);
				new getMsgList(activity).execute();
			}
			else
				TangerUtils.myToast(context, R.string.msg_del_err_all);
		}

		@Override
		protected Boolean doInBackground(Long... params) {
			TangerComm msglib = new TangerComm(context);
			return msglib.msgDeleteChat(params[0]);
		}
	}

	private class getMsgList extends AsyncTask<String, Void, JSONArray> {
		private Context context;

		private getMsgList(Activity activity) {
			this.context = activity;
			topbar_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			MessageListAdapter adapter = null;
			try {
				// If the adapter cannot be built it stays null, and the check below then treats it
				// like an empty list.
				adapter = new MessageListAdapter(context, result);
			}
			catch(Exception e) {
			}

			TextView tv_no = (TextView) findViewById(R.id.tv_nolist);
			// A null or empty adapter hides the list and shows the tv_nolist text; otherwise the
			// order is reversed and the new adapter is attached.
			if(adapter == null || adapter.isEmpty()) {
				msg_list.setVisibility(ListView.GONE);
				tv_no.setVisibility(TextView.VISIBLE);
			}
			else {
				tv_no.setVisibility(TextView.GONE);
				msg_list.setAdapter(adapter);
				msg_list.setVisibility(ListView.VISIBLE);
			}

			// Runs after every load, even an empty one, so the list is registered before any row
			// can be pressed.
			registerForContextMenu(msg_list);

			topbar_progress.setVisibility(View.GONE);
		}

		@Override
		protected JSONArray doInBackground(String... arg0) {
			TangerComm msglib = new TangerComm(context);
			return msglib.getMsgList();
		}
	}
}
