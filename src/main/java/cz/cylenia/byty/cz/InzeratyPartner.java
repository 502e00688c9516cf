/*
 * Lists the listings of one partner, identified by the ad_usr_id extra, in a ListView that loads
 * more pages as the user scrolls. Each load is a getInzPartnerList task. It calls
 * BytyComm.searchBasic in the background for page adapter.page + 1, then on the UI thread adds the
 * returned array to the adapter and tells the EndlessScrollListener whether more pages exist. The
 * menu (BoxMenu) opens from the top bar button or the MENU key. Returning with RESULT_OK clears
 * the list, reloads it and, for a logged-in user, refreshes the message and answer counters. A
 * HOME press caught by onKeyDown sets a flag that makes the next onStart call Router.prehome.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import libs.BytyComm;
import libs.EndlessScrollListener;
import libs.InzListPartnerAdapter;
import libs.MainActivity;
import libs.Preferences;
import libs.Router;
import libs.TangerUtils;

import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONArray;

public class InzeratyPartner extends MainActivity {

	private ListView inz_list = null;
	private InzListPartnerAdapter adapter;
	private EndlessScrollListener scrollListener;
	private TextView tvpasek = null;
	private final int REQ_CODE_MENU = 1;

	private long ad_usr_id = 0;
	
	private String partnerName = "";
	
	/**
	 * Set to true only in onKeyDown on HOME; read in onStart.
	 */
	private boolean apponstopped = false;


	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public void onStart() {
            super.onStart();

            // Once HOME has been caught, each later start of this activity goes through
            // Router.prehome.
            if(apponstopped) {

     			Router.prehome(this);

            }
    }
	
	@Override
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    
	    //Тип окна keyguard для перехвата кнопки HOME - только до ICS
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	    {
	    	this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
	    }
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		
		if ( keyCode == KeyEvent.KEYCODE_HOME )
		{
			// The task moves to the background and the flag is set. The key event is still passed
			// on to super afterwards.
			moveTaskToBack(true);
			apponstopped = true;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // MENU is handled on key-up. Returning true stops default handling; the Intent built here
        // matches the one from the top-bar button.
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {
        	Intent i = new Intent(InzeratyPartner.this, BoxMenu.class);
			// Passes the activity's toString text as the context extra, plus the current new_msg
			// and new_ans counters inherited from MainActivity.
			i.putExtra("context", String.valueOf(this));
			
			i.putExtra("new_msg", new_msg);
			i.putExtra("new_ans", new_ans);
			
			startActivityForResult(i, REQ_CODE_MENU);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inzeraty_partner);

		initTopBar(this);

		Bundle b = getIntent().getExtras();
		if(b != null) {

			ad_usr_id = b.getLong("ad_usr_id", 0);

			partnerName = b.getString("partnerName");

		}

		tvpasek = (TextView)findViewById(R.id.pasek_title);
		Resources res = getResources();
		// The partner name is put into the title resource's format; if the extra was missing, the
		// name is null.
		String a_text = res.getString(R.string.title_activity_partner, partnerName);
		tvpasek.setText(a_text);

		inz_list = (ListView) findViewById(R.id.inz_list);
		adapter = new InzListPartnerAdapter(this);
		inz_list.setAdapter(adapter);

		//Регистрация ListView на обработку прокрутки и "бесконечную" подгрузку
		scrollListener = new EndlessScrollListener(inz_list, new EndlessScrollListener.RefreshList() {
			@Override
			public void onRefresh(int pageNumber) {

				//Подгружаем следующую страницу, только если она есть и есть связь
				if (scrollListener.hasMorePages && TangerUtils.isConnectedToNetwork(InzeratyPartner.this)) {
					new getInzPartnerList(InzeratyPartner.this).execute();
				}
			}
		});

		inz_list.setOnScrollListener(scrollListener);


		//Для вызова Меню с кнопки
		topbar_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(InzeratyPartner.this, BoxMenu.class);
				i.putExtra("context", String.valueOf(InzeratyPartner.this));
				
				i.putExtra("new_msg", new_msg);
				i.putExtra("new_ans", new_ans);
				
				startActivityForResult(i, REQ_CODE_MENU);

			}
		});


	}

	
	//******* ПОСЛЕ ВОЗВРАТА ИЗ ВЫЗВАННОГО ACTIVITY
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// После возврата из меню
		case REQ_CODE_MENU: {
			// The list is reloaded only when the menu returns RESULT_OK and a network is
			// available; otherwise the current list stays.
			if (resultCode == RESULT_OK) {

				if(TangerUtils.isConnectedToNetwork(InzeratyPartner.this)) {

					// Old items are cleared before the reload so the new results do not add to the
					// old ones.
					adapter.clearItems();
					new getInzPartnerList(InzeratyPartner.this).execute();
					//И обновим счетчики сообщений и ответов

					if(Preferences.isLogged(InzeratyPartner.this)) {
						new checkMsgCount().execute();
						new checkAnsCount().execute();
					}

				}

			}
		}  break;

		}
	}
	
	
	private class getInzPartnerList extends AsyncTask<String, Void, JSONArray> {
		

		private Context context;
		
		/**
		 * This constructor runs on the thread that creates the task, here the UI thread, and shows
		 * the progress indicator that onPostExecute hides.
		 */
		private getInzPartnerList(Activity activity) {
			context = activity;
			topbar_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONArray result) {

			TextView tv_no = (TextView)findViewById(R.id.tv_nolist);

			// A null result, which includes a swallowed JSONRPCException, ends paging just like an
			// empty page does, and says so; a refresh from the menu loads again.
			if(result ==null || result.length()==0) {
				//Больше страниц нет
				scrollListener.noMorePages();
				if(result == null) TangerUtils.myToast(context, R.string.network_error_title);
			} else {

				// New items are appended after the existing ones. notifyMorePages lets the scroll
				// listener ask for the next page.
				adapter.addItems(result);
				adapter.notifyDataSetChanged();
				scrollListener.notifyMorePages();
			}

			//Если список пуст - показываем надпись вместо списка
			if(adapter.isEmpty()) {
				inz_list.setVisibility(View.GONE);
				tv_no.setVisibility(View.VISIBLE);
			} else {
				tv_no.setVisibility(View.GONE);
				inz_list.setVisibility(View.VISIBLE);
			}

			// Called after every load, so the list is registered for the context menu again each
			// time.
			registerForContextMenu(inz_list);

			topbar_progress.setVisibility(View.GONE);

		}

		@Override
		protected JSONArray doInBackground(String... params) {

			
			JSONArray array = null;
	        try {
				// Only ad_usr_id and the next page number, adapter.page + 1, change between calls;
				// every other argument is fixed. A JSONRPCException is caught here and leaves
				// array null.
				array = new BytyComm(context).searchBasic(7, 0, 0, 0, 0, 0, 0, 0, 0, 0, ad_usr_id, 0, 0, "", 0, 0, "",
						10, adapter.page + 1, //следующая страница
						0, 1, "", "", 10);
			

			} catch (JSONRPCException e) {

			}


			return array;
		}

	}
	
}
