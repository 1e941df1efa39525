/*
 * Holds a list of geofences, returned as stored or null if unset.
 */
package se.teldelio.android.retrofit.model;

import java.util.List;

public class GeofencesResponse {
    private List<Geofence> geofences;

    public List<Geofence> getGeofences() {
        return geofences;
    }
}
