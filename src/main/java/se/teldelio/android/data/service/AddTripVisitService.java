package se.teldelio.android.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import se.teldelio.android.Injection;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.retrofit.model.TripVisitRequest;

/**
 * Adds the user's visit of a site to each x-trip that has the site (the counterpart of RemoveTripVisitService).
 */
public class AddTripVisitService extends IntentService {

    private int siteId;

    public static Intent makeIntent(Context context, int siteId) {
        Intent intent = new Intent(context, AddTripVisitService.class);
        intent.putExtra("EXTRA_SITE_ID", siteId);

        return intent;
    }

    public AddTripVisitService() {
        super("AddTripVisitService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean error = false;
        processIntent(intent);

        if (siteId == -1) {
            updateResult(true);
            return;
        }

        TeldelioRepository nkr = Injection.provideTeldelioRepository(this);
        MeRepository meRepository = Injection.provideMeRepository(nkr);

        if (meRepository.isLoggedIn()) {
            for (int tripId : nkr.getLocalTeldelioDataSource().getXListedTripIds(siteId)) {
                if (!isVisited(meRepository.getMe(), tripId)
                        && meRepository.addTripVisit(tripId, new TripVisitRequest(siteId)) == null) {
                    error = true;
                }
            }
        } else {
            error = true;
        }

        updateResult(error);
    }

    private boolean isVisited(BoxMe.Me me, int tripId) {
        for (BoxMe.Me.VisitedTripSite visitedSite : me.getVisitedTripSites()) {
            if (visitedSite.getTripId() == tripId && visitedSite.getSiteId() == siteId) {
                return true;
            }
        }
        return false;
    }

    private void processIntent(Intent intent) {
        siteId = intent.getIntExtra("EXTRA_SITE_ID", -1);
    }

    // result extra: 1 on error, 0 on success
    private void updateResult(boolean error) {
        Intent result = new Intent();
        result.setAction("se.teldelio.android.ACTION_ADD__REMOVE_LIST_VISIT");
        result.putExtra("se.teldelio.android.ACTION_RESULT", error ? 1 : 0);

        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

}
