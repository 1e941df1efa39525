package se.teldelio.android.data.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.model.BoxMe;

/**
 * Adds the user's visit of a site to each x-list or x-trip that has the site, where it is not there yet;
 * AddListVisitService and AddTripVisitService name which (the counterparts of RemoveListVisitService and
 * RemoveTripVisitService).
 */
abstract class AddVisitService extends IntentService {

    /**
     * Set from each intent; IntentService handles intents one at a time on a single worker thread.
     */
    protected int siteId;

    AddVisitService(String name) {
        super(name);
    }

    /** The ids of the x-lists (or x-trips) that have the site. */
    protected abstract List<Integer> getXListedIds(LocalTeldelioDataSource local);

    /**
     * Whether me already has the visit of siteId for this id.
     */
    protected abstract boolean isVisited(BoxMe.Me me, int id);

    /** Adds the visit on the backend; the answer, or null when it failed. */
    protected abstract Object addVisit(MeRepository meRepository, int id);

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean error = false;
        processIntent(intent);

        // A missing site id is reported as an error (updateResult(true)).
        if (siteId == -1) {
            updateResult(true);
            return;
        }

        TeldelioRepository nkr = Injection.provideTeldelioRepository(this);
        MeRepository meRepository = Injection.provideMeRepository(nkr);

        if (meRepository.isLoggedIn()) {
            for (int id : getXListedIds(nkr.getLocalTeldelioDataSource())) {
                // getMe is asked again for each id. A visit already present is skipped; one
                // failure marks an error, but the other ids are still tried.
                if (!isVisited(meRepository.getMe(), id) && addVisit(meRepository, id) == null) {
                    error = true;
                }
            }
        } else {
            // Not logged in: nothing is added and an error is reported.
            error = true;
        }

        updateResult(error);
    }

    private void processIntent(Intent intent) {
        siteId = intent.getIntExtra("EXTRA_SITE_ID", -1);
    }

    // result extra: 1 on error, 0 on success
    private void updateResult(boolean error) {
        Intent result = new Intent();
        // AddListVisitService and AddTripVisitService send this same action, so a receiver cannot
        // tell which one finished.
        result.setAction("se.teldelio.android.ACTION_ADD__REMOVE_LIST_VISIT");
        result.putExtra("se.teldelio.android.ACTION_RESULT", error ? 1 : 0);

        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
