/*
 * Shows a paged list of listings returned by a remote search, using the search parameters passed
 * in the launching intent's extras. The typhledani extra picks the mode: 1 runs a filter-only
 * search and 2 adds the free text hle_text. onCreate attaches an EndlessScrollListener whose
 * refresh callback starts the matching AsyncTask. Each task asks BytyComm for page adapter.page +
 * 1 in the background, then on the UI thread appends the rows to the shared adapter and tells the
 * scroll listener whether paging should go on. An OK result from the BoxMenu screen clears the
 * adapter and loads again in the same mode.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import libs.InzListKatAdapter;
import libs.MainActivity;
import libs.Preferences;
import libs.TangerUtils;

import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONArray;

public class Hledat_inzeraty extends MainActivity
{
	private ListView inz_list = null;
	private InzListKatAdapter adapter;

	/**
	 * Created only in onCreate for mode 1 or 2; both tasks and both refresh callbacks call it, so
	 * it must exist before any task runs.
	 */
	private EndlessScrollListener scrollListener;

	private final int REQ_CODE_MENU = 1;

	/**
	 * Search mode from the intent: 1 basic, 2 fulltext; with any other value no scroll listener is
	 * attached and a menu refresh loads nothing.
	 */
	private int typhledani = 1;
	private String hle_text = "";
	/**
	 * 0 means no category; in basic mode onCreate replaces it with a fixed default before any
	 * request is made.
	 */
	private int hle_kategorie = 0;
	private int hle_region = 0;
	private int hle_cena_od = 0;
	private int hle_cena_do = 0;
	private int hle_typinzeratu_id = 0;
	private int hle_typinzerce_id = 0;
	private int hle_sfotkou_id = 0;
	private int hle_stariinzeratu_id = 0;

	/** Miscellaneous **/

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/*
	 * Set window type to keyguard dialog (Android versions < 4.0)
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			this.getWindow().setType(
					WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		}
	}

	/* recognize hardware buttons (return and start) */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key is passed to the superclass; HOME first sends the whole task to the
		// background.
		boolean b = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			b = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_HOME:
			this.moveTaskToBack(true);
			b = super.onKeyDown(keyCode, event);
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// launch menu when menu button clicked
		boolean b = true;
		switch (keyCode)
		{
		// Opens BoxMenu for a result, passing this activity's string form and the inherited
		// message and answer counts; returning true marks the key as handled.
		case KeyEvent.KEYCODE_MENU:
			Intent i = new Intent(this, BoxMenu.class);
			i.putExtra("context", String.valueOf(this));
			i.putExtra("new_msg", new_msg);
			i.putExtra("new_ans", new_ans);
			startActivityForResult(i, REQ_CODE_MENU);
			break;
		default:
			b = super.onKeyUp(keyCode, event);
			break;
		}
		return b;
	}

	/** Method: onCreate() **/

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hledat_inzeraty);

		initTopBar(this);

		// The extra keys differ from the field names (for example "hle_cenaod" fills hle_cena_od),
		// so the launching screen must use these exact keys.
		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			typhledani = b.getInt("typhledani", 1);
			hle_text = b.getString("hle_text");
			hle_kategorie = b.getInt("hle_kategorie", 0);
			hle_region = b.getInt("hle_region", 0);
			hle_cena_od = b.getInt("hle_cenaod", 0);
			hle_cena_do = b.getInt("hle_cenado", 0);
			hle_typinzeratu_id = b.getInt("hle_typinzeratu", 0);
			hle_typinzerce_id = b.getInt("hle_typinzerce", 0);
			hle_sfotkou_id = b.getInt("hle_sfotkouvideem", 0);
			hle_stariinzeratu_id = b.getInt("hle_stari", 0);
		}

		inz_list = (ListView) findViewById(R.id.inz_list);
		adapter = new InzListKatAdapter(this);
		inz_list.setAdapter(adapter);

		// Both branches set up the same paging; they differ only in which task the refresh starts.
		if (typhledani == 1)
		{
			if (hle_kategorie == 0)
			{
				hle_kategorie = 590; // if no category choosen, then set category 590
			}

			scrollListener = new EndlessScrollListener(inz_list, new EndlessScrollListener.RefreshList()
			{
				@Override
				public void onRefresh(int pageNumber)
				{
					// A task is started only while the listener allows more pages and the device
					// is online. The tasks switch this paging state through noMorePages and
					// notifyMorePages.
					if (scrollListener.hasMorePages
							&& TangerUtils.isConnectedToNetwork(Hledat_inzeraty.this))
					{
						new getInzBasicList(Hledat_inzeraty.this).execute();
					}
				}
			});
			inz_list.setOnScrollListener(scrollListener);
		}
		else if (typhledani == 2)
		{
			scrollListener = new EndlessScrollListener(inz_list, new EndlessScrollListener.RefreshList()
			{
				@Override
				public void onRefresh(int pageNumber)
				{
					if (scrollListener.hasMorePages
							&& TangerUtils.isConnectedToNetwork(Hledat_inzeraty.this))
					{
						new getInzFulltextList(Hledat_inzeraty.this).execute();
					}
				}
			});
			inz_list.setOnScrollListener(scrollListener);
		}

		/* Bar: BUTTON Topbar - menu */
		topbar_menu.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(Hledat_inzeraty.this, BoxMenu.class);
				i.putExtra("context", String.valueOf(Hledat_inzeraty.this));
				i.putExtra("new_msg", new_msg);
				i.putExtra("new_ans", new_ans);
				startActivityForResult(i, REQ_CODE_MENU);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{

		/* Activity Result: BOXMENU */
		case REQ_CODE_MENU:
		{
			// Only an OK result reloads. Old rows are cleared first so they are not mixed with the
			// rows from the new load.
			if (resultCode == Activity.RESULT_OK)
			{
				if (TangerUtils.isConnectedToNetwork(this))
				{
					adapter.clearItems();
					if (typhledani == 1)
					{
						new getInzBasicList(this).execute();
					}
					else if (typhledani == 2)
					{
						new getInzFulltextList(this).execute();
					}

					// The message and answer counters are refreshed only for a logged-in user.
					if (Preferences.isLogged(this))
					{
						new checkMsgCount().execute();
						new checkAnsCount().execute();
					}
				}
			}
			break;
		}

		}
	}

	/* Thread: (for get and eval list of inzerats) */
	private class getInzBasicList extends AsyncTask<String, Void, JSONArray>
	{
		private Context context;

		/**
		 * The constructor runs on the thread that creates the task, here the UI thread, so the
		 * progress indicator is shown before the request starts; onPostExecute hides it again.
		 */
		private getInzBasicList(Activity activity)
		{
			// set context
			context = activity;

			// show topbar progress
			topbar_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONArray result)
		{
			// Placeholder text that is shown in place of the list while the adapter holds no rows.
			TextView tv_no = (TextView) findViewById(R.id.tv_nolist);

			// A null result (request failed) and an empty one both end paging; a failed request
			// says so, and a refresh from the menu loads again.
			if (result == null || result.length() == 0)
			{
				// no more pages to load
				scrollListener.noMorePages();
				if (result == null) TangerUtils.myToast(context, R.string.network_error_title);
			}
			else
			{
				// Rows are appended to those already loaded, so scrolling grows the list page by
				// page.
				adapter.addItems(result);
				adapter.notifyDataSetChanged();

				// listen if are more pages to load
				scrollListener.notifyMorePages();
			}

			// The check covers the whole adapter, not just this page, so an empty later page still
			// leaves the earlier rows visible.
			if (adapter.isEmpty())
			{
				inz_list.setVisibility(View.GONE);
				tv_no.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_no.setVisibility(View.GONE);
				inz_list.setVisibility(View.VISIBLE);
			}

			// register context menu
			registerForContextMenu(inz_list);

			// hide topbar progress
			topbar_progress.setVisibility(View.GONE);
		}

		@Override
		protected JSONArray doInBackground(String... arg0)
		{
			JSONArray array = null;
			BytyComm bc = new BytyComm(context);

			try
			{
				// Mode argument 1 with an empty text field. The filters come from the fields read
				// in onCreate, the page is the one after the adapter's current page, and the other
				// arguments are fixed.
				array = bc.searchBasic(1, hle_kategorie, hle_region,
						hle_typinzeratu_id, 0, 0, hle_typinzerce_id,
						hle_cena_od, hle_cena_do, 0, 0L, 0, 0, "", hle_sfotkou_id,
						hle_stariinzeratu_id, "", 10, adapter.page + 1, 0, 1, "", "", 10);
			}
			catch (JSONRPCException e)
			{}

			// A JSONRPCException leaves array null, which onPostExecute reports with the
			// network-error toast and treats as the end of paging.
			return array;
		}
	}

	/* Thread: (for get and eval list of inzerats) */
	private class getInzFulltextList extends AsyncTask<String, Void, JSONArray>
	{
		private Context context;

		/**
		 * Same flow as getInzBasicList; only the request built in doInBackground differs.
		 */
		private getInzFulltextList(Activity activity)
		{
			// set context
			context = activity;

			// show topbar progress
			topbar_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONArray result)
		{
			TextView tv_no = (TextView) findViewById(R.id.tv_nolist);

			// As in the basic task, a null or empty result ends paging, and a null one also shows
			// the network-error toast.
			if (result == null || result.length() == 0)
			{
				// no more pages to load
				scrollListener.noMorePages();
				if (result == null) TangerUtils.myToast(context, R.string.network_error_title);
			}
			else
			{
				adapter.addItems(result);
				adapter.notifyDataSetChanged();

				// listen if are more pages to load
				scrollListener.notifyMorePages();
			}

			// The visibility of the list and the placeholder depends on everything loaded so far,
			// not only on this page.
			if (adapter.isEmpty())
			{
				inz_list.setVisibility(View.GONE);
				tv_no.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_no.setVisibility(View.GONE);
				inz_list.setVisibility(View.VISIBLE);
			}

			// register context menu
			registerForContextMenu(inz_list);

			// hide topbar progress
			topbar_progress.setVisibility(View.GONE);
		}

		@Override
		protected JSONArray doInBackground(String... arg0)
		{
			JSONArray array = null;
			BytyComm bc = new BytyComm(context);

			try
			{
				// Mode argument 2 with hle_text as the query; the filters, paging and fixed
				// arguments match the basic search.
				array = bc.searchBasic(2, hle_kategorie, hle_region,
						hle_typinzeratu_id, 0, 0, hle_typinzerce_id,
						hle_cena_od, hle_cena_do, 0, 0L, 0, 0, hle_text, hle_sfotkou_id,
						hle_stariinzeratu_id, "", 10, adapter.page + 1, 0, 1, "", "", 10);
			}
			catch (JSONRPCException e)
			{}

			return array;
		}
	}

}
