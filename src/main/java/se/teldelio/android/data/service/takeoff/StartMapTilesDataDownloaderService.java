/*
 * Starts the map tile data downloader service, in the foreground or not as chosen at construction,
 * and always returns a successful, non-fatal Result without waiting for the download itself.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;

import se.teldelio.android.data.service.MapTilesDataDownloaderService;

public class StartMapTilesDataDownloaderService extends TakeOffTask {

    private boolean startAsForeground;

    public StartMapTilesDataDownloaderService(Context context, boolean startAsForeground) {
        super(context);
        this.startAsForeground = startAsForeground;
    }

    @Override
    public Result execute() {
        MapTilesDataDownloaderService.startService(context, startAsForeground);
        return new Result(true, false, "StartMapTilesDataDownloaderService OK");
    }
}
