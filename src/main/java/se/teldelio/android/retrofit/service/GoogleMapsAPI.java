/*
 * Reverse geocoding through Google Maps; latlng is a "lat,lng" string sent as a query parameter.
 */
package se.teldelio.android.retrofit.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import se.teldelio.android.retrofit.model.ReverseGeocode;

public interface GoogleMapsAPI {

    @GET("maps/api/geocode/json")
    Call<ReverseGeocode> geocode(@Query("latlng") String latlng);
}
