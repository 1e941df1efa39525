/*
 * Sends app-local broadcasts through LocalBroadcastManager about offline image data: progress of a
 * download batch, and removal for a guide id. The action names and extra keys are the ones
 * OfflineDataReceiver reads.
 */
package se.teldelio.android.data.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OfflineDataBroadcaster {
    private static final String TAG = OfflineDataBroadcaster.class.getSimpleName();

    private final LocalBroadcastManager localBroadcastManager;

    public OfflineDataBroadcaster(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void notifyImageDataDownloaderStatus(ImageDataDownloaderDatabase.Status status) {
        // A null status sends nothing.
        if (status == null) return;
        // Batch id, total and remaining are sent as ints, and the receiver reads them back with
        // getInt.
        Log.d(TAG, "notifyImageDataDownloaderStatus " + status.getBatchId() + ", " + status.getTotal() + ", " + status.getRemaining());
        Intent intent = new Intent("se.teldelio.android.ACTION_IMAGE_DATA_DOWNLOADER_STATUS");
        intent.putExtra("se.teldelio.android.ACTION_IMAGE_DATA_DOWNLOADER_STATUS_BATCH_ID", status.getBatchId());
        intent.putExtra("se.teldelio.android.ACTION_IMAGE_DATA_DOWNLOADER_STATUS_TOTAL", status.getTotal());
        intent.putExtra("se.teldelio.android.ACTION_IMAGE_DATA_DOWNLOADER_STATUS_REMAINING", status.getRemaining());
        localBroadcastManager.sendBroadcast(intent);
    }

    public void notifyImageDataRemovedFor(int guideId) {
        Intent intent = new Intent("se.teldelio.android.ACTION_OFFLINE_IMAGE_DATA_REMOVED");
        // Uses the same "EXTRA_GUIDE_ID" key that OfflineDataRemoverService reads from its start
        // intent.
        intent.putExtra("EXTRA_GUIDE_ID", guideId);
        localBroadcastManager.sendBroadcast(intent);
    }



}
