/*
 * Logs the user out as soon as the activity is created. A background task calls TangerComm.logout,
 * then clears the stored login, token, logged flag and user id in Preferences and routes home. The
 * top bar is set up by hand here instead of through initTopBar: the home icon routes home, and the
 * progress bar is shown only while the task runs.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import libs.MainActivity;
import libs.Preferences;
import libs.Router;
import libs.TangerComm;

public class Logout extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);

        topbar_home = (ImageView) findViewById(R.id.topbar_home);
        topbar_home.setClickable(true);
        topbar_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.home(Logout.this);
            }
        });

        topbar_progress = (ProgressBar) findViewById(R.id.topbar_progressbar);
        topbar_progress.setClickable(false);
        topbar_progress.setVisibility(View.GONE);

        topbar_alert = (ImageView) findViewById(R.id.topbar_alert);
        topbar_alert.setVisibility(View.GONE);

        topbar_menu = (ImageView) findViewById(R.id.topbar_menu);
        topbar_menu.setClickable(true);

        // Started on every creation, even with no network; the local state is cleared whatever the
        // server does.
        new logout(this).execute();

    }



    private class logout extends AsyncTask<String, Void, String> {
        private Context context;

        private logout(Activity activity){
            context = activity;
            topbar_progress.setVisibility(View.VISIBLE);
        }

        /**
         * doInBackground always returns null and the result is ignored, so the stored credentials
         * are cleared even when the server call fails.
         */
        protected void onPostExecute(String param) {
            Preferences.setLogin(context, "", "");
            Preferences.setToken(context, "");
            Preferences.setLogged(context, false);
            Preferences.setMyusrid(context, "");

            //next activity.
            Router.home(context);

            topbar_progress.setVisibility(View.GONE);
        }

        protected String doInBackground(String... params) {
            TangerComm client = new TangerComm(context);
            client.logout();
            return null;
        }

        @Override
        protected void onCancelled(){
            super.onCancelled();
            topbar_progress.setVisibility(View.GONE);
        }


    }

}
