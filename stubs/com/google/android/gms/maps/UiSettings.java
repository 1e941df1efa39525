// Stand-in for play-services-maps' UiSettings: there are no map controls or gestures to switch on the JVM.
package com.google.android.gms.maps;

/**
 * Every setter here is ignored; the real class switches the map's controls.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
