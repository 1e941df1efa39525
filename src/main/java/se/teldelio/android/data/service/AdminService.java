package se.teldelio.android.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.data.local.Config;
import se.teldelio.android.data.local.TeldelioDbHelper;
import se.teldelio.android.data.service.takeoff.TakeOffTask;
import se.teldelio.android.data.service.takeoff.UpdateContent;
import se.teldelio.android.data.service.takeoff.UpdateGuides;
import se.teldelio.android.data.service.takeoff.UpdateLists;
import se.teldelio.android.data.service.takeoff.UpdateSites;
import se.teldelio.android.data.service.takeoff.UpdateTrips;

/**
 * Builds the base database for AdminActivity: fills a fresh local database (the one Config names)
 * with the guides, content, lists, trips and all sites from the backend. AdminActivity zips it when
 * the result (ACTION_ADMIN) is a success.
 */
public class AdminService extends IntentService {

    private static final String TAG = "AdminService";

    public static Intent makeIntent(Context context) {
        return new Intent(context, AdminService.class);
    }

    public AdminService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context applicationContext = getApplicationContext();

        // Run in this order; the first failing task stops the run, and the later tasks never run.
        List<TakeOffTask> tasks = new ArrayList<>();
        tasks.add(new UpdateGuides(applicationContext));
        tasks.add(new UpdateContent(applicationContext));
        tasks.add(new UpdateLists(applicationContext));
        tasks.add(new UpdateTrips(applicationContext));
        tasks.add(new UpdateSites(applicationContext));

        boolean error = false;
        for (TakeOffTask task : tasks) {
            TakeOffTask.Result taskResult = task.execute();
            // Each task's message is logged, the failing one included.
            Log.d(TAG, taskResult.getResultMessage());
            if (!taskResult.isSuccessful()) {
                error = true;
                break;
            }
        }

        // Checkpoint only a complete database; after a failure AdminActivity gets an error result.
        if (!error) {
            // The database logs ahead (WAL): move the log into the file that AdminActivity zips
            TeldelioDbHelper helper = new TeldelioDbHelper(applicationContext, Config.getInstance());
            DatabaseUtils.longForQuery(helper.getWritableDatabase(), "PRAGMA wal_checkpoint(TRUNCATE)", null);
            // Closes this helper's connection after the checkpoint.
            helper.close();
        }

        updateResult(error);
    }

    // result extra: 1 on error, 0 on success
    private void updateResult(boolean error) {
        Intent result = new Intent();
        result.setAction("se.teldelio.android.ACTION_ADMIN");
        result.putExtra("se.teldelio.android.ACTION_RESULT", error ? 1 : 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
