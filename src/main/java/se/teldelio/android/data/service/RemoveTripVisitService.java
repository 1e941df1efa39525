/*
 * Removes every visited-trip entry for one site from the signed-in user's data and broadcasts the
 * outcome locally. A missing site id, no login, or any failed removal reports 1; otherwise 0 is
 * sent.
 */
package se.teldelio.android.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import se.teldelio.android.Injection;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.model.BoxMe;

public class RemoveTripVisitService extends IntentService {

    private int siteId;

    public static Intent makeIntent(Context context, int siteId) {
        Intent intent = new Intent(context, RemoveTripVisitService.class);
        intent.putExtra("EXTRA_SITE_ID", siteId);

        return intent;
    }

    public RemoveTripVisitService() {
        super("RemoveTripVisitService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean error;
        processIntent(intent);

        // -1 means the intent had no site id, which is reported as an error.
        if (siteId == -1) {
            updateResult(true);
            return;
        }

        MeRepository meRepository = Injection.provideMeRepository(Injection.provideTeldelioRepository(this));

        boolean removal_error = false;
        if (meRepository.isLoggedIn()) {
            // Iterates a copy of the list, so the loop does not run over the list the removals act
            // on. Every match is tried, and no matches counts as success.
            for (BoxMe.Me.VisitedTripSite visitedSite : new ArrayList<>(meRepository.getMe().getVisitedTripSites())) {
                if (visitedSite.getSiteId() == siteId) {
                    if (!meRepository.removeTripVisit(visitedSite)) {
                        removal_error = true;
                    }
                }
            }
            error = removal_error;
        }else {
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
        // Shares the action and extra with RemoveListVisitService.
        result.setAction("se.teldelio.android.ACTION_ADD__REMOVE_LIST_VISIT");
        result.putExtra("se.teldelio.android.ACTION_RESULT", error ? 1 : 0);

        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }


}
