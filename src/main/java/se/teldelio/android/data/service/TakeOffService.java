/*
 * Runs the app's start-up work as one ordered sequence of tasks inside a background intent
 * service. The tasks run one after another on the service's worker thread: they expand the bundled
 * database and resources, refresh several content sets, then start further services. After each
 * task a progress broadcast reports how many remain. A task marked fatal stops the sequence, and a
 * final local broadcast reports 1 if the sequence was cut short and 0 if every task ran.
 */
package se.teldelio.android.data.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.data.service.takeoff.ExplodeDatabase;
import se.teldelio.android.data.service.takeoff.ExplodeResources;
import se.teldelio.android.data.service.takeoff.StartMapTilesDataDeleteService;
import se.teldelio.android.data.service.takeoff.StartMapTilesDataDownloaderService;
import se.teldelio.android.data.service.takeoff.StartRegisterPushService;
import se.teldelio.android.data.service.takeoff.StartUpdateSitesService;
import se.teldelio.android.data.service.takeoff.TakeOffTask;
import se.teldelio.android.data.service.takeoff.UpdateCategories;
import se.teldelio.android.data.service.takeoff.UpdateContent;
import se.teldelio.android.data.service.takeoff.UpdateGuides;
import se.teldelio.android.data.service.takeoff.UpdateLists;
import se.teldelio.android.data.service.takeoff.UpdateMe;
import se.teldelio.android.data.service.takeoff.UpdateTrips;

public class TakeOffService extends BaseIntentService {

    private static final String TAG =
            TakeOffTask.class.getSimpleName();

    public TakeOffService() {
        super(TakeOffService.class.getSimpleName());
    }

    /**
     * Delegates to BaseIntentService.startService with the foreground flag set to false and the
     * foreground notification text.
     */
    public static void startService(Context context) {

        boolean startInForeground = false;

        startService(  context
                , new Intent(context, TakeOffService.class)
                , startInForeground
                , context.getString(R.string.service_foreground_text));
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Lets BaseIntentService do its own handling before any task runs.
        super.onHandleIntent(intent);

        boolean canceled = false;

        Context applicationContext = getApplicationContext();

        // List order is execution order; the explode tasks come first and the service-starting
        // tasks come last.
        List<TakeOffTask> tasks = new ArrayList<>();

        tasks.add(new ExplodeDatabase(applicationContext));
        tasks.add(new ExplodeResources(applicationContext));
        tasks.add(new UpdateCategories(applicationContext));
        tasks.add(new UpdateGuides(applicationContext));
        tasks.add(new UpdateContent(applicationContext));
        tasks.add(new UpdateMe(applicationContext));
        tasks.add(new UpdateLists(applicationContext));
        tasks.add(new UpdateTrips(applicationContext));
        tasks.add(new StartUpdateSitesService(applicationContext, false));
        tasks.add(new StartRegisterPushService(applicationContext, false));
        tasks.add(new StartMapTilesDataDownloaderService(applicationContext, false));
        tasks.add(new StartMapTilesDataDeleteService(applicationContext, false));

        for (int i = 0; i < tasks.size(); i++) {
            TakeOffTask task = tasks.get(i);

            // Results that are not fatal are logged and the loop moves on to the next task.
            TakeOffTask.Result taskResult = task.execute();
            // Reported after the task finishes, so with 12 tasks the third completion broadcasts
            // total 12 and remaining 9.
            updateProgress(i + 1, tasks.size());
            Log.d(TAG, taskResult.getResultMessage());

            // A fatal result skips all later tasks and turns the final result into error 1.
            if (taskResult.isFatal()) {
                canceled = true;
                break;
            }
        }

        updateResult(canceled);

    }

    /**
     * Sends the total and the remaining count rather than the completed count; remaining reaches 0
     * only after the last task.
     */
    private void updateProgress(int progress, int total) {
        Intent update = new Intent("se.teldelio.android.ACTION_TAKE_OFF_STATUS");
        update.putExtra("se.teldelio.android.ACTION_TAKE_OFF_STATUS_TOTAL", total);
        update.putExtra("se.teldelio.android.ACTION_TAKE_OFF_STATUS_REMAINING", total - progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(update);
    }

    private void updateResult(boolean error) {

        Intent result = new Intent();
        // Receivers must match this action string exactly as written.
        result.setAction("se.teldelio.android.ACTON_TAKE_OFF");
        result.putExtra("se.teldelio.android.ACTION_RESULT", error ? 1 : 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
