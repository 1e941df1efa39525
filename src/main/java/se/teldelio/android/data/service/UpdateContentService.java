/*
 * Refreshes bundled and remote content in four steps and reports the outcome through a local
 * broadcast. On Android 8 and later the service is started as a foreground service and promotes
 * itself with a notification before doing any work. The steps run in a fixed order: expand the
 * database, expand the resources, update categories, update content. The first unsuccessful step
 * ends the run, and its result is what the broadcast reports.
 */
package se.teldelio.android.data.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import se.teldelio.android.R;
import se.teldelio.android.data.service.takeoff.ExplodeDatabase;
import se.teldelio.android.data.service.takeoff.ExplodeResources;
import se.teldelio.android.data.service.takeoff.TakeOffTask;
import se.teldelio.android.data.service.takeoff.UpdateCategories;
import se.teldelio.android.data.service.takeoff.UpdateContent;

public class UpdateContentService extends IntentService {

    /**
     * Explodes the database and resources, then updates categories and content.
     */
    public static void startService(Context context) {

        // Android 8 and later allow background starts only through startForegroundService, which
        // in turn requires onHandleIntent to call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, UpdateContentService.class));
        } else {
            context.startService(new Intent(context, UpdateContentService.class));
        }
    }

    public UpdateContentService() {
        super(UpdateContentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Must run for every intent on Android 8 and later, matching the startForegroundService
        // call, or the system stops the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = buildNotification();
            // startForeground needs a non-zero notification id; this one is fixed for the service.
            startForeground(4664, notification);
        }

        TakeOffTask.Result result = new ExplodeDatabase(this).execute();

        // Stops at any unsuccessful result, unlike TakeOffService, which stops only on fatal
        // results.
        if (!result.isSuccessful()) {
            broadcast(result);
            return;
        }

        result = new ExplodeResources(this).execute();

        if (!result.isSuccessful()) {
            broadcast(result);
            return;
        }

        result = new UpdateCategories(this).execute();

        if (!result.isSuccessful()) {
            broadcast(result);
            return;
        }

        result = new UpdateContent(this).execute();
        Log.d(UpdateContentService.class.getSimpleName(), result.getResultMessage());
        // Only the last step's message is logged; earlier failures are broadcast without logging.
        broadcast(result);
    }

    private void broadcast(TakeOffTask.Result result) {

        Intent info = new Intent();
        info.setAction("se.teldelio.android.ACTION_UPDATE_CONTENT");
        // 1 means the reported step failed, 0 that all four steps succeeded.
        info.putExtra("se.teldelio.android.ACTION_RESULT", !result.isSuccessful() ? 1 : 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(info);
    }

    private Notification buildNotification() {

        // Android 8+ posts a foreground notification only on a channel that exists
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                "se.laventura.teldelio.huddinge", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "se.laventura.teldelio.huddinge")
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.service_foreground_text));

        // Picks a separate small icon on API 21 and later; older versions use the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_launcher_push);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        return builder.build();
    }
}
