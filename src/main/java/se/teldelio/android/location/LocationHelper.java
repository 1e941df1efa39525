/*
 * Gives Loft a location when it needs a fallback. With the fine-location permission, it asks each
 * enabled provider for its last-known fix and keeps the newest by time. Without the permission or
 * without any fix, it builds a fixed point. The single instance is created lazily.
 */
package se.teldelio.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import se.evvovik.loft.LoftFallbackLocationProvider;
import se.teldelio.android.GlobalState;
import se.teldelio.android.permission.GlobalHelper;

/**
 * The location Loft falls back on: the newest last-known fix of the device's providers, else
 * the app's default place (the map's default centre) under the provider "teldelio_fallback".
 */
public class LocationHelper implements LoftFallbackLocationProvider {

    private static LocationHelper instance;

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private LocationHelper() {
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public Location getLocation() {
        Context context = GlobalState.getContext();
        Location best = null;
        if (GlobalHelper.accessFineLocationGranted(context)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers; a provider with no cached fix
            // returns null and is skipped.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        // Reached when the permission is missing or no provider had a fix; the result then has
        // latitude 59, longitude 18 and time 0.
        if (best == null) {
            best = new Location("teldelio_fallback");
            best.setLatitude(59);
            best.setLongitude(18);
        }
        return best;
    }
}
