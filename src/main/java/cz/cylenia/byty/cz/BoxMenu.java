/*
 * A popup options menu, untitled, full screen width and as tall as its content, whose rows depend
 * on the launch extras and on whether the user is logged in. Every row click sets RESULT_OK and
 * closes the menu. Some rows then open another screen through Router, and the drawer rows also
 * start a background task that adds the ad to the drawer or removes it. Those tasks use the ad id
 * and a stored cookie, creating the cookie first if none is stored.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import libs.BytyComm;
import libs.DatabaseHandler;
import libs.MainActivity;
import libs.Preferences;
import libs.Router;
import libs.TangerUtils;

public class BoxMenu extends MainActivity {
	private String currcontext = ""; // kontext menu
	/**
	 * Codes: 1 hides refresh, 2 add-to-drawer, 3 remove-from-drawer, 4 delete history; a single
	 * int, so at most one row is hidden per launch.
	 */
	private int hideitem = 0; // pokud se ma polozka skryt
	/**
	 * Codes 2 to 4 force the same rows visible as hideitem codes 2 to 4; code 1 has no effect.
	 */
	private int viewitem = 0; // pokud se ma polozka zobrazit
	/**
	 * Ad id sent to BytyComm; 0 (the default) means no ad, so the drawer tasks are not started.
	 */
	private int idad = 0;
	/**
	 * Unread counts from the extras; any value above 0 makes the matching label bold and adds a
	 * count line.
	 */
	private int tempnewmsg = 0;
	private int tempnewans = 0;
	private TextView tvmess = null;
	private TextView tvans = null;
	private TextView tvmessnew = null;
	private TextView tvansnew = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// nastaveni modalniho okna
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_menu);

		// nastaveni modalniho okna
		WindowManager.LayoutParams params;
		// Resized after the layout is set, so the dialog takes the full width but only its content
		// height.
		params = this.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(params);

		// nastavim z bundlu
		Bundle b = getIntent().getExtras();
		// Without extras all flags keep their defaults: no row is hidden or forced, no ad id, no
		// counts.
		if (b != null) {
			currcontext = b.getString("context");
			hideitem = b.getInt("hide", 0);
			viewitem = b.getInt("view", 0);
			idad = b.getInt("idad", 0);
			tempnewmsg = b.getInt("new_msg", 0);
			tempnewans = b.getInt("new_ans", 0);
		}

		RelativeLayout rl_refresh = (RelativeLayout) findViewById(R.id.optmenu_refresh);
		RelativeLayout rl_addsuplik = (RelativeLayout) findViewById(R.id.optmenu_addsuplik);
		RelativeLayout rl_deletesuplik = (RelativeLayout) findViewById(R.id.optmenu_deletesuplik);
		RelativeLayout rl_deletehistorie = (RelativeLayout) findViewById(R.id.optmenu_deletehistorie);
		RelativeLayout rl_messages = (RelativeLayout) findViewById(R.id.optmenu_messages);
		RelativeLayout rl_advertisement = (RelativeLayout) findViewById(R.id.optmenu_advertisement);
		RelativeLayout rl_nastaveni = (RelativeLayout) findViewById(R.id.optmenu_nastaveni);
		RelativeLayout rl_logout = (RelativeLayout) findViewById(R.id.optmenu_logout);
		RelativeLayout rl_exit = (RelativeLayout) findViewById(R.id.optmenu_exit);
		tvmess = (TextView) findViewById(R.id.optmenu_tv_messages);
		tvans = (TextView) findViewById(R.id.optmenu_tv_advertisement);
		tvmessnew = (TextView) findViewById(R.id.optmenu_tv_messages_new);
		tvansnew = (TextView) findViewById(R.id.optmenu_tv_advertisement_new);

		// Messages, my-ads and logout rows only make sense for a logged-in user, so they are shown
		// or removed here.
		if (Preferences.isLogged(this)) {
			rl_messages.setVisibility(View.VISIBLE);
			rl_advertisement.setVisibility(View.VISIBLE);
			rl_logout.setVisibility(View.VISIBLE);

			// nastavim je
			if (tempnewmsg > 0) {
				tvmess.setText(Html.fromHtml("<b>Vzkazy</b>"));
				// Only the count views are null-checked; tvmess and tvans are used unguarded.
				if (tvmessnew != null) {
					tvmessnew.setVisibility(View.VISIBLE);
					tvmessnew.setText(Html.fromHtml("<b>(" + tempnewmsg + " nová zpráva)</b>"));
				}
			} else {
				tvmess.setText(Html.fromHtml("Vzkazy"));
				if (tvmessnew != null) {
					tvmessnew.setVisibility(View.GONE);
					tvmessnew.setText("");
				}
			}

			if (tempnewans > 0) {
				tvans.setText(Html.fromHtml("<b>Mé inzeráty</b>"));
				if (tvansnew != null) {
					tvansnew.setVisibility(View.VISIBLE);
					tvansnew.setText(Html.fromHtml("<b>(" + tempnewans + " nová odpověď)</b>"));
				}
			} else {
				tvans.setText(Html.fromHtml("Mé inzeráty"));
				if (tvansnew != null) {
					tvansnew.setVisibility(View.GONE);
					tvansnew.setText("");
				}
			}

		} else {
			rl_messages.setVisibility(View.GONE);
			rl_advertisement.setVisibility(View.GONE);
			rl_logout.setVisibility(View.GONE);
		}

		rl_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// posunu to dal
				Intent i = new Intent();
				// Refresh does nothing itself; the caller sees RESULT_OK and acts on it.
				setResult(RESULT_OK, i);
				finish();
			}
		});

		rl_addsuplik.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// nejdriv source
				if (idad > 0) {
					// The task starts before finish() and keeps BoxMenu.this as its context, so
					// its toast appears after the menu has closed.
					new addToSuplik(BoxMenu.this).execute();
				}

				// posunu to dal
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
			}
		});

		rl_deletesuplik.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// nejdriv source
				if (idad > 0) {
					new deleteFromSuplik(BoxMenu.this).execute();
				}

				// posunu to dal
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
			}
		});

		rl_deletehistorie.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// nejdriv source
				DatabaseHandler mydb = new DatabaseHandler(BoxMenu.this);
				mydb.deleteAllHistorie();
				TangerUtils.myToast(BoxMenu.this, R.string.hist_del_all_ok);

				// posunu to dal
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
			}
		});

		rl_messages.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// posunu to dal
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
				// finish() does not end this method, so Router still opens the message list with
				// this activity as context.
				Router.msgList(BoxMenu.this);
			}
		});

		rl_advertisement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// posunu to dal
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
				Router.me_inzeraty(BoxMenu.this);
			}
		});

		rl_nastaveni.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// posunu to dal
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
				Router.nastaveni(BoxMenu.this);
			}
		});

		rl_logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// posunu to dal
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
				Router.logout(BoxMenu.this);
			}
		});

		rl_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Exit only brings the home screen to the front and closes this menu; the app's
				// other activities are left as they are.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});

		// skryt obnoveni
		if (hideitem == 1) {
			rl_refresh.setVisibility(View.GONE);
		}

		// pridat do suplika
		if (hideitem == 2) {
			rl_addsuplik.setVisibility(View.GONE);
		}

		// skryt z suplika
		if (hideitem == 3) {
			rl_deletesuplik.setVisibility(View.GONE);
		}

		// vymazat historii
		if (hideitem == 4) {
			rl_deletehistorie.setVisibility(View.GONE);
		}

		// pridat do suplika - zobrazit
		if (viewitem == 2) {
			rl_addsuplik.setVisibility(View.VISIBLE);
		}

		// skryt z suplika - zobrazit
		if (viewitem == 3) {
			rl_deletesuplik.setVisibility(View.VISIBLE);
		}

		// vymazat historii - zobrazit
		if (viewitem == 4) {
			rl_deletehistorie.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 
	 * ASYNC - zaradit do suplika
	 * 
	 */
	private class addToSuplik extends AsyncTask<Long, Void, Integer> {
		/**
		 * Context for preferences, network and toasts in both background methods.
		 */
		private Context context;

		private addToSuplik(Activity activity) {
			this.context = activity;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A positive server result means success; 0, from an empty cookie or from BytyComm,
			// shows the error toast.
			if (result > 0) {
				TangerUtils.myToast(context, R.string.inz_addsuplik_ok);
			} else {
				TangerUtils.myToast(context, R.string.inz_addsuplik_err);
			}
		}

		@Override
		protected Integer doInBackground(Long... params) {
			// vygeneruju si cookie
			if (Preferences.getCookie(context).length() == 0) {
				String cookie = TangerUtils.generateString(30);
				Preferences.setCookie(context, cookie);
			}

			return (Preferences.getCookie(context).length() == 0) ? 0
					: new BytyComm(context).inzFromSuplikAdd(idad, Preferences.getCookie(context));
		}
	}

	/**
	 * 
	 * ASYNC - smazat ze suplika
	 * 
	 */
	private class deleteFromSuplik extends AsyncTask<Long, Void, Integer> {
		/**
		 * Same cookie and result handling as addToSuplik, but for removal.
		 */
		private Context context;

		private deleteFromSuplik(Activity activity) {
			this.context = activity;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result > 0) {
				TangerUtils.myToast(context, R.string.inzsuplik_del_ok);
			} else {
				TangerUtils.myToast(context, R.string.inzsuplik_del_err);
			}
		}

		@Override
		protected Integer doInBackground(Long... params) {
			// vygeneruju si cookie
			if (Preferences.getCookie(context).length() == 0) {
				String cookie = TangerUtils.generateString(30);
				Preferences.setCookie(context, cookie);
			}

			// Removal also uses the cookie as the identity; without one the call is skipped and
			// the error toast shows.
			return (Preferences.getCookie(context).length() == 0) ? 0
					: new BytyComm(context).inzFromSuplikDelete(idad, Preferences.getCookie(context));
		}
	}

}
