package se.evvovik.loft;

import android.location.Location;

/**
 * Its result, including null, reaches the listener unchanged.
 */
public interface LoftFallbackLocationProvider {
    /**
     * Called when location services is disabled, or user has revoked permission.
     */
    Location getLocation();
}
