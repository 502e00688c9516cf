/*
 * Loads a list of inzeráty from BytyComm into a ListView and shows a no-list text when the list is
 * empty or cannot be built. A row can be deleted through a long-press context menu and a
 * confirmation dialog. getInzeratyList and callDeleteInzerat run in the background and share the
 * inz_list field and the topbar_progress bar. A successful delete clears the list and starts
 * getInzeratyList again, so the shown rows come from a fresh fetch. The list is loaded on creation
 * when a network is available and reloaded after BoxMenu returns RESULT_OK.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import libs.MeInzeratyListAdapter;
import libs.Preferences;
import libs.TangerUtils;

import org.json.JSONArray;

public class Me_inzeraty extends MainActivity {

    /**
     * MENU_DELETE is 1 and MENU_EDIT is 3; only MENU_DELETE is added in onCreateContextMenu.
     */
    private static final int MENU_DELETE = Menu.FIRST;
    private static final int MENU_EDIT = Menu.FIRST + 2;
    /**
     * Matches the BoxMenu result in onActivityResult.
     */
    private final int REQ_CODE_MENU = 2;

    private boolean apponstopped = false;
    private ListView inz_list = null;

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }
    }

    /**
     * On the home key the task is moved to the background and apponstopped is set; the key is
     * still passed to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);
            apponstopped = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            // Unlike Login, no hide extra is sent; returning true consumes the menu key.
            case KeyEvent.KEYCODE_MENU: {
                Intent i = new Intent(Me_inzeraty.this, BoxMenu.class);
                i.putExtra("context", String.valueOf(Me_inzeraty.this));
                i.putExtra("new_msg", new_msg);
                i.putExtra("new_ans", new_ans);
                startActivityForResult(i, REQ_CODE_MENU);
                break;
            }
            default: {
                result = super.onKeyUp(keyCode, event);
                break;
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_inzeraty);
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

        inz_list = (ListView) findViewById(R.id.inz_list);

        // Without a network nothing is fetched and the views keep their layout state.
        if (TangerUtils.isConnectedToNetwork(this))
            new getInzeratyList(this).execute();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (REQ_CODE_MENU) : {
                if (resultCode == Activity.RESULT_OK) {
                    // The list is reloaded on any OK result when a network is available, while the
                    // counts also need a logged-in user.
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
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu is built only for the list view, which getInzeratyList registers.
        if (v.getId() == R.id.inz_list) {
            menu.setHeaderTitle("Akce").add(0, MENU_DELETE, 0, R.string.inz_del_menu_del);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case MENU_EDIT:
                break;
            case MENU_DELETE: {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("Opravdu chcete smazat tento inzerát?");
                dialog.setPositiveButton("Potvrdit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                        new callDeleteInzerat(Me_inzeraty.this).execute(inz_list.getAdapter().getItemId(cmi.position));
                    }
                });
                dialog.setNegativeButton("Zrušit", null);
                dialog.create().show();
                break;
            }
            default:
                return super.onContextItemSelected(item);
        }
        // The delete case returns true as soon as the dialog is shown; cancelling the dialog
        // starts nothing.
        return true;
    }


    /**
     * Ids of zero or below are ignored, so callExeDelInz(0) starts no request.
     */
    public void callExeDelInz(long idad) {
        if (idad > 0){
            new callDeleteInzerat(this).execute(idad);
        }
    }


    private class getInzeratyList extends AsyncTask<String, Void, JSONArray> {

        private Context context;

        private getInzeratyList(Activity activity) {
            context = activity;
            topbar_progress.setVisibility(View.VISIBLE);
        }

        /**
         * Any exception while building the adapter is treated like an empty list, so a bad reply
         * shows the no-list text instead of stopping the activity.
         */
        protected void onPostExecute(JSONArray param) {

            MeInzeratyListAdapter adapter = null;
            try {
                adapter = new MeInzeratyListAdapter(context, param);
            } catch (Exception e) {
                adapter = null;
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

            // Registration happens after every load, empty or not, so the context menu is
            // available whenever rows are present.
            registerForContextMenu(inz_list);

            topbar_progress.setVisibility(View.GONE);
        }

        protected JSONArray doInBackground(String... params) {
            BytyComm client = new BytyComm(context);
            return client.getInzList(9999, 1);

        }
    }


    private class callDeleteInzerat extends AsyncTask<Long, Void, Boolean> {
        private Context context;
        private Activity activity;
        private callDeleteInzerat(Activity activity){
            context = activity;
            this.activity = activity;
            topbar_progress.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(Boolean param) {
            topbar_progress.setVisibility(View.GONE);
            // On success the adapter is removed first so the old rows disappear while the list is
            // fetched again; on failure the current list stays.
            if (param) {
                TangerUtils.myToast(context, R.string.inz_del_ok);
                if (inz_list != null)
                    inz_list.setAdapter(null);
                new getInzeratyList(activity).execute();
            } else {
                TangerUtils.myToast(context, R.string.inz_del_err);
            }
        }

        protected Boolean doInBackground(Long... params) {
            BytyComm client = new BytyComm(context);
            // params[0] is the id from the confirmed row or from callExeDelInz.
            return client.inzDelete(params[0]);
        }

    }

}
