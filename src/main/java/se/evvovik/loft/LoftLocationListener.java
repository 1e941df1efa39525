package se.evvovik.loft;

import android.location.Location;

/**
 * May receive null when a fallback is needed but none was supplied.
 */
public interface LoftLocationListener {
    /**
     * Called when new locations are available.
     * Locations should be in order of generation.
     */
    void onLocationChanged(Location location);
}
