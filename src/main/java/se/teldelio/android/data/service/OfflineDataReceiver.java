/*
 * Receives offline-data broadcasts and forwards to the presenter only those whose id equals the
 * guideId given at construction. It handles four actions: image download progress, image removal,
 * tile download progress, and a general status carrying a data type and status code. Any other
 * action is ignored.
 */
package se.teldelio.android.data.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import se.teldelio.android.ui.activity.offline.OfflineContract;

public class OfflineDataReceiver extends BroadcastReceiver {
    private final OfflineContract.Presenter presenter;
    private final int guideId;

    public OfflineDataReceiver(int guideId, OfflineContract.Presenter presenter) {
        this.guideId = guideId;
        this.presenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("se.teldelio.android.ACTION_IMAGE_DATA_DOWNLOADER_STATUS")) {
            Bundle bundle = intent.getExtras();

            // Bundle.getInt returns 0 for a missing key, so a broadcast without a batch id matches
            // only a receiver built for guide id 0.
            int batchId = bundle.getInt("se.teldelio.android.ACTION_IMAGE_DATA_DOWNLOADER_STATUS_BATCH_ID");
            int total = bundle.getInt("se.teldelio.android.ACTION_IMAGE_DATA_DOWNLOADER_STATUS_TOTAL");
            int remaining = bundle.getInt("se.teldelio.android.ACTION_IMAGE_DATA_DOWNLOADER_STATUS_REMAINING");

            // Image batches are keyed by guide, so the batch id is compared directly with the
            // guide id.
            if (batchId == guideId) {
                presenter.onImageDataDownloaderStatusChanged(batchId, total, remaining);
            }

        } else if (intent.getAction().equals("se.teldelio.android.ACTION_OFFLINE_IMAGE_DATA_REMOVED")) {
            Bundle bundle = intent.getExtras();

            int guideId2 = bundle.getInt("EXTRA_GUIDE_ID");

            if (guideId2 == guideId){
                presenter.onImageDataDeleted(guideId2);
            }

        } else if (intent.getAction().equals("se.teldelio.android.ACTION_TILES_DATA_DOWNLOADER_STATUS")) {
            Bundle bundle = intent.getExtras();

            int batchId = bundle.getInt("se.teldelio.android.ACTION_TILES_DATA_DOWNLOADER_STATUS_BATCH_ID");
            // Tile totals are read as longs, unlike the image ints; if the sender stores another
            // type, getLong yields 0.
            long total = bundle.getLong("se.teldelio.android.ACTION_TILES_DATA_DOWNLOADER_STATUS_TOTAL");
            long remaining = bundle.getLong("se.teldelio.android.ACTION_TILES_DATA_DOWNLOADER_STATUS_REMAINING");

            if (batchId == guideId) {
                presenter.onTilesDataDownloaderStatusChanged(batchId, total, remaining);
            }

        } else if (intent.getAction().equals("se.teldelio.android.ACTION_OFFLINE_DATA_STATUS")) {
            Bundle bundle = intent.getExtras();

            int guideId2 = bundle.getInt("EXTRA_GUIDE_ID");
            // Data type and status code are passed on to the presenter uninterpreted.
            int dataType = bundle.getInt("se.teldelio.android.ACTION_OFFLINE_DATA_TYPE");
            int statusCode = bundle.getInt("se.teldelio.android.ACTION_OFFLINE_DATA_STATUS_CODE");

            if (guideId2 == guideId){
                presenter.onOfflineDataStatusChanged(guideId2, dataType, statusCode);
            }

        }
    }
}
