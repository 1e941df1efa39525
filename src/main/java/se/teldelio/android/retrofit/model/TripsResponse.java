/*
 * Pairs a list of trip ids with the trip objects; both getters return the fields directly, and
 * either may be null.
 */
package se.teldelio.android.retrofit.model;

import java.util.List;

public class TripsResponse {

    private List<Integer> trip_ids;
    private List<NkTrip> trips;

    public List<Integer> getTripIds() {
        return trip_ids;
    }

    public List<NkTrip> getTrips() {
        return trips;
    }
}
