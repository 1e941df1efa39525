/*
 * Downloads sites from the remote API in pages keyed by the latest update timestamp stored
 * locally, and mirrors each page into the local data source. execute gets the repository, skips
 * the work when there is no network, and maps the boolean from updateSites to an OK or ERROR
 * Result. For each page, updateSites deletes local sites whose ids are missing from the response's
 * id list and then inserts the response's sites. The timestamp is read back from local storage
 * every round, so the loop only moves forward if inserting a page advances it. Durations go to a
 * Logger and to the debug log.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;
import android.util.Log;

import com.squareup.moshi.JsonDataException;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import se.teldelio.android.Injection;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.data.local.Logger;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.retrofit.model.ExtendedSitesResponse;
import se.teldelio.android.util.Stopwatch;

public class UpdateSites extends TakeOffTask {

    private static final String TAG = "UpdateSites";
    /**
     * Page size sent as the request limit; a page of LIMIT or more sites (for example 100 of 100)
     * leads to another round, and fewer ends the loop.
     */
    private static final int LIMIT = 100;
    private TeldelioRepository nkr;

    public UpdateSites(Context context) {
        super(context);
    }

    @Override
    public Result execute() {
        nkr = Injection.provideTeldelioRepository(context);

        if (!networkAvailable()) {
            // When offline, the first Result flag is true, the same value the OK case gives.
            return new Result(true, false, "UpdateSites SKIPPED (depends on network)");
        }

        boolean error = !updateSites(nkr.getLocalTeldelioDataSource());

        return new Result(!error, false, "UpdateSites" + (error ? " ERROR" : " OK"));
    }

    private boolean updateSites(LocalTeldelioDataSource localTeldelioDataSource) {
        boolean error = false;

        Stopwatch stopwatch = new Stopwatch();
        Logger logger = new Logger();

        // The previous value is the timestamp used by the last request; comparing it with a fresh
        // read shows whether the last round moved the timestamp.
        String sitesLatestUpdatedAtTimestamp, sitesLatestUpdatedTimestampPrevious = "";
        int numOfDownloadedSites = 0;
        boolean newSitesSinceTimestamp = true;
        // Page through the sites until a page is not full or the timestamp stops advancing
        do {
            sitesLatestUpdatedAtTimestamp = localTeldelioDataSource.getSitesLatestUpdatedAtTimestamp();
            // An unchanged timestamp would request the same page again, so the flag is cleared and
            // the loop condition ends the paging.
            if (sitesLatestUpdatedAtTimestamp.equals(sitesLatestUpdatedTimestampPrevious)) {
                newSitesSinceTimestamp = false;
            } else {

                Stopwatch stopwatchCall = new Stopwatch();
                Call<ExtendedSitesResponse> call = RestClient.getInstance().getTeldelioAPI().sites(null,
                        sitesLatestUpdatedAtTimestamp, LIMIT, null, null, null);
                try {
                    Response<ExtendedSitesResponse> response = call.execute();

                    Log.d(TAG, "updateSites: Get sites since " + sitesLatestUpdatedAtTimestamp);
                    logger.logDownloadTime(stopwatchCall.elapsedTimeMillis());

                    if (response.isSuccessful()) {
                        ExtendedSitesResponse sitesResponse = response.body();

                        List<Integer> parseSiteIds = sitesResponse.getSiteIds();
                        List<Integer> localSiteIds = localTeldelioDataSource.getSiteIds();
                        // This mutates the list from getSiteIds, so that it holds only ids stored
                        // locally but absent from the response; exactly those are deleted.
                        localSiteIds.removeAll(parseSiteIds);

                        // Insertion runs only when the deletion succeeded, so a failed delete
                        // leaves the local sites as they were before this page.
                        error = !localTeldelioDataSource.deleteSites(localSiteIds);

                        if (!error) {
                            error = !localTeldelioDataSource.insertSites(logger, sitesResponse.getSites());
                            // The count drives the loop test; after a failed insert it no longer
                            // matters, because error already stops the loop.
                            numOfDownloadedSites = sitesResponse.getSites().size();
                        }
                    } else {
                        error = true;
                    }

                    // Recorded on both the success and HTTP-failure paths, so the next round can
                    // detect a stalled timestamp.
                    sitesLatestUpdatedTimestampPrevious = sitesLatestUpdatedAtTimestamp;
                } catch (IOException | JsonDataException e) {
                    Log.d(TAG, e.toString());
                    sitesLatestUpdatedTimestampPrevious = sitesLatestUpdatedAtTimestamp;
                    error = true;
                }
            }
        } while (!error && numOfDownloadedSites >= LIMIT && newSitesSinceTimestamp);

        if (!error) {
            Log.d(TAG, "updateSites: completed successfully within " + stopwatch.elapsedTime() + " seconds.");
        } else {
            Log.d(TAG, "updateSites: completed unsuccessfully within " + stopwatch.elapsedTime() + " seconds.");
        }

        // Total time covers every page, including the failed one.
        logger.logUpdateSitesServiceTime(stopwatch.elapsedTimeMillis());
        Log.d(TAG, "Logger: " + logger.toString());
        return !error;
    }

}
