/*
 * Holds the package's maps-receive permission name as a constant string.
 */
package cz.cylenia.byty.cz;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="cz.cylenia.byty.cz.permission.MAPS_RECEIVE";
    }
}
