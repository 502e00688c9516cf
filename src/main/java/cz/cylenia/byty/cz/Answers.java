/*
 * Shows the answers for one ad in a list, where the ad id comes from the launching intent. A
 * background task fetches the list from the server on every resume, and again after the menu
 * screen returns OK. Long-pressing a row opens a context menu whose delete action runs a second
 * task; if the delete succeeds, that task clears the list and starts a new fetch. Both tasks show
 * the top bar progress view in their constructor, which runs on the UI thread, and hide it in
 * onPostExecute. Both the menu key and the top bar button open BoxMenu for a result under
 * REQ_CODE_MENU.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import libs.AnswersListAdapter;
import libs.BytyComm;
import libs.MainActivity;
import libs.Preferences;
import libs.TangerUtils;

import org.json.JSONArray;

public class Answers extends MainActivity
{
	/**
	 * This screen's own list: onCreate sets it, and both tasks read it when they finish.
	 */
	private ListView ans_list = null;
	/**
	 * Item id added in onCreateContextMenu and matched in onContextItemSelected to start a delete.
	 */
	final private static int MENU_DELETE = 1;
	/**
	 * Request code for BoxMenu; onActivityResult acts only on this code.
	 */
	final private int REQ_CODE_MENU = 2;
	/**
	 * Ad id read from the intent extras in onCreate, 0 when absent; sent to the server fetch and
	 * shown in the title.
	 */
	private   int idad = 0;
	TextView tvpasek = null;

	/**
	 * Task to get answers from server
	 */
	private class getAnswersList extends AsyncTask<String, Void, JSONArray>
	{

		private Context context;

		/**
		 * Runs on the calling thread before execute, so the progress view is visible before the
		 * background fetch starts.
		 */
		private getAnswersList(Activity activity)
		{
			this.context = activity;

			topbar_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONArray result)
		{
			AnswersListAdapter adapter = null;
			// If building the adapter throws, for example on an unusable result, adapter stays
			// null and the no-list text is shown below.
			try
			{
				adapter = new AnswersListAdapter(context, result);
			}
			catch (Exception e)
			{

			}

			// set visibility of no list text
			TextView tv_no = (TextView) findViewById(R.id.tv_nolist);

			// A failed fetch and an empty answer list both hide the list and show the no-list
			// text.
			if (adapter == null || adapter.isEmpty())
			{
				ans_list.setVisibility(View.GONE);
				tv_no.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_no.setVisibility(View.GONE);
				ans_list.setAdapter(adapter);
				ans_list.setVisibility(View.VISIBLE);
			}

			//context menu
			registerForContextMenu(ans_list);

			// progress gone
			topbar_progress.setVisibility(View.GONE);

		}

		@Override
		protected JSONArray doInBackground(String... params)
		{
			// Runs off the UI thread, using the idad value current when the task runs.
			return new BytyComm(context).getAnsList(idad);
		}
	}

	/**
	 * Delete answer task
	 * 
	 */
	private class callDeleteAnswer extends AsyncTask<Long, Void, Integer>
	{
		private Context context;

		private Activity activity = null;

		private callDeleteAnswer(Activity activity)
		{
			this.context = activity;
			this.activity = activity;
			topbar_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			topbar_progress.setVisibility(View.GONE);
			// Only 0 counts as success; any other code shows the error toast and leaves the list
			// as it is.
			if (result == 0)
			{
				TangerUtils.myToast(context, R.string.ans_del_ok);
				if (ans_list != null)
				{
					// Drops the old rows so the deleted answer is not shown while the reload runs.
					ans_list.setAdapter(null);
				}
				new getAnswersList(activity).execute();
			}
			else
			{
				TangerUtils.myToast(context, R.string.ans_del_err);
			}

		}

		@Override
		protected Integer doInBackground(Long... params)
		{
			// params[0] is the adapter item id of the long-pressed row, passed in by
			// onContextItemSelected.
			return new BytyComm(context).ansDelete(params[0]);
		}
	}

	public void onResume()
	{
		super.onResume();

		// try to get new answers
		 if (TangerUtils.isConnectedToNetwork(this))
		 {
			 new getAnswersList(this).execute();
		 }
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// only for versions older than Ice Cream Sandwich
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			Window window = getWindow();
			window.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		}
	}

	/**
	 * Capture the events before they are passed to the system
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_HOME:
			// The task goes to the background, but the event still passes to super below.
			moveTaskToBack(true);
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Capture the events before they are passed to the system
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean response = true;

		switch (keyCode)
		{
		// Opens the same BoxMenu screen, with the same extras, as the top bar button in onCreate.
		case KeyEvent.KEYCODE_MENU:

			Intent i = new Intent(c, BoxMenu.class);
			i.putExtra("context", String.valueOf(c));
			i.putExtra("new_msg", new_msg);
			i.putExtra("new_ans", new_ans);
			startActivityForResult(i, REQ_CODE_MENU);

			break;

		default:
			response = super.onKeyUp(keyCode, event);
			break;
		}
		return response;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answers);


		initTopBar(this);

		// create top bar button
		topbar_menu.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(c, BoxMenu.class);
				i.putExtra("context", String.valueOf(c));
				i.putExtra("new_msg", new_msg);
				i.putExtra("new_ans", new_ans);
				startActivityForResult(i, REQ_CODE_MENU);
			}

		});

		ans_list = (ListView) findViewById(R.id.ans_list);

		// get idad parameter from intent
		Bundle b = getIntent().getExtras();
		// With no extras, idad stays 0 and the title shows 0.
		if (b != null)
			idad = b.getInt("idad", 0);
		
		tvpasek = (TextView) findViewById(R.id.pasek_title);
		Resources res = getResources();
		String a_text = res.getString(R.string.title_activity_answersX,
				String.valueOf(idad)); 	
		tvpasek.setText(a_text);


	}

	/**
	 * Menu after select option
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		// main menu
		case REQ_CODE_MENU:
			// A cancelled menu leaves the list untouched; OK reloads it when online.
			if (resultCode == RESULT_OK)
			{
				if (TangerUtils.isConnectedToNetwork(this))
				{
					new getAnswersList(this).execute();
					
					// The message and answer count checks run only for a logged-in user.
					if (Preferences.isLogged(this))
					{
						new checkMsgCount().execute();
						new checkAnsCount().execute();
					}

				}
			}
			break;
		default:

		}

	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// The delete entry is added only for the answers list view.
		if (v.getId() == R.id.ans_list)
		{
			menu.setHeaderTitle("Akce");
			menu.add(0, MENU_DELETE, 0, R.string.ans_del_menu_del);
		}
	}

	public boolean onContextItemSelected(MenuItem item)
	{
		boolean response = true;

		AdapterView.AdapterContextMenuInfo cmi = null;

		switch (item.getItemId())
		{
		case MENU_DELETE:
			// The pressed row's position is mapped to its adapter item id, which becomes the
			// delete task's argument.
			cmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// delete selected answer
			new callDeleteAnswer(this).execute(ans_list.getAdapter()
					.getItemId(cmi.position));
			break;

		default:
			response = super.onContextItemSelected(item);
			break;
		}

		return response;

	}

}
