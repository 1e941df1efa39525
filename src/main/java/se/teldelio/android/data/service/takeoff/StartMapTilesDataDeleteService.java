/*
 * Starts the map tile data delete service, in the foreground or not as chosen at construction, and
 * always returns a successful, non-fatal Result without waiting for the service's outcome.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;

import se.teldelio.android.data.service.MapTilesDataDeleteService;

public class StartMapTilesDataDeleteService extends TakeOffTask {

    private boolean startAsForeground;

    public StartMapTilesDataDeleteService(Context context, boolean startAsForeground) {
        super(context);
        this.startAsForeground = startAsForeground;
    }

    @Override
    public Result execute() {
        MapTilesDataDeleteService.startService(context, startAsForeground);
        return new Result(true, false, "StartMapTilesDataDeleteService OK");
    }
}
