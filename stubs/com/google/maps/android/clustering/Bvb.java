// Stand-in for the patched android-maps-utils fork's Bvb: the flag the app clears when the user taps the map.
package com.google.maps.android.clustering;

public final class Bvb {

    public static boolean infoWindowShowing;

    private Bvb() {
    }
}
