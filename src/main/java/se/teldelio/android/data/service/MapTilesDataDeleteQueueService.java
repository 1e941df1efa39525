/*
 * Marks map tiles for deletion on behalf of a guide, then starts MapTilesDataDeleteService to
 * remove them. The guide id and a packed tile list arrive in the intent. Only tiles that already
 * have a status row are touched. With id 0, a row is marked pending_delete outright. Otherwise
 * only this guide's id is removed, and the row is marked pending_delete once no ids remain. Each
 * changed row is upserted and broadcast.
 */
package se.teldelio.android.data.service;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.data.tile.MapTile;
import se.teldelio.android.util.MapTileUtils;

public class MapTilesDataDeleteQueueService extends BaseIntentService {

    private StatusDataDownloaderDatabase statusDb;
    private DataBroadcaster dataBroadcaster;

    /**
     * The tile list is packed into one string extra by MapTileUtils.pack and restored with unpack
     * in onHandleIntent.
     */
    public static void startService(Context context,
                                    int id,
                                    List<MapTile> mapTileList,
                                    boolean inForeground) {
        Intent intent = new Intent(context, MapTilesDataDeleteQueueService.class);
        intent.putExtra("EXTRA_ID", id);
        intent.putExtra("EXTRA_MAP_TILES", MapTileUtils.pack(mapTileList));

        BaseIntentService.startService(
                context,
                intent,
                inForeground,
                context.getString(R.string.offline_activity_downloading_text)
        );
    }

    public MapTilesDataDeleteQueueService() {
        super("MapTilesDataDeleteQueueService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        statusDb = StatusDataDownloaderDatabase.getInstance(this);
        dataBroadcaster = new DataBroadcaster(getApplicationContext());

        // A missing id defaults to 0, which marks each listed tile for deletion whatever other ids
        // it holds.
        final int guideId = intent.getIntExtra("EXTRA_ID", 0);
        final List<MapTile> mapTiles =
                MapTileUtils.unpack(intent.getStringExtra("EXTRA_MAP_TILES"));
        enqueueTiles(guideId, mapTiles);
        // The delete service is started even if no row changed; its polling stops as soon as no
        // deletable row is found.
        MapTilesDataDeleteService.startService(this, true);
    }

    private void enqueueTiles(final int id, final List<MapTile> mapTiles) {
        for (MapTile mapTile : mapTiles) {
            final StatusDataDownloaderDatabase.StatusItem status =
                    statusDb.getStatus(mapTile.toUuid());
            // Tiles without a status row have nothing to delete and are skipped.
            if (status != null) {
                updateMapTileStatus(
                        status,
                        id);
            }
        }
    }

    private void updateMapTileStatus(
            StatusDataDownloaderDatabase.StatusItem status,
            final int id) {
        // Without an id, mark for deletion. Otherwise remove the id and mark for
        // deletion once no ids remain.
        final StatusDataDownloaderDatabase.StatusItem newStatus;
        if (id == 0) {
            newStatus =
                    new StatusDataDownloaderDatabase.StatusItem.MapTileBuilder(
                            status)
                            .setStatus("pending_delete")
                            .setId("")
                            .build();
            status = newStatus;
        } else {
            newStatus =
                    new StatusDataDownloaderDatabase.StatusItem.MapTileBuilder(
                            status)
                            .removeId("" + id)
                            .build();
            // Example: a tile held by guides 3 and 7 keeps its status when deleted for 3. A later
            // delete for 7 leaves no ids, so the tile becomes pending_delete.
            if (newStatus.getData2().isEmpty()) {
                status = new StatusDataDownloaderDatabase.StatusItem.MapTileBuilder(
                        newStatus)
                        .setStatus("pending_delete")
                        .build();
            } else {
                status = newStatus;
            }
        }
        // The final item, after any status change, is the one stored and broadcast.
        statusDb.upsert(status);
        dataBroadcaster.notifyMapTilesDataStatusChanged(status);
    }
}
