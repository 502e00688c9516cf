// Stand-in for Play services' maps.CameraUpdate (not served by any registry); moves no camera.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
