/*
 * IntentService that registers the app for push messages by running a RegisterPushFCM command and
 * logging its result message. startService passes the intent, the foreground choice and the
 * notification text to BaseIntentService's starter.
 */
package se.teldelio.android.data.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import se.teldelio.android.R;
import se.teldelio.android.data.service.takeoff.RegisterPushFCM;

public class RegisterFCMPushService extends BaseIntentService {

    public static void startService(Context context, Boolean isForeground) {
        Intent serviceIntent = new Intent(context, RegisterFCMPushService.class);
        startService(context, serviceIntent, isForeground, context.getString(R.string.service_foreground_text));
    }

    public RegisterFCMPushService() {
        super("RegisterFCMPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs the base class handling before the registration command.
        super.onHandleIntent(intent);

        RegisterPushFCM command = new RegisterPushFCM(this);
        Log.d("RegisterFCMPushService", command.execute().getResultMessage());

    }
}
