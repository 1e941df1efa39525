/*
 * Events the service pushes to each registered client: connection state, permission failure, new
 * locations.
 */
package se.evvovik.loft;

import android.location.Location;

interface LocationServiceCallback {
    void onConnected();

    void onConnectionFailed();

    void onConnectionSuspended();

    void onSecurityException();

    void onLocationChanged(Location location);
}
