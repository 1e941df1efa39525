/*
 * Always returns a successful, non-fatal Result right after asking the service to start; the
 * foreground choice is fixed when the task is built, and the service's own outcome is not
 * reflected here.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;

import se.teldelio.android.data.service.RegisterFCMPushService;

/**
 * Used to start RegisterFCMPushService as a takeoff task.
 */
public class StartRegisterPushService extends TakeOffTask {

    private boolean startAsForeground;

    public StartRegisterPushService(Context context, boolean startAsForeground) {
        super(context);
        this.startAsForeground = startAsForeground;
    }

    @Override
    public Result execute() {
        RegisterFCMPushService.startService(context, startAsForeground);
        return new Result(true, false, "StartRegisterPushService OK");
    }
}
