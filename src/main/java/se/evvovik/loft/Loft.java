/*
 * Wraps a bound LocationService in a connect, request and disconnect lifecycle for one Activity.
 * connect() binds the service, and once it is connected the service's callbacks are routed through
 * locationServiceCallback. requestLocationUpdates() checks location settings first, and updates
 * start on success or after the settings dialog returns through onActivityResult(). Each incoming
 * location is delivered only while resumed, then filtered by minimum displacement and the update
 * count. A max-wait timer and several failure paths deliver a fallback location instead, and
 * forceCloseConnection() resets all shared state back to DISCONNECTED.
 */
package se.evvovik.loft;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ResolvableApiException;

/**
 * Loft provides an easy to use high-level location API.
 * <p>
 * Loft location services are listening for location updates until connection is stopped with disconnect().
 */
public class Loft {
    private static final String TAG = "Loft";

    /**
     * Request code given to startResolutionForResult; the host must forward its onActivityResult()
     * here or updates never start after the settings dialog.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2017;

    /**
     * Application context is used for binding and unbinding; the Activity is kept separately
     * because the settings resolution dialog needs it.
     */
    private final Context context;
    private final Activity activity;
    private final ComponentName componentName;
    private final LoftFallbackLocationProvider fallback;

    private LocationService.LocationServiceBinder binder;
    private LoftConnectionCallback callback;
    private ServiceConnection serviceConnection;

    private LoftRequest loftRequest;
    private LoftLocationListener loftLocationListener;
    /**
     * Toggled by onResume()/onPause(); locations arriving while false are dropped, not queued.
     */
    private boolean active;
    /**
     * Count of locations actually delivered to the listener, which drives both the numUpdates
     * limit and the max-wait check.
     */
    private int numNotified;
    /**
     * Last delivered location, not last received, so displacement is measured from what the
     * listener last saw.
     */
    private Location prevLocation;

    /**
     * Bound to the looper of the constructing thread; service connection events and timers are
     * funnelled onto it.
     */
    private final Handler handler = new Handler();
    private ConnectState serviceConnectState = ConnectState.DISCONNECTED;
    private MaxWaitTimeRunnable maxWaitTimeRunnable = new MaxWaitTimeRunnable();

    public Loft(Activity activity, LoftFallbackLocationProvider fallback) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.fallback = fallback;
        componentName = new ComponentName(context, LocationService.class);
    }

    public Loft(Activity activity) {
        this(activity, null);
    }

    /**
     * fragment.getActivity() is passed straight on, so the fragment must already be attached.
     */
    public Loft(Fragment fragment) {
        this(fragment.getActivity());
    }

    public Loft(Fragment fragment, LoftFallbackLocationProvider fallback) {
        this(fragment.getActivity(), fallback);
    }

    /**
     * Adds a callback to invoke when the service connection is established or lost. Upon successful call to connect(),
     * latest connection state will be immediately delivered to callback by calling either onConnected() or
     * onConnectionFailed().
     *
     * @param callback never null
     */
    public void connect(final LoftConnectionCallback callback) {
        if (serviceConnectState != ConnectState.DISCONNECTED) {
            throw new IllegalStateException("connect() called while not disconnected (state=" + serviceConnectState + ")");
        }

        // Set before binding because the connection callbacks may fire as soon as the bind
        // succeeds.
        this.callback = callback;
        serviceConnectState = ConnectState.CONNECTING;
        boolean bound = false;

        try {
            bound = context.bindService(createIntent(), createServiceConnection(), Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.d(TAG, "Failed binding to service " + componentName);
        }

        // A false result is reported by posting rather than calling inline, so the caller still
        // gets the failure asynchronously. The closure uses the parameter, not the field, because
        // forceCloseConnection() nulls the field.
        if (!bound) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Unbinds the LocationServiceConnection that createServiceConnection() stored
                    // even though binding did not succeed, and returns the state to DISCONNECTED.
                    forceCloseConnection();
                    callback.onConnectionFailed();
                }
            });
        }
    }

    /**
     * Disconnect at your earliest convenience. No final location update will be notified.
     */
    public void disconnect() {
        Log.d(TAG, "disconnect");

        forceCloseConnection();
    }

    /**
     * Request location updates. Will invoke callback for each incoming location until disconnect() is called from client.
     *
     * @param loftRequest          never null
     * @param loftLocationListener never null
     */
    public void requestLocationUpdates(LoftRequest loftRequest, LoftLocationListener loftLocationListener) {
        Log.d(TAG, "requestLocationUpdates");

        this.loftRequest = loftRequest;
        this.loftLocationListener = loftLocationListener;

        // Precondition: the service must already be connected, since binder is dereferenced here;
        // updates begin only when the settings check reports back.
        resetTracking();
        binder.getLocationService().checkLocationSettings(checkLocationSettingsCallback);
    }

    public void onResume() {
        Log.d(TAG, "onResume");

        // Restarts the max-wait timer with the full duration on each resume, and only while the
        // request still has updates left to deliver.
        active = true;

        if (valid(loftRequest)) {
            if (loftRequest.hasMaxWaitTime()) {
                handler.postDelayed(maxWaitTimeRunnable, loftRequest.getMaxWaitTime());
            }
        }
    }

    public void onPause() {
        Log.d(TAG, "onPause");

        active = false;
        // Pausing cancels the timer, so time spent paused never triggers the fallback.
        handler.removeCallbacks(maxWaitTimeRunnable);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Both outcomes start updates; a declined dialog still proceeds with whatever settings
            // exist. Any other result code is ignored.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    startLocationUpdates();
                    break;
                case Activity.RESULT_CANCELED:
                    startLocationUpdates();
                    break;
            }
        }
    }

    private final LocationServiceCallback locationServiceCallback = new LocationServiceCallback() {
        @Override
        public void onConnected() {
            Log.d(TAG, "LocationServiceCallbacks onConnected");
            callback.onConnected();
        }

        @Override
        public void onConnectionSuspended() {
            Log.d(TAG, "LocationServiceCallbacks onConnectionSuspended");
            callback.onConnectionSuspended();
        }

        @Override
        public void onConnectionFailed() {
            Log.d(TAG, "LocationServiceCallbacks onConnectionFailed");
            // The client is notified before closing because forceCloseConnection() clears
            // callback.
            callback.onConnectionFailed();
            forceCloseConnection();
        }

        @Override
        public void onSecurityException() {
            Log.d(TAG, "LocationServiceCallbacks onSecurityException");
            // Fallback goes out before closing because closing clears loftLocationListener.
            notifyFallbackLocationChanged();
            forceCloseConnection();
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged");

            if (active) {
                notifyLocationChanged(location);
            }
        }
    };

    private final CheckLocationSettingsCallback checkLocationSettingsCallback = new CheckLocationSettingsCallback() {
        @Override
        public void onSuccess() {
            startLocationUpdates();
        }

        @Override
        public void onResolutionRequired(ResolvableApiException e) {
            try {
                // Shows the system settings dialog; the outcome arrives via onActivityResult()
                // with REQUEST_CHECK_SETTINGS.
                e.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
            } catch (IntentSender.SendIntentException ee) {
                Log.d(TAG, "SendIntentException");
                notifyFallbackLocationChanged();
                forceCloseConnection();
            }
        }

        @Override
        public void onSettingsChangeUnavailable() {
            notifyFallbackLocationChanged();
            forceCloseConnection();
        }
    };

    private Intent createIntent() {
        Intent locationService = new Intent(LocationService.SERVICE_INTERFACE);
        locationService.setComponent(componentName);
        return locationService;
    }

    private ServiceConnection createServiceConnection() {
        serviceConnection = new LocationServiceConnection();
        return serviceConnection;
    }

    private void startLocationUpdates() {
        // Drops any pending timer first so the settings round-trip does not leave two timers
        // queued.
        handler.removeCallbacks(maxWaitTimeRunnable);
        // Result is false when the service is gone, and then no timer is armed.
        boolean result = (binder != null && binder.getLocationService() != null) ?
                binder.getLocationService().startRequestLocationUpdates() :
                false;

        if (result) {
            if (loftRequest.hasMaxWaitTime()) {
                handler.postDelayed(maxWaitTimeRunnable, loftRequest.getMaxWaitTime());
            }
        }
    }

    private void resetTracking() {
        numNotified = 0;
        prevLocation = null;
    }

    /**
     * Releases the binding and clears every per-connection field; a second call skips the unbind
     * because serviceConnection is already null.
     */
    private void forceCloseConnection() {
        if (binder != null) {
            binder = null;
        }

        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }

        handler.removeCallbacks(maxWaitTimeRunnable);

        callback = null;
        loftRequest = null;
        loftLocationListener = null;
        numNotified = 0;
        prevLocation = null;
        serviceConnectState = ConnectState.DISCONNECTED;
    }

    private void notifyLocationChanged(Location location) {
        // Example with numUpdates = 3: the third passing location is delivered, tick() raises
        // numNotified to 3, the check below then fails valid() and the connection closes without
        // waiting for a fourth.
        if (valid(loftRequest)) {
            if (passSmallestDisplacement(location)) {
                loftLocationListener.onLocationChanged(location);
                tick(location);
            }
        }

        if (!valid(loftRequest)) {
            forceCloseConnection();
        }
    }

    private void notifyFallbackLocationChanged() {
        if (fallback != null) {
            // With no fallback provider the listener receives null, so listeners must handle a
            // null location.
            loftLocationListener.onLocationChanged(fallback.getLocation());
        } else {
            loftLocationListener.onLocationChanged(null);
        }
    }

    private boolean passSmallestDisplacement(Location location) {
        boolean pass = true;

        // A minimum of 0 disables the filter. The first location always passes because no previous
        // location exists. Example with a 50 m minimum: a fix 30 m from the last delivered one is
        // dropped, and prevLocation stays unchanged for the next comparison.
        if (loftRequest.getMinDisplacementInMeters() != 0f) {
            if (numNotified != 0) {
                pass = prevLocation.distanceTo(location) >= loftRequest.getMinDisplacementInMeters();
            }
        }

        return pass;
    }

    private void tick(Location location) {
        ++numNotified;
        prevLocation = location;
    }

    private boolean valid(LoftRequest loftRequest) {
        boolean valid = false;

        if (loftRequest == null) {
            valid = false;
        } else {
            // numUpdates of 0 means unlimited updates; otherwise the request stays valid until
            // numNotified reaches the limit. A null request is never valid.
            if (loftRequest.getNumUpdates() == 0) {
                valid = true;
            } else {
                if (numNotified < loftRequest.getNumUpdates()) {
                    valid = true;
                }
            }
        }

        return valid;
    }

    private class LocationServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, final IBinder service) {
            // Service connection callbacks may arrive on another thread, so state is changed only
            // on the handler's thread.
            postOrRun(new Runnable() {
                @Override
                public void run() {
                    binder = (LocationService.LocationServiceBinder) service;
                    // locationServiceCallback is registered only here, so service events are
                    // ignored until the bind completes.
                    binder.getLocationService().register(locationServiceCallback);
                    serviceConnectState = ConnectState.CONNECTED;
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            postOrRun(new Runnable() {
                @Override
                public void run() {
                    // forceCloseConnection() clears the callback, so keep it for the notification.
                    LoftConnectionCallback connectionCallback = callback;
                    serviceConnectState = ConnectState.SUSPENDED;
                    // A lost service is reported to the client as a connection failure, and
                    // connect() must be called again.
                    forceCloseConnection();
                    if (connectionCallback != null) {
                        connectionCallback.onConnectionFailed();
                    }
                }
            });
        }

        private void postOrRun(Runnable runnable) {
            // Runs inline when already on the handler's looper thread, avoiding an extra post and
            // a reordering against other posted work.
            if (Thread.currentThread() == handler.getLooper().getThread()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }

    private class MaxWaitTimeRunnable implements Runnable {
        @Override
        public void run() {
            // Fires only if nothing was delivered within the max-wait time; once any location has
            // been delivered the timer does nothing and updates continue.
            if (numNotified == 0) {
                notifyFallbackLocationChanged();
                forceCloseConnection();
            }
        }
    }
}
