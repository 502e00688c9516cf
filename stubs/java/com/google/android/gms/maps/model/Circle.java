// Stand-in for Play services' maps.model.Circle (not served by any registry); a circle that is not drawn.
package com.google.android.gms.maps.model;

public final class Circle {
}
