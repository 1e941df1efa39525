/*
 * Starts the site update task through BaseIntentService and runs it on the service's worker
 * thread, logging its result message. The static starter picks foreground mode either when the
 * caller forces it or when the app's own process does not appear to be in the foreground.
 */
package se.teldelio.android.data.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.data.service.takeoff.TakeOffTask;
import se.teldelio.android.data.service.takeoff.UpdateSites;

public class UpdateSitesService extends BaseIntentService {

    private final static String TAG = "UpdateSitesService";

    /**
     * With forceForeground false the choice falls to isInForeground, so a caller that wants a
     * background start only gets one while the app is in the foreground.
     */
    public static void startService  ( Context context
            , boolean forceForeground) {

        Intent intent = new Intent(context, UpdateSitesService.class);

        boolean runInForeground = forceForeground;

        // run in foreground whenever the app itself is not in the foreground
        if (!runInForeground && !isInForeground(context)) {
            runInForeground = true;
        }

        BaseIntentService.startService(context, intent, runInForeground, context.getString(R.string.service_foreground_text));
    }

    public UpdateSitesService() {
        super(UpdateSitesService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        super.onHandleIntent(intent);

        TakeOffTask.Result result = new UpdateSites(this).execute();
        Log.d(TAG, result.getResultMessage());
    }

    /**
     * Checks only the first entry returned by getRunningAppProcesses, and treats importance at or
     * above foreground level, that is a value no greater than IMPORTANCE_FOREGROUND, as
     * foreground.
     */
    private static boolean isInForeground(Context context) {

        boolean result = false;

        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();

        // A null or empty process list counts as not in the foreground, which sends startService
        // down the foreground path.
        if(processInfos != null && !processInfos.isEmpty()) {
            result = processInfos.get(0).importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }

        return result;
    }
}
