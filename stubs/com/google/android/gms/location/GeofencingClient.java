// Stand-in for play-services-location's GeofencingClient (Play services are absent on the JVM): keeps the registered
// geofences per PendingIntent and watches Android's LocationManager; on entering a geofence (or being inside one when it
// is added with INITIAL_TRIGGER_ENTER) it sends that PendingIntent with the event GeofencingEvent reads.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Works off the platform LocationManager instead of Play services: it only ever sends
 * GEOFENCE_TRANSITION_ENTER, never exit or dwell events, and these come only while the process
 * runs and its providers report fixes.
 */
public class GeofencingClient implements LocationListener {

    private final Context context;
    private final LocationManager locationManager;
    private final Map<PendingIntent, List<Geofence>> registered = new LinkedHashMap<>();
    private final Set<Geofence> inside = new HashSet<>();
    private boolean listening;

    GeofencingClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        List<Geofence> geofences = registered.get(pendingIntent);
        if (geofences == null) {
            geofences = new ArrayList<>();
            registered.put(pendingIntent, geofences);
        }
        // Geofences are appended, so a request ID that is already registered is kept twice,
        // whereas Play services replaces a geofence that has the same request ID.
        geofences.addAll(request.geofences);
        if (!listening) {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
            listening = true;
        }
        Location location = FusedLocationProviderClient.lastKnownLocation(locationManager);
        if (location != null) {
            check(location, pendingIntent, request.geofences,
                    request.initialTrigger == GeofencingRequest.INITIAL_TRIGGER_ENTER);
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> removeGeofences(PendingIntent pendingIntent) {
        List<Geofence> removed = registered.remove(pendingIntent);
        if (removed != null) {
            inside.removeAll(removed);
        }
        return Tasks.forResult(null);
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        for (Map.Entry<PendingIntent, List<Geofence>> entry : registered.entrySet()) {
            check(location, entry.getKey(), entry.getValue(), true);
        }
    }

    private void check(Location location, PendingIntent pendingIntent, List<Geofence> geofences, boolean notify) {
        List<String> entered = new ArrayList<>();
        for (Geofence geofence : geofences) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    geofence.latitude, geofence.longitude, distance);
            if (distance[0] > geofence.radius) {
                inside.remove(geofence);
            } else if (inside.add(geofence) && (geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                entered.add(geofence.getRequestId());
            }
        }
        if (notify && !entered.isEmpty()) {
            Intent event = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                    .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, entered.toArray(new String[0]));
            try {
                pendingIntent.send(context, 0, event);
            } catch (PendingIntent.CanceledException e) {
                removeGeofences(pendingIntent);
            }
        }
    }
}
