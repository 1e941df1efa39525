// Stand-in for play-services-location's LocationCallback (Play services are absent on the JVM): receives updates.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
