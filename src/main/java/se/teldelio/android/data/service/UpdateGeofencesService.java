/*
 * Runs the geofence update task once per intent on the service's worker thread and logs its result
 * message; unlike the other services here, it sends no broadcast.
 */
package se.teldelio.android.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import se.teldelio.android.data.service.takeoff.TakeOffTask;
import se.teldelio.android.data.service.takeoff.UpdateGeofences;

public class UpdateGeofencesService extends IntentService {

    public static Intent makeIntent(@NonNull Context context) {
        return new Intent(context, UpdateGeofencesService.class);
    }

    public UpdateGeofencesService() {
        super(UpdateGeofencesService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        TakeOffTask.Result result = new UpdateGeofences(this).execute();
        Log.d(UpdateGeofencesService.class.getSimpleName(), result.getResultMessage());
    }
}
