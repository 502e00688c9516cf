/*
 * Builds the settings screen from the preferences XML and hooks the pref_clearcache entry so that
 * a click empties the FileCache on a background thread, with a progress dialog shown before the
 * work and a toast after it.
 */
package cz.cylenia.byty.cz;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import libs.FileCache;
import libs.TangerUtils;

public class Nastaveni extends PreferenceActivity {
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		Preference pref_clearcache = getPreferenceManager().findPreference("pref_clearcache");
	    
		// The entry may be absent from the XML, and then no listener is set.
		if (pref_clearcache != null) {
			
			pref_clearcache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					new clearCache().execute();
					
					return true;
				}
			});
		}
	}
	
	private class clearCache extends  AsyncTask<String,Void,String>{
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			// Shown from onPreExecute on the UI thread, so it appears before clear runs;
			// onPostExecute dismisses it only if it is still showing.
			this.dialog = ProgressDialog.show(Nastaveni.this, "", Nastaveni.this.getString(R.string.loading), true);
		}
		
		@Override
		protected void onPostExecute(final String result)  {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}	
			
			TangerUtils.myToast(Nastaveni.this, R.string.pref_clearcache_alert);
		}
		@Override
		protected String doInBackground(String... arg0) {
			FileCache fc = new FileCache(Nastaveni.this);
			fc.clear();
			
			return null;
		}
	}
}
