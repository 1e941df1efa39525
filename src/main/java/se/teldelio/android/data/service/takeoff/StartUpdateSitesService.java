/*
 * Asks UpdateSitesService to start, in the foreground or not as passed to the constructor, and
 * always returns a successful, non-fatal Result at once; whether the site update later succeeds
 * does not affect this result.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;

import se.teldelio.android.data.service.UpdateSitesService;

/**
 * Used to start UpdateSitesService as a takeoff task.
 */
public class StartUpdateSitesService extends TakeOffTask {

    private static final String TAG = StartUpdateSitesService.class.getSimpleName();

    private boolean startAsForeground;

    public StartUpdateSitesService(Context context, boolean startAsForeground) {
        super(context);
        this.startAsForeground = startAsForeground;
    }

    @Override
    public Result execute() {
        UpdateSitesService.startService(context, startAsForeground);
        return new Result(true, false, "StartUpdateSitesService OK");
    }
}
