/*
 * Starts services either plainly or in the foreground, passing the notification text as an intent
 * extra. The started service calls startForegroundIfAsked, directly or through onHandleIntent, to
 * turn that extra into a low-importance notification on one shared channel. The extra is the only
 * signal, so a service started without it stays in the background.
 */
package se.teldelio.android.data.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import se.teldelio.android.R;

/**
 * Base of the app's long-running services. One started in the foreground shows its text
 * in a notification while it works.
 */
public abstract class BaseService extends Service {

    private static final String EXTRA_FOREGROUND_TEXT = "EXTRA_FOREGROUND_TEXT";

    private static final String CHANNEL_ID = "se.teldelio.android.SERVICES";

    public static void startService(Context context, Intent intent, boolean inForeground, String text) {
        // The text extra is only added on API 26 and later, where startForegroundService exists,
        // so for services started here startForegroundIfAsked reaches the channel code only on
        // those versions.
        if (inForeground && Build.VERSION.SDK_INT >= 26) {
            intent.putExtra(EXTRA_FOREGROUND_TEXT, text);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    protected void onHandleIntent(Intent intent) {
        startForegroundIfAsked(this, intent);
    }

    static void startForegroundIfAsked(Service service, Intent intent) {
        // Without the text extra the service was not started in the foreground, so no notification
        // is needed.
        if (intent == null || !intent.hasExtra(EXTRA_FOREGROUND_TEXT)) {
            return;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(
                CHANNEL_ID, service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        service.startForeground(1, new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(intent.getStringExtra(EXTRA_FOREGROUND_TEXT))
                .build());
    }
}
