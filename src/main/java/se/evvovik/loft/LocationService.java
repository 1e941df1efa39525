/*
 * Runs the fused location provider for bound clients in the same process. A client gets this
 * instance from the binder, registers a LocationServiceCallback, asks checkLocationSettings() to
 * check the device settings against one high-accuracy request, and then calls
 * startRequestLocationUpdates(). Each location result goes to every registered callback while the
 * list's lock is held. A missing permission notifies every callback and then clears the list, and
 * onDestroy() removes the location request.
 */
package se.evvovik.loft;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

public class LocationService extends Service {
    private static final String TAG = "LocationService";

    /**
     * Action string put on the binding intent; Loft also sets an explicit component, so binding
     * targets this class.
     */
    public static final String SERVICE_INTERFACE = "se.evvovik.loft.LocationService";

    /**
     * Decides what register() reports to a new callback; the only assignment here sets it to
     * CONNECTED in onCreate().
     */
    private ConnectState state = ConnectState.DISCONNECTED;
    /**
     * The list is synchronized, but iterating it still needs an explicit lock on the list itself,
     * which the notify methods take.
     */
    private final List<LocationServiceCallback> locationServiceCallbacks = Collections.synchronizedList(new ArrayList<LocationServiceCallback>());

    /**
     * Kept as one instance so cleanUp() can pass the same object to removeLocationUpdates(); each
     * result forwards only its most recent location.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location location = locationResult.getLastLocation();
            Log.d(TAG, "onLocationChanged " + location);
            notifyOnLocationChanged(location);
        }
    };

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        state = ConnectState.CONNECTED;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        // Returns a new binder for each bind; it hands out this service instance directly, so
        // clients call its methods in-process.
        return new LocationServiceBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        cleanUp();
    }

    private void cleanUp() {
        Log.d(TAG, "cleanUp");
        // Stops the request started by startRequestLocationUpdates(), matched by the same
        // locationCallback instance.
        LocationServices.getFusedLocationProviderClient(getApplicationContext()).removeLocationUpdates(locationCallback);
    }

    /**
     * Check if location settings meet proper requirements
     */
    public void checkLocationSettings(final CheckLocationSettingsCallback callback) {
        Log.d(TAG, "checkLocationSettings");

        // Builds the check from the same request used for updates, so the settings are judged
        // against high accuracy at the same intervals.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest());
        SettingsClient client = LocationServices.getSettingsClient(getApplicationContext());
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // The result arrives asynchronously; at most one callback method runs per completed task,
        // and none if the cast below fails.
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failure as ApiException so its status code can be
                    // switched on below.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    Log.d(TAG, "checkLocationSettings result: SUCCESS");
                    callback.onSuccess();
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            Log.d(TAG, "checkLocationSettings result: RESOLUTION_REQUIRED");

                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Call startResolutionForResult(), and check the result in onActivityResult().
                                callback.onResolutionRequired(resolvable);
                            } catch (ClassCastException e) {
                                // Ignore, should be an impossible error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            Log.d(TAG, "checkLocationSettings result: SETTINGS_CHANGE_UNAVAILABLE");
                            callback.onSettingsChangeUnavailable();
                            break;
                        // Any other status code is treated like settings that cannot be changed.
                        default:
                            callback.onSettingsChangeUnavailable();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Register a callback to current request listenerCallback.
     */
    public void register(LocationServiceCallback locationServiceCallback) {
        Log.d(TAG, "register " + locationServiceCallback);

        // Locks the list so adding cannot interleave with a notify loop that is iterating it.
        synchronized (locationServiceCallbacks) {
            locationServiceCallbacks.add(locationServiceCallback);
        }

        // Deliver the current connection state to the new callback.
        switch (state) {
            // Reports failure and then drops every registered callback, not only the new one; a
            // CONNECTING state matches no case, so nothing is delivered.
            case DISCONNECTED:
                locationServiceCallback.onConnectionFailed();
                unregisterAllCallbacks();
                break;
            case CONNECTED:
                locationServiceCallback.onConnected();
                break;
            case SUSPENDED:
                locationServiceCallback.onConnectionSuspended();
                break;
        }
    }

    private void unregisterAllCallbacks() {
        // Called from register() and notifyOnSecurityException(); clear() on the synchronized list
        // takes the lock itself.
        locationServiceCallbacks.clear();
    }

    /**
     * Start requesting location updates. Will invoke callbacks for each incoming location.
     *
     * @return true if able request
     */
    public boolean startRequestLocationUpdates() {
        Log.d(TAG, "startRequestLocationUpdates");

        boolean result;

        try {
            // A missing permission throws SecurityException by hand so it shares the catch below
            // with one thrown by requestLocationUpdates().
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException();
            }

            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
            // A null looper makes the provider deliver on the calling thread's looper; locations
            // reach the clients through notifyOnLocationChanged().
            fusedLocationProviderClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
            Log.d(TAG, "startRequestLocationUpdates result: Success");

            result = true;
        } catch (SecurityException e) {
            Log.d(TAG, "startRequestLocationUpdates result: SecurityException");
            // Every registered client is told and then the list is cleared, so a client must
            // register again after this.
            notifyOnSecurityException();
            result = false;
        }

        return result;
    }

    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        // Intervals are in milliseconds: ask for an update about every 10 s, but accept them as
        // often as every 5 s.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        return locationRequest;
    }

    private void notifyOnSecurityException() {
        // Iterating a synchronizedList requires holding its lock; the list is cleared after the
        // lock is released.
        synchronized (locationServiceCallbacks) {
            for (LocationServiceCallback callback : locationServiceCallbacks) {
                callback.onSecurityException();
            }
        }

        unregisterAllCallbacks();
    }

    private void notifyOnLocationChanged(Location location) {
        synchronized (locationServiceCallbacks) {
            try {
                // Each callback receives the same Location object, in registration order.
                for (LocationServiceCallback locationServiceCallback : locationServiceCallbacks) {
                    locationServiceCallback.onLocationChanged(location);
                }
            } catch (ConcurrentModificationException e) {
                Log.d(TAG, "ConcurrentModificationException " + e.toString());
            }
        }
    }

    class LocationServiceBinder extends Binder {
        /**
         * Gives bound clients the service object itself, which only works when they run in the
         * same process.
         */
        LocationService getLocationService() {
            return LocationService.this;
        }
    }
}
