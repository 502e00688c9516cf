// Stand-in for Play services' common.ConnectionResult (not served by any registry); the SUCCESS code.
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;
}
