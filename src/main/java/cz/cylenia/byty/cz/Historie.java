/*
 * Lists the stored history entries and lets the user delete them from a context menu. loadHistorie
 * rereads everything from DatabaseHandler and switches between the list and a "nothing here" text;
 * it runs in onCreate, onResume, after a successful menu result and after each delete. Both the
 * menu key and the top-bar menu button open BoxMenu for a result, passing "view" or "hide" with 4
 * depending on whether any history exists. An OK result reloads the list and, when logged in and
 * online, starts checkMsgCount and checkAnsCount.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;

import libs.DatabaseHandler;
import libs.HistorieAL;
import libs.HistorieListAdapter;
import libs.MainActivity;
import libs.Preferences;
import libs.TangerUtils;

public class Historie extends MainActivity {

	/**
	 * Item id added in onCreateContextMenu and matched in onContextItemSelected.
	 */
	private static final int MENU_DELETE = 2;
	
	private TextView tv_no = null;
	private ListView histlist = null;
	
	
	/**
	 * Matched in onActivityResult to handle the BoxMenu result.
	 */
	private final int REQ_CODE_MENU = 1;

	/**
	 * Kept so a context-menu position can be mapped back to its database ID.
	 */
	ArrayList<HistorieAL> historie;
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// onResume always follows onCreate, so the list is loaded twice on first start.
		loadHistorie();
		
		
	}

	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Applies only below Ice Cream Sandwich.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// The key event is still passed to super afterwards.
			moveTaskToBack(true);

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_MENU) {

			DatabaseHandler mydb = new DatabaseHandler(this);
			// Counted each time the key is released, unlike the top-bar listener.
			int countpolozek = mydb.getHistorieCount();

			Intent i = new Intent(this, BoxMenu.class);
			i.putExtra("context", String.valueOf(this));
			i.putExtra("new_msg", new_msg);
			i.putExtra("new_ans", new_ans);
			if(countpolozek > 0)
			{//muzu pouzit vygumovat
				// With entries, item 4 is shown; with none it is hidden through the "hide" extra.
				i.putExtra("view", 4);	
			}else{//skryj polozku
				i.putExtra("hide", 4);
			}
			
			startActivityForResult(i, REQ_CODE_MENU);

		} else {
			// Keys other than menu keep their default handling.
			result = super.onKeyUp(keyCode, event);
		}

		return result;

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historie);
		
		initTopBar(this);

		DatabaseHandler mydb = new DatabaseHandler(this);
		// Captured once, so the top-bar menu does not see entries deleted later in this activity.
		final int countpolozek = mydb.getHistorieCount();
		
		topbar_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(c, BoxMenu.class);
				i.putExtra("context", String.valueOf(c));
				i.putExtra("new_msg", new_msg);
				i.putExtra("new_ans", new_ans);
				if(countpolozek > 0)
				{//muzu pouzit vygumovat
					i.putExtra("view", 4);	
				}else{//skryj polozku
					i.putExtra("hide", 4);
				}
				
				startActivityForResult(i, REQ_CODE_MENU);
			}
		});
		
		histlist = (ListView) findViewById(R.id.hist_list);
		tv_no = (TextView) findViewById(R.id.tv_nolist);
			
		loadHistorie();
		
		
	}
	
	

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// zpracuj navratovou hodnotu z menu

		case (REQ_CODE_MENU):

			// A cancelled menu leaves the list and counters untouched.
			if (resultCode == Activity.RESULT_OK) {
					
				loadHistorie();
			
				if (Preferences.isLogged(this) == true) {

					if (TangerUtils.isConnectedToNetwork(this)) {
						
						// Both tasks run only when the user is logged in and a network is
						// connected.
						new checkMsgCount().execute();
						new checkAnsCount().execute();

					} 

				} 

			}

			break;

		}
		
	}
	
	
	
	private void loadHistorie()
	{
		
		DatabaseHandler mydb = new DatabaseHandler(this);

		historie = mydb.getAllHistorie();

		HistorieListAdapter adapter = new HistorieListAdapter(Historie.this, R.layout.histlist_item, historie);

		// In the empty case the list keeps whatever adapter it had before and is only hidden.
		if (adapter.isEmpty() == true) {
			histlist.setVisibility(View.GONE);
			tv_no.setVisibility(View.VISIBLE);
		} else {
			tv_no.setVisibility(View.GONE);
			histlist.setAdapter(adapter);
			histlist.setVisibility(View.VISIBLE);
		}
		
		// Registered on every load; the menu is only built for the list view.
		registerForContextMenu(histlist);
		
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		
		super.onCreateContextMenu(menu, v, menuInfo);

		if (v.getId() == R.id.hist_list) {
			menu.setHeaderTitle("Akce").add(Menu.NONE, MENU_DELETE, 0, R.string.hist_del_menu_del);
			
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean result = true;
		
		switch (item.getItemId()) {
		case MENU_DELETE:

			AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

			try {
				DatabaseHandler mydb = new DatabaseHandler(this);
				// cmi.position indexes historie, which matches the adapter because loadHistorie
				// sets both from the same list. Any failure shows the error toast instead.
				mydb.deleteHistorie(historie.get(cmi.position).getID());
				TangerUtils.myToast(this, R.string.hist_del_ok);
				loadHistorie();
			} catch (Exception e) {
				TangerUtils.myToast(this, R.string.hist_del_err);
			}

			break;
			
			default:
				// Items other than delete keep their default handling.
				result = super.onContextItemSelected(item); 
		}
		
		return result;
	}

	
	
	
}
