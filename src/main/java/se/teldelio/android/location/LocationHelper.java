package se.teldelio.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import se.evvovik.loft.LoftFallbackLocationProvider;
import se.teldelio.android.GlobalState;
import se.teldelio.android.permission.GlobalHelper;

/**
 * The location Loft falls back on: the newest last-known fix of the device's providers.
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
        if (!GlobalHelper.accessFineLocationGranted(context)) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
