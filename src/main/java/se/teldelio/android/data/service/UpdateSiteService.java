/*
 * Reloads one site from the remote source and writes it into local storage, then reports through a
 * local broadcast. The site id travels as an int extra set by makeIntent and is copied into a
 * field before use. Unlike the other services, this result extra uses 1 for success and 0 for
 * failure.
 */
package se.teldelio.android.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import se.teldelio.android.Injection;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.util.ListUtils;

public class UpdateSiteService extends IntentService {

    private final static String EXTRA_SITE_ID = "EXTRA_SITE_ID";
    /**
     * Set from the intent at the start of each onHandleIntent call; IntentService handles intents
     * one at a time, so the field is not shared between concurrent runs.
     */
    private int siteId;

    public static Intent makeIntent(@NonNull Context context, int siteId) {
        Intent intent = new Intent(context, UpdateSiteService.class);
        intent.putExtra(EXTRA_SITE_ID, siteId);
        return intent;
    }

    public UpdateSiteService() {
        super(UpdateSiteService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        processIntent(intent);

        if (siteId == -1) {
            //This should never happen, correct siteId must be passed to Intent
            updateResult(true);
            return;
        }

        try {
            // Blocks the worker thread for one second before the remote load; an interrupt is
            // logged and the load goes ahead.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        TeldelioRepository repository = Injection.provideTeldelioRepository(this);
        ExtendedSite extendedSite = repository.getRemoteTeldelioDataSource()
                .loadExtendedSite(siteId);

        boolean success = true;

        // When the remote load returns null nothing is written, and success stays true.
        if (extendedSite != null) {
            // Wraps the single site in a list for updateSites; the null first argument and true
            // flag are passed as the call requires.
            success = repository.getLocalTeldelioDataSource()
                    .updateSites(null, ListUtils.asArrayList(extendedSite), true);
        }

        updateResult(success);
    }

    private void processIntent(Intent intent) {
        // An intent without the extra yields -1, which onHandleIntent treats as a missing id.
        siteId = intent.getIntExtra(EXTRA_SITE_ID, -1);
    }

    private void updateResult(boolean success) {
        Intent result = new Intent();
        result.setAction("se.teldelio.android.ACTION_UPDAET_SITE");
        result.putExtra("se.teldelio.android.ACTION_RESULT", success ? 1 : 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
