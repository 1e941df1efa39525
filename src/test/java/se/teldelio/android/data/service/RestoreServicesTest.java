/*
 * Starts the two restore services through their intents and reads the integer result each one
 * broadcasts locally. The database restore is expected to report 0 and leave a non-empty database
 * file; the expansion-file restore is expected to report 1 when no expansion file is present.
 */
package se.teldelio.android.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.Host;
import se.teldelio.android.data.local.Config;

/** The legacy restore services, started through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class RestoreServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers a local receiver for one action and returns a list that fills as broadcasts
     * arrive, so it must be called before the service starts; a broadcast without the extra is
     * recorded as -1.
     */
    private List<Integer> results(String action) {
        List<Integer> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                results.add(intent.getIntExtra("se.teldelio.android.ACTION_RESULT", -1));
            }
        }, new IntentFilter(action));
        return results;
    }

    @Test
    public void databaseIsRestoredFromTheAssets() throws Exception {
        List<Integer> results = results("se.teldelio.android.ACTION_RESTORE_DB");
        context.startService(RestoreDatabaseService.makeIntent(context));
        Host.runStartedServices();
        // Exactly one broadcast, with the result 0.
        assertEquals(List.of(0), results);
        // The restored file is looked up under the current Config name in the app's databases
        // directory; a length above 0 shows it was written.
        assertTrue(new File(context.getApplicationInfo().dataDir + "/databases/" + Config.getInstance().getFullName()).length() > 0);
    }

    @Test
    public void withoutAnExpansionFileTheRestoreReportsAnError() throws Exception {
        List<Integer> results = results("se.teldelio.android.ACTION_RESTORE_EXPANSION_FILES");
        context.startService(RestoreExpansionFilesService.makeIntent(context));
        Host.runStartedServices();
        // Exactly one broadcast, with the result 1.
        assertEquals(List.of(1), results);

    }
}
