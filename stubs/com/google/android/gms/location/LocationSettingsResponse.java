// Stand-in for play-services-location's LocationSettingsResponse (Play services are absent on the JVM): settings fit.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
