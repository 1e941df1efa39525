/*
 * Brings local trips up to date with one request for public trips changed since the latest local
 * trip timestamp. execute gets the repository, skips when offline, and turns the result of
 * updateTrips into an OK or ERROR Result. updateTrips deletes local trips whose ids are not in the
 * response's id list, then inserts the response's trips. It returns false on an unsuccessful HTTP
 * status, an IOException, or a failed delete or insert, and true only when all steps succeed.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import se.teldelio.android.Injection;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.retrofit.model.TripsResponse;
import se.teldelio.android.util.XApplicationUtils;

public class UpdateTrips extends TakeOffTask {

    private TeldelioRepository nkr;

    public UpdateTrips(Context context) {
        super(context);
    }

    @Override
    public Result execute() {
        nkr = Injection.provideTeldelioRepository(context);

        if (!networkAvailable()) {
            // Unlike UpdateSites, a skip here sets the first Result flag to false.
            return new Result(false, false, "UpdateTrips SKIPPED (depends on network)");
        }

        boolean error = !updateTrips(nkr.getLocalTeldelioDataSource());

        return new Result(!error, false, "UpdateTrips" + (error ? " ERROR" : " OK"));
    }

    private boolean updateTrips(LocalTeldelioDataSource localTeldelioDataSource) {
        // Passed as the first argument of publicTrips together with the local timestamp.
        String xApplication = XApplicationUtils.provideXApplication();
        String latestUpdatedAt = localTeldelioDataSource.getTripsLatestUpdatedAtTimestamp();
        Call<TripsResponse> call = RestClient.getInstance().getTeldelioAPI().publicTrips(xApplication, latestUpdatedAt);

        try {
            Response<TripsResponse> response = call.execute();

            if (response.isSuccessful()) {
                TripsResponse parseTripsNetworkResponse = response.body();

                List<Integer> parseTripIds = parseTripsNetworkResponse.getTripIds();
                List<Integer> localTripIds = localTeldelioDataSource.getTripIds();
                // After removeAll, the list returned by getTripIds holds only local trip ids
                // absent from the response, and these are deleted.
                localTripIds.removeAll(parseTripIds);

                boolean deleteLocalTrips = localTeldelioDataSource.deleteTrips(localTripIds);
                if (deleteLocalTrips) {
                    // Insertion only runs after a successful deletion; either failure returns
                    // false at once.
                    boolean insertLocalTrips = localTeldelioDataSource.insertTrips(parseTripsNetworkResponse.getTrips());
                    if (!insertLocalTrips) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        }

        return true;
    }
}
