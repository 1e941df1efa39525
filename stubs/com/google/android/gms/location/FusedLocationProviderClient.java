// Stand-in for play-services-location's FusedLocationProviderClient (Play services are absent on the JVM): answers from
// Android's LocationManager (which Robolectric's ShadowLocationManager feeds): the newest last known fix of the enabled
// providers, the next fix when there is none yet, and updates from every enabled provider until they are removed.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    // the listeners that deliver to each callback, on any client, so that another client can remove them
    private static final Map<LocationCallback, List<LocationListener>> listeners = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static Location lastKnownLocation(LocationManager locationManager) {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(lastKnownLocation(locationManager));
    }

    /**
     * priority and cancellationToken are ignored in this stub, so cancelling never ends the task,
     * unlike the real client, which cancels it.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        Location last = lastKnownLocation(locationManager);
        if (last != null) {
            return Tasks.forResult(last);
        }
        final TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    locationManager.removeUpdates(this);
                    source.trySetResult(location);
                }
            }, Looper.getMainLooper());
        }
        return source.getTask();
    }

    /**
     * Only the request's interval is passed on, with a zero minimum distance, and the request's
     * priority and other settings are ignored, unlike the real client.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        for (String provider : locationManager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                    }
                };
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0, listener, looper);
                synchronized (listeners) {
                    if (!listeners.containsKey(callback)) {
                        listeners.put(callback, new ArrayList<LocationListener>());
                    }
                    listeners.get(callback).add(listener);
                }
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> removed;
        synchronized (listeners) {
            removed = listeners.remove(callback);
        }
        if (removed != null) {
            for (LocationListener listener : removed) {
                locationManager.removeUpdates(listener);
            }
        }
        return Tasks.forResult(null);
    }
}
