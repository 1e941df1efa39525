// Stand-in for play-services-location's GeofencingEvent (Play services are absent on the JVM): read from the intent the
// GeofencingClient stand-in sends.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the two extras GeofencingClient sends; hasError is always false, and triggering geofences
 * hold only request IDs, with zero position and radius.
 */
public class GeofencingEvent {

    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    static final String EXTRA_REQUEST_IDS = "com.google.android.location.intent.extra.geofence_list";

    private final int transition;
    private final List<Geofence> triggeringGeofences = new ArrayList<>();

    private GeofencingEvent(int transition, String[] requestIds) {
        this.transition = transition;
        for (String requestId : requestIds) {
            triggeringGeofences.add(new Geofence(requestId, 0, 0, 0, transition));
        }
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_REQUEST_IDS)) {
            return null;
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1), intent.getStringArrayExtra(EXTRA_REQUEST_IDS));
    }

    public boolean hasError() {
        return false;
    }

    public int getErrorCode() {
        return -1;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
