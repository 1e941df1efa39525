package se.teldelio.android.data.service;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends broadcasts that stay within this app's process.
 */
public class DataBroadcaster {

    private final LocalBroadcastManager localBroadcastManager;

    public DataBroadcaster(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /** @param status the map tile's new status, or null when it was removed */
    public void notifyMapTilesDataStatusChanged(StatusDataDownloaderDatabase.StatusItem status) {
        // The intent carries no extras; receivers read the status again themselves.
        localBroadcastManager.sendBroadcast(
                new Intent("se.teldelio.android.ACTION_MAP_TILES_DATA_STATUS_CHANGED"));
    }
}
