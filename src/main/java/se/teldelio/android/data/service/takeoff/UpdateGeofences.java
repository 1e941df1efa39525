/*
 * Replaces the device's registered geofences with the server's list and then uploads queued
 * geofence log requests. The task needs network and fine location permission. The downloaded list
 * is capped at 100, keeping those nearest the last known location when one exists. Old geofences
 * are removed before new ones are added, and both calls use an equivalent PendingIntent so the
 * removal matches the earlier registration. Both Play Services tasks are awaited with Tasks.await,
 * which blocks, so execute must run off the main thread. Logging is attempted only after both
 * steps succeed.
 */
package se.teldelio.android.data.service.takeoff;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import se.teldelio.android.Injection;
import se.teldelio.android.data.app.AppRepository;
import se.teldelio.android.geofence.GeofenceBroadcastReceiver;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.retrofit.model.Geofence;
import se.teldelio.android.retrofit.model.GeofenceRequest;
import se.teldelio.android.retrofit.service.GeofenceAPI;

public class UpdateGeofences extends TakeOffTask {

  public UpdateGeofences(Context context) {
    super(context);
  }

  @Override
  public Result execute() {
    if (!networkAvailable()) {
      return new Result(false, false, "UpdateGeofences SKIPPED (depends on network)");
    }
    if (!accessFineLocationPermissionGranted()) {
      return new Result(false, false, "UpdateGeofences SKIPPED (depends on access_fine_location)");
    }
    boolean result = updateGeofences();
    return new Result(result, false, "UpdateGeofences " + (result ? "OK" : "ERROR"));
  }

  private boolean updateGeofences() {
    // Download from server
    List<Geofence> geofences = downloadGeofences();
    if (geofences == null) {
      return false;
    }

    // Trim if > 100 geofences
    if (geofences.size() > 100) {
      geofences = trimGeofences(geofences);
    }

    // Remove current geofences
    GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
    Task<Void> removeGeofencesTask = geofencingClient.removeGeofences(buildGeofencePendingIntent());
    try {
      Tasks.await(removeGeofencesTask);
      Log.d("UpdateGeofences", "remove geofences success");
    } catch (Exception e){
      Log.d("UpdateGeofences", "remove geofences failure");
      // A failed removal stops the update before anything is added, so the previously registered
      // set is kept.
      return false;
    }

    // Add new geofences
    try {
      Task<Void> addGeofencesTask = geofencingClient.addGeofences(buildGeofencingRequest(buildGeofenceList(geofences)), buildGeofencePendingIntent());
      Tasks.await(addGeofencesTask);
      Log.d("UpdateGeofences", "add geofences success");
    } catch (Exception e){
      Log.d("UpdateGeofences", "add geofences failure " + e.toString());
      return false;
    }

    // Reached only when both the removal and the add succeeded.
    logGeofences();

    return true;
  }

  /**
   * Returns null on an HTTP error or an IOException; a successful response returns its body as-is.
   */
  private List<Geofence> downloadGeofences() {
    Call<List<Geofence>> call = RestClient.getInstance().getGeofenceAPI().geofences();
    try {
      Response<List<Geofence>> response = call.execute();
      if (response.isSuccessful()) {
        return response.body();
      }
    } catch (IOException e) {
      return null;
    }
    return null;
  }

  private void logGeofences() {
    GeofenceAPI geofenceAPI = RestClient.getInstance().getGeofenceAPI();
    AppRepository ar = Injection.provideAppRepository(context);
    List<GeofenceRequest> requests = ar.getGeofenceRequestsList();
    List<GeofenceRequest> successfulRequests = new ArrayList<>();
    // Each queued request is sent separately. Ones that fail or throw stay in the list and are
    // saved back for a later run.
    for (GeofenceRequest request : requests) {
      try {
        Response<?> response = geofenceAPI.log(request).execute();
        if (response.isSuccessful()) {
          successfulRequests.add(request);
        }
      } catch (IOException ignored) {
      }
    }
    // Removal is by equals and removes the first match; the remaining requests are then persisted
    // as the new queue.
    for (GeofenceRequest successfulRequest : successfulRequests) {
      requests.remove(successfulRequest);
    }
    ar.saveGeofenceRequestsList(requests);
  }

  /**
   * Each server geofence becomes a circle keyed by its server id. It never expires and only
   * reports entering.
   */
  private com.google.android.gms.location.Geofence buildGeofence(Geofence geofence) {

    return new com.google.android.gms.location.Geofence.Builder()
        .setRequestId(geofence.getId())
        .setCircularRegion(
            geofence.getLat(),
            geofence.getLon(),
            geofence.getRadius()
        )
        .setExpirationDuration(com.google.android.gms.location.Geofence.NEVER_EXPIRE)
        .setTransitionTypes(com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER)
        .build();
  }

  private List<com.google.android.gms.location.Geofence> buildGeofenceList(List<Geofence> geofences) {
    List<com.google.android.gms.location.Geofence> geofenceList = new ArrayList<>();

    for (Geofence geofence : geofences) {
      geofenceList.add(buildGeofence(geofence));
    }

    return geofenceList;
  }

  private GeofencingRequest buildGeofencingRequest(List<com.google.android.gms.location.Geofence> geofenceList) {
    return new GeofencingRequest.Builder()
        .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
        .addGeofences(geofenceList)
        .build();
  }

  private PendingIntent buildGeofencePendingIntent() {
    Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
    // Request code 0 and the same explicit intent give an equivalent PendingIntent on every call.
    // This is what lets removeGeofences find the geofences that addGeofences registered.
    // FLAG_UPDATE_CURRENT reuses the existing one.
    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private boolean accessFineLocationPermissionGranted() {
    return ContextCompat.checkSelfPermission(
        context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Expects more than 100 items. With a location it sorts in place by ascending distance; without
   * one it keeps the first 100 in server order. The returned subList is a view backed by the input
   * list.
   */
  private List<Geofence> trimGeofences(List<Geofence> geofences) {
    Location lastKnownLocation = getLastKnownLocation();
    if (lastKnownLocation == null) {
      return geofences.subList(0, 100);
    }
    Collections.sort(geofences, new GeofenceComparator(lastKnownLocation));
    return geofences.subList(0, 100);
  }

  /**
   * Blocks until the fused provider answers. A failure is logged and gives null, and the provider
   * itself may also return null when no fix is cached.
   */
  private Location getLastKnownLocation() {
    FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
    Task<Location> locationTask = fusedLocationProviderClient.getLastLocation();
    try {
      return Tasks.await(locationTask);
    } catch (Exception e){
      Log.d("UpdateGeofences", "get last known location " + e.toString());
    }
    return null;
  }

  /**
   * Orders geofences by straight-line distance from the fixed location, nearest first. For
   * example, 50 m against 200 m returns -1, so the 50 m geofence sorts ahead.
   */
  private static class GeofenceComparator implements Comparator<Geofence> {
    private final Location location;

    public GeofenceComparator(Location location) {
      this.location = location;
    }

    @Override
    public int compare(Geofence g1, Geofence g2) {
      if (g1.getLocation().distanceTo(this.location) < g2.getLocation().distanceTo(this.location)) {
        return -1;
      } else if (g1.getLocation().distanceTo(this.location) == g2.getLocation().distanceTo(this.location)) {
        return 0;
      }
      return 1;
    }
  }
}
