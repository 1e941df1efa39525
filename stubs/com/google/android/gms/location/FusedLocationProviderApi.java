// Stand-in for play-services-location's legacy FusedLocationProviderApi (Play services are absent on the JVM): the last
// known fix from Android's LocationManager, for a connected GoogleApiClient.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        return FusedLocationProviderClient.lastKnownLocation(
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE));
    }
}
