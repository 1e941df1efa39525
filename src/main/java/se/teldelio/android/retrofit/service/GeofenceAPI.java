/*
 * Lists the geofences from the v2 API and posts a GeofenceRequest to the log endpoint, which
 * returns no body.
 */
package se.teldelio.android.retrofit.service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import se.teldelio.android.retrofit.model.Geofence;
import se.teldelio.android.retrofit.model.GeofenceRequest;

public interface GeofenceAPI {

    @GET("geofences")
    Call<List<Geofence>> geofences();

    @POST("geofences/log")
    Call<Void> log(@Body GeofenceRequest request);
}
