/*
 * A geofence circle from the server: a centre given by latitude and longitude, and a radius.
 */
package se.teldelio.android.retrofit.model;

import android.location.Location;

public class Geofence {
    private String id;
    private double lat;
    private double lon;
    private float radius;

    public String getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Builds a new Location on each call, with the geofence id as its provider name and only
     * latitude and longitude set.
     */
    public Location getLocation() {
        Location location = new Location(id);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }
}
