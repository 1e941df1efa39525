/*
 * Registers map tiles for download on behalf of a guide, then starts
 * MapTilesDataDownloaderService. Each tile has one status row keyed by its uuid. A new tile starts
 * idle with the guide id. An existing tile gets the id appended, and a row in an error or delete
 * state is reset to idle so it is fetched again. Each changed row is upserted and broadcast.
 */
package se.teldelio.android.data.service;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.data.tile.MapTile;
import se.teldelio.android.util.MapTileUtils;

public class MapTilesDataDownloaderQueueService extends BaseIntentService {

    private StatusDataDownloaderDatabase statusDb;
    private DataBroadcaster dataBroadcaster;

    public static void startService(Context context,
                                    int id,
                                    List<MapTile> mapTileList,
                                    boolean inForeground) {
        Intent intent = new Intent(context, MapTilesDataDownloaderQueueService.class);
        intent.putExtra("EXTRA_ID", id);
        intent.putExtra("EXTRA_MAP_TILES", MapTileUtils.pack(mapTileList));

        BaseIntentService.startService(
                context,
                intent,
                inForeground,
                context.getString(R.string.offline_activity_downloading_text)
        );
    }

    public MapTilesDataDownloaderQueueService() {
        super("MapTilesDataDownloaderQueueService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        statusDb = StatusDataDownloaderDatabase.getInstance(this);
        dataBroadcaster = new DataBroadcaster(getApplicationContext());

        // A missing id defaults to 0, which is turned into an empty id below.
        final int guideId = intent.getIntExtra("EXTRA_ID", 0);
        final List<MapTile> mapTiles =
                MapTileUtils.unpack(intent.getStringExtra("EXTRA_MAP_TILES"));
        // For example, guide 12 gives "12", while 0 registers the tiles with an empty id.
        enqueueTiles(guideId == 0 ? "" : Integer.toString(guideId), mapTiles);
        // Started even if every tile was already present; its polling stops once no idle or
        // pending row is found.
        MapTilesDataDownloaderService.startService(this, true);
    }

    private void enqueueTiles(final String id, final List<MapTile> mapTiles) {
        for (MapTile mapTile : mapTiles) {
            final StatusDataDownloaderDatabase.StatusItem status =
                    statusDb.getStatus(mapTile.toUuid());
            if (status == null) {
                insertMapTile(mapTile, id);
            } else {
                updateMapTileStatus(status, id);
            }
        }
    }

    private void insertMapTile(MapTile mapTile, final String id) {
        // The idle state is what the downloader's query looks for, so the new tile is picked up on
        // its next pass.
        StatusDataDownloaderDatabase.StatusItem newStatus =
                new StatusDataDownloaderDatabase.StatusItem.MapTileBuilder()
                        .setUuid(mapTile.toUuid())
                        .setStatus("idle")
                        .setId(id)
                        .build();
        statusDb.upsert(newStatus);
        dataBroadcaster.notifyMapTilesDataStatusChanged(newStatus);
    }

    private void updateMapTileStatus(
            StatusDataDownloaderDatabase.StatusItem status,
            final String id) {
        switch (status.getData1()) {
            // These states keep their status and only gain the id. A complete tile is not
            // downloaded again.
            case "idle":
            case "pending_download":
            case "pending_unpack":
            case "complete":
                status = new StatusDataDownloaderDatabase.StatusItem.MapTileBuilder(
                        status)
                        .appendId(id)
                        .build();
                break;
            // Error states, pending_delete and any unknown value go back to idle and are
            // downloaded again. A tile reset from pending_delete before deletion is skipped by
            // MapTilesDeleteTask, which checks the status first.
            case "pending_download_error":
            case "pending_unpack_error":
            case "pending_delete":
            default:
                status = new StatusDataDownloaderDatabase.StatusItem.MapTileBuilder(
                        status)
                        .setStatus("idle")
                        .appendId(id)
                        .build();
                break;
        }
        statusDb.upsert(status);
        dataBroadcaster.notifyMapTilesDataStatusChanged(status);
    }
}
