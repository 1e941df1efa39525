/*
 * Handles geofencing broadcasts from Google Play services and queues them in the app repository.
 * An event with an error is only logged. For an enter transition it builds one GeofenceRequest per
 * triggering geofence, carrying the app UUID, the geofence request id, the platform string
 * "android" and the current epoch milliseconds. Other transitions are ignored. save appends the
 * new requests to the stored list and writes the whole list back.
 */
package se.teldelio.android.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.data.app.AppRepository;
import se.teldelio.android.retrofit.model.GeofenceRequest;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String TAG = "GeofenceBR";
        Log.d(TAG, "onReceive");
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An error event has no usable transition or geofences, so only its code is logged.
        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            Log.e(TAG, "errorCode: " + errorCode);
        } else {
            int transition = geofencingEvent.getGeofenceTransition();

            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                // The UUID is read once and shared by every request built from this event.
                String uuid = Injection.provideAppRepository(context).getUUID();
                List<Geofence> geofences = geofencingEvent.getTriggeringGeofences();

                List<GeofenceRequest> geofenceRequests = new ArrayList<>();
                for (Geofence geofence: geofences) {
                    // The time is taken per geofence, so requests from one event can differ by a
                    // few milliseconds.
                    geofenceRequests.add(new GeofenceRequest(uuid, geofence.getRequestId(),"android",System.currentTimeMillis()));
                }
                save(context, geofenceRequests);
            }
        }
    }

    private void save(Context context, List<GeofenceRequest> geofenceRequests) {
        String TAG = "GeofenceBR";
        AppRepository appRepository = Injection.provideAppRepository(context);
        // Read, append, write back: new requests go after those already stored, and nothing is
        // removed here.
        List<GeofenceRequest> localRequests = appRepository.getGeofenceRequestsList();
        for (GeofenceRequest geofenceRequest: geofenceRequests) {
            Log.d(TAG, "save " + geofenceRequest);
            localRequests.add(geofenceRequest);
        }
        appRepository.saveGeofenceRequestsList(localRequests);
    }

}
