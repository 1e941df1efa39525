/*
 * Deletes the files and status row of one map tile region named by its uuid. run reads the current
 * status again and proceeds only in one of the three deletable states. deleteFiles then removes
 * the cached zip and the file of the tile and each of its subtiles. It then deletes the status row
 * and broadcasts a null status, since no row is left to report.
 */
package se.teldelio.android.data.service;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.data.tile.MapTile;
import se.teldelio.android.util.ListUtils;
import se.teldelio.android.util.MapTileUtils;

public class MapTilesDeleteTask implements Runnable {

    private static final String TAG = MapTilesDeleteTask.class.getSimpleName();

    private final String uuid;
    private final DataBroadcaster dataBroadcaster;

    public MapTilesDeleteTask(String uuid, DataBroadcaster dataBroadcaster) {
        this.uuid = uuid;
        this.dataBroadcaster = dataBroadcaster;
    }

    @Override
    public void run() {
        // Check if item has been removed, or status has been changed while task has
        // been waiting to execute.
        if (getCurrentStatus() != null && (
                getCurrentStatus().getData1().equals("pending_download_error") ||
                        getCurrentStatus().getData1().equals("pending_unpack_error") ||
                        getCurrentStatus().getData1().equals("pending_delete"))) {
            deleteFiles();
        }
    }

    private String getZipFilename() {
        // For example, uuid "u" gives "tiles_u.zip" in the cache path.
        return "tiles_" + uuid + ".zip";
    }

    private StatusDataDownloaderDatabase.StatusItem getCurrentStatus() {
        return StatusDataDownloaderDatabase.getInstance(
                GlobalState.getContext()).getStatus(uuid);
    }

    private void removeStatusAndNotify() {
        StatusDataDownloaderDatabase.getInstance(
                GlobalState.getContext()).delete(uuid);
        // The row no longer exists, so null is broadcast.
        dataBroadcaster.notifyMapTilesDataStatusChanged(null);
    }

    private void deleteFiles() {
        final File zip = new File(GlobalState.getCachePath(), getZipFilename());
        boolean zipDeleted = false;
        if (zip.exists()) {
            zipDeleted = zip.delete();
        }
        if (zipDeleted) {
            Log.d(TAG, "deleteFiles(" + getZipFilename() + (zipDeleted ? " deleted" : "false"));
        }
        int tilesDeleted = 0;
        // The region's tile is decoded from the uuid and expanded into one list per zoom level.
        final List<List<MapTile>> mapTileList = subtiles(MapTileUtils.fromUuid(uuid));
        final String tilesPath = GlobalState.getTilesPath();
        for (List<MapTile> mapTiles : mapTileList) {
            // Counts every tile path checked, whether or not a file existed there.
            tilesDeleted += mapTiles.size();
            for (MapTile mapTile : mapTiles) {
                // Each tile file is named by that tile's uuid inside the tiles path.
                final File file = new File(tilesPath, mapTile.toUuid());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        Log.d(TAG, "deleteFiles(" + tilesDeleted + " tiles deleted");
        // The status row is removed even if some files could not be deleted.
        removeStatusAndNotify();
    }

    // Collects the tile and its subtiles for zoom levels 8 through 13.
    private List<List<MapTile>> subtiles(MapTile mapTile) {
        // Level list i-8 holds the tiles built from the input tile. The input is placed at level 0
        // whatever its own zoom, and its children get zoom 9 through 13.
        final List<List<MapTile>> mapTileList = new ArrayList<>();
        mapTileList.add(ListUtils.asArrayList(new MapTile[]{mapTile}));
        // Each pass splits every tile of the previous level into four, so the lists hold 1, 4, 16,
        // 64, 256 and 1024 tiles, 1365 in all.
        for (int i = 8; i < 13; i++) {
            final List<MapTile> subMapTileList = new ArrayList<>();
            for (MapTile subMapTile : mapTileList.get(i - 8)) {
                // Example: tile (3,5) gives (6,10), (7,10), (6,11) and (7,11) at zoom 9.
                subMapTileList.add(
                        new MapTile(subMapTile.x * 2, subMapTile.y * 2, i + 1));
                subMapTileList.add(
                        new MapTile(subMapTile.x * 2 + 1, subMapTile.y * 2, i + 1));
                subMapTileList.add(
                        new MapTile(subMapTile.x * 2, subMapTile.y * 2 + 1, i + 1));
                subMapTileList.add(
                        new MapTile(subMapTile.x * 2 + 1, subMapTile.y * 2 + 1, i + 1));
            }
            mapTileList.add(subMapTileList);
        }
        return mapTileList;
    }
}
