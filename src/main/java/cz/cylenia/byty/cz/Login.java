/*
 * Shows a login form, checks that nickname and password are filled in, and signs in through
 * TangerComm using two chained background tasks. button_prihlasit_Onclick MD5-hashes the password
 * before at_login sends it. A non-empty reply other than the text "null" is taken as a session
 * token and stored in Preferences with the nick and the hash. loading_profile then fetches the
 * profile, stores its id and routes home. Both tasks show the shared topbar_progress from their
 * constructor on the UI thread and hide it when they finish. The top-bar menu icon and the menu
 * key both open BoxMenu, and its OK result refreshes the message and answer counts.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import libs.MainActivity;
import libs.Preferences;
import libs.Router;
import libs.TangerComm;
import libs.TangerUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends MainActivity {

    /**
     * Request code used to match the BoxMenu result in onActivityResult; both launch paths must
     * use it.
     */
    private final int REQ_CODE_MENU = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initTopBar(this);

        final EditText edt_heslo = (EditText) findViewById(R.id.edittext_heslo);
        CheckBox chbzobrazitheslo = (CheckBox) findViewById(R.id.chk_zobrazit_heslo);
        // Both branches move the cursor to the end of the text after changing the input type, so
        // typing continues after the existing characters.
        chbzobrazitheslo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    edt_heslo.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edt_heslo.setSelection(edt_heslo.getText().length());
                } else {
                    edt_heslo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edt_heslo.setSelection(edt_heslo.getText().length());
                }
            }
        });

        // Pre-fills the nick saved by the last successful login; an empty saved nick leaves the
        // field as the layout defines it.
        if (Preferences.getNickSaved(this).length() > 0) {
            EditText loginnick = (EditText) findViewById(R.id.edittext_prezdivka);
            loginnick.setText(Preferences.getNickSaved(this));
        }

        topbar_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Login.this, BoxMenu.class);
                // Passes the string form of this activity, not the activity itself, together with
                // the current new_msg and new_ans values and a hide flag of 1.
                i.putExtra("context", String.valueOf(Login.this));
                i.putExtra("new_msg", new_msg);
                i.putExtra("new_ans", new_ans);
                i.putExtra("hide", 1);
                startActivityForResult(i, REQ_CODE_MENU);
            }
        });
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case (REQ_CODE_MENU) : {
                if (resultCode == Activity.RESULT_OK) {
                    // Counts are refreshed only when BoxMenu returned RESULT_OK, the user is
                    // logged in and a network is available; any other request code or result does
                    // nothing.
                    if (Preferences.isLogged(this) && TangerUtils.isConnectedToNetwork(this)) {
                        new checkMsgCount().execute();
                        new checkAnsCount().execute();
                    }
                }
                break;
            }
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns true to consume the menu key; other keys go to the superclass and its result is
        // returned.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                Intent i = new Intent(Login.this, BoxMenu.class);
                i.putExtra("context", String.valueOf(Login.this));
                i.putExtra("new_msg", new_msg);
                i.putExtra("new_ans", new_ans);
                i.putExtra("hide", 1);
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

    public void button_prihlasit_Onclick(View v){
        EditText login_pwd = (EditText) findViewById(R.id.edittext_heslo);
        EditText login_nick= (EditText) findViewById(R.id.edittext_prezdivka);
        // Checks the nick before the password, so with both empty only the nick message is shown
        // and no request starts.
        if (login_nick.getText().toString().equals("")) {
            TangerUtils.myToast(this,R.string.login_nick_empty);   
        } else if (login_pwd.getText().toString().equals("")) {
            TangerUtils.myToast(this,R.string.login_pwd_empty);
        } else {
            // Only the MD5 hash of the password leaves this method; it is what at_login sends and
            // later saves as the stored password.
            new at_login(this).execute(login_nick.getText().toString(), TangerUtils.md5(login_pwd.getText().toString()));
        }
    }

    public void button_registrace_Onclick(View v){
        Router.registration(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Params are the nick, then the password hash; the result string is the login reply. nick and
     * password are filled in doInBackground and read back in onPostExecute, which AsyncTask runs
     * afterwards on the UI thread.
     */
    private class at_login extends AsyncTask<String, Void, String> {
        private Context context;
        private Activity activity;
        private String nick;
        private String password;

        private  at_login(Activity activity){
            context = activity;
            this.activity = activity;
            topbar_progress.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String param) {
            // There are three outcomes. A null or empty reply means the request failed and a
            // network error dialog is shown. The literal text "null" means the credentials were
            // rejected. Anything else is kept as the token, so a reply of "abc123" becomes the
            // stored token.
            if (param == null || param.equals("")) {

                //disable progressbar
                topbar_progress.setVisibility(View.GONE);

                //alert message
                TangerUtils.showNetworkErrorDialog(context);

            } else if (param.equals("null")) {

                //disable progressbar
                topbar_progress.setVisibility(View.GONE);

                //alert message
                TangerUtils.myToast(context, R.string.login_wrong);

            } else {

                //disable progressbar
                topbar_progress.setVisibility(View.GONE);

                //uspesne prihlasen
                Preferences.setLogged(context, true);

                //ulozit prihlasovaci udaje.
                Preferences.setLogin(context, nick, password);

                //session
                Preferences.setNickSaved(context, nick);
                Preferences.setToken(context, param);

                // Progress was hidden just above; loading_profile shows it again in its
                // constructor until the profile arrives.
                new loading_profile(activity).execute();

            }
        }

        @Override
        protected String doInBackground(String... params) {
            TangerComm client = new TangerComm(context);
            nick = params[0];
            password = params[1];
            return client.login(nick, password);
        }

        @Override
        protected void onCancelled(){
            super.onCancelled();
            // onPostExecute does not run after cancellation, so the progress bar must be hidden
            // here.
            topbar_progress.setVisibility(View.GONE);
        }

    }

    private class loading_profile extends AsyncTask<String, Void, JSONObject> {
        private Context context;

        private  loading_profile(Activity activity){
            context = activity;
            topbar_progress.setVisibility(View.VISIBLE);
        }

        /**
         * Home is opened in every case, so a failed profile fetch does not block the login that
         * already succeeded.
         */
        protected void onPostExecute(JSONObject jsonp) {
            topbar_progress.setVisibility(View.GONE);

            // A null profile leaves any previously stored user id unchanged, while a profile
            // without an "id" key stores an empty id.
            if (jsonp != null) {
                try {
                    String userid = jsonp.getString("id");
                    Preferences.setMyusrid(context, userid);
                } catch (JSONException e) {
                    Preferences.setMyusrid(context, "");
                }
            }

            //next activity
            Router.home(context);
        }

        protected JSONObject doInBackground(String... params) {
            TangerComm client = new TangerComm(context);
            return client.homepageprofile();
        }
    }

}
