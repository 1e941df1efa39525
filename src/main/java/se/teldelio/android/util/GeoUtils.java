/*
 * Converts between Location and LatLng and measures straight-line distances with
 * Location.distanceTo, which returns metres.
 */
package se.teldelio.android.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class GeoUtils {

    /**
     * Reused scratch objects that both distanceBetween methods overwrite, so calls must not
     * overlap across threads.
     */
    private static Location sourceL = new Location("");
    private static Location destL = new Location("");

    private GeoUtils() {
    }

    public static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static double distanceBetween(LatLng source, Location dest) {
        // reset clears fields left by an earlier call before the new coordinates are set.
        sourceL.reset();
        sourceL.setLatitude(source.latitude);
        sourceL.setLongitude(source.longitude);
        return sourceL.distanceTo(dest);
    }

    public static double distanceBetween(LatLng source, double latitude, double longitude) {
        sourceL.reset();
        sourceL.setLatitude(source.latitude);
        sourceL.setLongitude(source.longitude);
        destL.reset();
        destL.setLatitude(latitude);
        destL.setLongitude(longitude);
        return sourceL.distanceTo(destL);
    }

    /**
     * Produces latitude and longitude joined by a comma with no space, in Java's default double
     * formatting.
     */
    public static String toReverseGeocodeString(Location location) {
        return location.getLatitude() + "," + location.getLongitude();
    }
}
