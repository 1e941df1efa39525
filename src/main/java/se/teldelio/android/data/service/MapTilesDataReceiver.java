package se.teldelio.android.data.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells a screen that the status of a map tile changed (ACTION_MAP_TILES_DATA_STATUS_CHANGED, sent by
 * DataBroadcaster); the screen reads the new statuses from StatusDataDownloaderDatabase.
 */
public class MapTilesDataReceiver extends BroadcastReceiver {

    /**
     * Implemented by the screen that registers this receiver.
     */
    public interface Callback {
        void onMapTilesDataChanged();
    }

    private final Callback callback;

    public MapTilesDataReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action is read; the intent carries no tile data, so the screen reloads statuses
        // itself.
        if ("se.teldelio.android.ACTION_MAP_TILES_DATA_STATUS_CHANGED".equals(intent.getAction())) {
            callback.onMapTilesDataChanged();
        }
    }
}
