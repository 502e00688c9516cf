// Stand-in for Play services' common.GooglePlayServicesUtil (not served by any registry); services always available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		// Null for every error code, whereas the library builds a dialog for errors the user can
		// resolve.
		return null;
	}
}
