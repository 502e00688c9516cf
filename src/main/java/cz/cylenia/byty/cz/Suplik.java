/*
 * Shows the user's saved listings, fetched through BytyComm with a stored cookie, and lets a long
 * press delete one, after which the list is fetched again. getInzeratyList fills the ListView or
 * shows an empty message, and callDeleteInzeratFromSuplik runs the delete and then starts a fresh
 * getInzeratyList. Returning from BoxMenu with RESULT_OK reloads the list and, for a logged-in
 * user, the message and answer counters. A HOME press sets apponstopped, which makes the next
 * onStart route to prehome.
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
import libs.Preferences;
import libs.Router;
import libs.SuplikListAdapter;
import libs.TangerUtils;

import org.json.JSONArray;

public class Suplik extends MainActivity {

  /**
   * Distinct request code that onActivityResult matches to know the result came from BoxMenu.
   */
  private final int REQ_CODE_MENU = 2;
  private ListView inz_list = null;
  /**
   * Item id for the delete entry added in onCreateContextMenu and matched in
   * onContextItemSelected.
   */
  private static final int MENU_DELETE = Menu.FIRST;
  /**
   * Set only when HOME is pressed, and checked in onStart to send a returning user to
   * Router.prehome.
   */
  private boolean apponstopped = false;

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
    if (apponstopped) Router.prehome(this);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // On versions before Ice Cream Sandwich the window type is set to keyguard dialog. On later
    // versions this code leaves the window type unchanged.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {

    } else if (keyCode == KeyEvent.KEYCODE_HOME) {
      moveTaskToBack(true);
      apponstopped = true;
    }
    // Every key, BACK included, still passes to the superclass.
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      Intent i = new Intent(this, BoxMenu.class);
      i.putExtra("context", String.valueOf(this));
      i.putExtra("new_msg", new_msg);
      i.putExtra("new_ans", new_ans);
      this.startActivityForResult(i, REQ_CODE_MENU);
      return true;
    } else {
      return super.onKeyUp(keyCode, event);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_suplik);

    initTopBar(this);

    topbar_menu.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {

        Intent i = new Intent(c, BoxMenu.class);
        i.putExtra("context", String.valueOf(c));
        i.putExtra("new_msg", new_msg);
        i.putExtra("new_ans", new_ans);
        startActivityForResult(i, REQ_CODE_MENU);

      }
    });

    inz_list = (ListView) findViewById(R.id.inz_list);

    // The list is only requested when a network is connected. Otherwise the views keep their
    // layout defaults.
    if (TangerUtils.isConnectedToNetwork(this)) {
      new getInzeratyList(this).execute();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      // Only a RESULT_OK from BoxMenu triggers reloading, and the counters are refreshed only for
      // a logged-in user.
      case (REQ_CODE_MENU):
        if (resultCode == RESULT_OK) {
          if (TangerUtils.isConnectedToNetwork(this)) {
            new getInzeratyList(this).execute();
            if (Preferences.isLogged(this)) {
              new checkMsgCount().execute();
              new checkAnsCount().execute();
            }
          }
        }
        break;
    }

  }

  // --- Context menu for inz_list ---
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    switch (v.getId()) {
      case (R.id.inz_list):
        menu.setHeaderTitle("Akce");
        menu.add(0, MENU_DELETE, 0, R.string.inzsuplik_del_menu_del);
        break;
    }

  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case (MENU_DELETE): {
        AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The adapter's id for the long-pressed position is passed to the delete task as a Long.
        new callDeleteInzeratFromSuplik(this).execute(inz_list.getAdapter().getItemId(cmi.position));
        return true;
      }
    }
    return super.onContextItemSelected(item);
  }
  // --- Context menu for inz_list ---

  private class getInzeratyList extends AsyncTask<String, Void, JSONArray> {
    private Context context;

    private getInzeratyList(Activity activity) {
      context = activity;
      topbar_progress.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onPostExecute(JSONArray result) {

      SuplikListAdapter adapter = null;
      try {
        adapter = new SuplikListAdapter(context, result);
      } catch (Exception e1) {
      }

      TextView tv_no = (TextView) findViewById(R.id.tv_nolist);

      if (adapter == null || adapter.isEmpty()) {
        inz_list.setVisibility(View.GONE);
        tv_no.setVisibility(View.VISIBLE);
      } else {
        tv_no.setVisibility(View.GONE);
        inz_list.setAdapter(adapter);
        inz_list.setVisibility(View.VISIBLE);
      }
      registerForContextMenu(inz_list);
      topbar_progress.setVisibility(View.GONE);
    }


    @Override
    protected JSONArray doInBackground(String... paramvars) {

      BytyComm client = new BytyComm(context);
      // Passes the fixed values 9999 and 1 with the stored cookie.
      return client.getInzSuplikList(9999, 1, Preferences.getCookie(context));
    }
  }

  /**
   * Runs the delete off the UI thread. A result above 0 counts as success and triggers a fresh
   * load.
   */
  private class callDeleteInzeratFromSuplik extends AsyncTask<Long, Void, Integer> {
    private Context context;
    private Activity activity;

    private callDeleteInzeratFromSuplik(Activity activity) {
      context = activity;
      this.activity = activity;
      topbar_progress.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onPostExecute(Integer result) {

      topbar_progress.setVisibility(View.GONE);

      if (result > 0) {
        TangerUtils.myToast(context, R.string.inzsuplik_del_ok);
        // Clears the adapter so the deleted row is not shown while the reload runs.
        if (inz_list != null) inz_list.setAdapter(null);
        new getInzeratyList(activity).execute();
      } else {
        TangerUtils.myToast(context, R.string.inzsuplik_del_err);
      }
    }

    @Override
    protected Integer doInBackground(Long... paramvars) {
      // Kontrola kukice
      if (Preferences.getCookie(context).length() == 0) {
        // With no stored cookie, a 30-character generated string is saved first, so the request
        // below normally has one. If the cookie is still empty after that, 0 is returned without a
        // request and the error toast is shown.
        String cookie = TangerUtils.generateString(30);
        Preferences.setCookie(context, cookie);
      }

      // vracím 0, pokud není nastavena kukička, jinak pošlu požadavek na smazání.
      return ((Preferences.getCookie(context).length() == 0) ? 0 : new BytyComm(context).inzFromSuplikDelete(paramvars[0], Preferences.getCookie(context)));
    }
  }
}
