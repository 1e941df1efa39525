package se.teldelio.android.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's queue services. One started in the foreground shows its text
 * in a notification while it works.
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }

    public static void startService(Context context, Intent intent, boolean inForeground, String text) {
        // Same rules as BaseService.startService: the notification text is only attached on API 26
        // and later.
        BaseService.startService(context, intent, inForeground, text);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Subclasses started in the foreground must call this first, since Android requires
        // startForeground soon after startForegroundService.
        BaseService.startForegroundIfAsked(this, intent);
    }
}
