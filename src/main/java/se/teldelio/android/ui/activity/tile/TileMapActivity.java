/*
 * Shows a fixed set of map tiles as clickable polygons on a Google map so the user can pick tiles
 * and queue them for offline download. onCreate unpacks the tile list and requests the map.
 * onMapReady draws one polygon per tile, styles it from the download status database, and only
 * then creates the presenter. Each polygon carries a PolygonTag whose style code (0 unselected, 1
 * selected, 2 pending, 3 complete) drives both its colours and what a click does. Status
 * broadcasts, received only between onResume and onPause, restyle polygons through the uuid lookup
 * in polygonMap.
 */
package se.teldelio.android.ui.activity.tile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.service.MapTilesDataDownloaderQueueService;
import se.teldelio.android.data.service.MapTilesDataReceiver;
import se.teldelio.android.data.service.StatusDataDownloaderDatabase;
import se.teldelio.android.data.tile.MapTile;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.fragment.dialog.DeleteMapTileDialog;
import se.teldelio.android.util.MapTileUtils;

public class TileMapActivity extends BaseActivity implements TileMapContract.View, OnMapReadyCallback, GoogleMap.OnPolygonClickListener, MapTilesDataReceiver.Callback {
    /**
     * Packed tile list that MapTileUtils.unpack2 turns into MapTile objects in onCreate; every
     * polygon drawn, and the camera bounds, come from this string.
     */
    private static String TILES = "135,63,8|136,62,8|131,68,8|144,58,8|138,62,8|144,55,8|131,71,8|136,59,8|131,67,8|134,74,8|151,55,8|135,60,8|142,57,8|129,73,8|139,57,8|148,56,8|138,57,8|133,65,8|128,76,8|131,72,8|134,63,8|129,71,8|133,68,8|128,73,8|132,76,8|135,61,8|132,65,8|130,70,8|133,74,8|136,70,8|132,70,8|135,74,8|130,75,8|137,64,8|133,77,8|136,72,8|132,75,8|135,73,8|130,76,8|129,75,8|145,56,8|133,63,8|137,60,8|134,76,8|136,66,8|147,56,8|149,55,8|135,67,8|137,63,8|134,73,8|132,72,8|143,58,8|140,58,8|145,54,8|135,70,8|137,58,8|143,57,8|138,64,8|134,71,8|143,54,8|136,73,8|132,68,8|134,64,8|142,58,8|141,56,8|142,55,8|143,55,8|148,54,8|136,63,8|132,77,8|141,59,8|136,64,8|130,67,8|136,60,8|148,55,8|141,54,8|146,57,8|129,72,8|131,76,8|128,72,8|133,64,8|148,57,8|128,77,8|131,75,8|129,70,8|133,67,8|140,59,8|138,60,8|133,70,8|131,77,8|128,71,8|132,66,8|146,53,8|133,73,8|130,68,8|132,71,8|135,69,8|134,69,8|130,72,8|133,76,8|135,72,8|130,77,8|137,66,8|130,71,8|132,73,8|140,55,8|136,67,8|145,58,8|135,66,8|137,62,8|129,69,8|131,66,8|135,65,8|137,57,8|134,75,8|143,56,8|139,61,8|139,58,8|135,68,8|150,55,8|149,57,8|139,56,8|134,65,8|139,55,8|151,56,8|128,74,8|138,58,8|131,70,8|144,57,8|134,62,8|146,56,8|136,61,8|131,69,8|141,58,8|144,54,8|133,69,8|141,55,8|146,54,8|129,76,8|145,59,8|142,56,8|129,74,8|130,73,8|127,74,8|131,74,8|129,77,8|138,56,8|133,66,8|128,75,8|147,55,8|138,61,8|150,56,8|132,67,8|147,54,8|144,56,8|140,57,8|140,56,8|133,72,8|146,55,8|134,68,8|133,75,8|132,69,8|135,75,8|130,74,8|137,65,8|136,71,8|132,74,8|134,66,8|136,68,8|138,59,8|145,57,8|138,63,8|137,61,8|136,65,8|135,64,8|130,69,8|134,72,8|133,71,8|139,60,8|145,55,8|135,62,8|135,71,8|149,56,8|139,59,8|140,60,8|134,70,8|137,59,8|144,59,8|134,67,8|137,67,8|131,73,8|141,57,8|142,54,8|136,82,8|138,74,8|141,60,8|134,79,8|146,58,8|140,74,8|138,79,8|142,60,8|140,79,8|145,65,8|147,64,8|138,80,8|142,79,8|146,61,8|134,80,8|141,65,8|150,60,8|140,65,8|145,61,8|147,62,8|142,65,8|148,61,8|138,70,8|135,80,8|150,57,8|140,70,8|147,57,8|136,80,8|141,61,8|141,80,8|137,69,8|148,64,8|143,61,8|142,67,8|141,78,8|133,80,8|136,69,8|147,61,8|141,64,8|135,76,8|137,78,8|139,78,8|137,73,8|136,79,8|139,63,8|139,77,8|145,64,8|136,76,8|142,77,8|139,72,8|149,58,8|143,60,8|143,64,8|147,59,8|138,69,8|149,61,8|146,65,8|144,62,8|139,66,8|143,71,8|142,69,8|141,74,8|146,66,8|148,59,8|139,81,8|135,82,8|138,75,8|142,70,8|141,77,8|140,75,8|135,81,8|138,76,8|142,61,8|140,72,8|141,68,8|143,76,8|138,81,8|142,76,8|142,62,8|140,77,8|139,79,8|134,81,8|142,59,8|140,66,8|141,62,8|148,62,8|146,63,8|138,82,8|140,71,8|142,73,8|139,80,8|150,59,8|141,70,8|141,79,8|137,68,8|148,65,8|142,72,8|150,61,8|140,61,8|144,64,8|137,71,8|144,67,8|147,65,8|145,60,8|141,63,8|147,60,8|145,63,8|135,79,8|134,77,8|137,77,8|133,82,8|140,80,8|139,65,8|134,78,8|137,72,8|139,62,8|136,78,8|139,76,8|142,68,8|136,77,8|139,75,8|144,65,8|143,63,8|150,62,8|139,70,8|143,67,8|138,66,8|149,60,8|136,75,8|144,63,8|139,69,8|143,70,8|150,64,8|138,71,8|142,74,8|141,73,8|137,81,8|144,60,8|143,69,8|138,72,8|142,71,8|141,76,8|136,81,8|140,68,8|138,77,8|142,64,8|140,73,8|134,82,8|142,63,8|140,78,8|145,66,8|139,73,8|148,58,8|146,59,8|142,78,8|141,69,8|133,79,8|140,67,8|142,66,8|141,67,8|139,71,8|148,63,8|146,60,8|142,75,8|149,64,8|150,63,8|140,64,8|137,75,8|137,82,8|140,69,8|140,62,8|137,70,8|141,66,8|140,63,8|133,78,8|140,76,8|147,63,8|145,62,8|135,78,8|149,63,8|137,76,8|133,81,8|140,81,8|147,58,8|146,62,8|141,71,8|137,79,8|138,65,8|137,74,8|150,58,8|143,59,8|139,74,8|144,66,8|138,78,8|143,62,8|148,60,8|143,66,8|138,67,8|149,59,8|137,80,8|139,64,8|139,68,8|143,65,8|138,68,8|149,62,8|135,77,8|141,72,8|146,64,8|144,61,8|139,67,8|143,68,8|138,73,8|136,74,8|141,75,8";

    /**
     * Colour pairs for the four style codes used by stylePolygon; Color.parseColor reads
     * eight-digit values with alpha first, so every fill is partly transparent, and pending and
     * completed share a stroke colour and differ only in fill alpha.
     */
    private static int defaultFillColor = Color.parseColor("#1AFF0000");
    private static int defaultStrokeColor = Color.parseColor("#99FF0000");

    private static int selectedStrokeColor = Color.parseColor("#FF6A00");
    private static int selectedFillColor = Color.parseColor("#99FF6A00");

    private static int pendingStrokeColor = Color.parseColor("#319954");
    private static int pendingFillColor = Color.parseColor("#33319954");

    private static int completedStrokeColor = Color.parseColor("#319954");
    private static int completedFillColor = Color.parseColor("#99319954");

    /**
     * Stored as the polygon tag; style is mutable and drives both rendering and click handling, so
     * each change to it must be followed by stylePolygon to keep the drawing in step.
     */
    static class PolygonTag {
        MapTile mapTile;
        int style;

        PolygonTag(MapTile mapTile, int style) {
            this.mapTile = mapTile;
            this.style = style;
        }
    }

    private TileMapContract.Presenter presenter;

    private MapTilesDataReceiver mapTilesDataReceiver;

    /**
     * Keyed by MapTile.toUuid(), the same key the status items use, and filled in onMapReady;
     * while it is empty onMapTilesDataChanged skips every item.
     */
    private Map<String, Polygon> polygonMap = new HashMap<>();

    /**
     * Tiles the user has toggled to style 1; emptied once they are handed to the download service.
     */
    private List<MapTile> selectedMapTiles = new ArrayList<>();
    private String downloadButtonText;
    private Button downloadButton;

    private List<MapTile> tiles = new ArrayList<>();

    private boolean firstTime = true;

    public static Intent makeIntent(Context context) {
        return new Intent(context, TileMapActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tile_map);

        // unpack the packed map tiles
        tiles = MapTileUtils.unpack2(TILES);

        // The receiver calls back onMapTilesDataChanged; because it is only registered between
        // onResume and onPause, changes made while paused are picked up by the refresh in a later
        // onResume.
        mapTilesDataReceiver = new MapTilesDataReceiver(this);

        // Base label kept so updateDownloadButtonText rebuilds the text from scratch each time
        // instead of appending to what is already shown.
        downloadButtonText = getResources().getString(R.string.offline_tiles_map_button);

        findViewById(R.id.closeImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        downloadButton = (Button) findViewById(R.id.downloadButton);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queueSelectedMapTiles();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Drawing, the camera move and presenter creation all wait for onMapReady, which the
        // fragment calls once the map can be used.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mapTilesDataReceiver, createIntentFilter());

        // the first time we come here, the map is most likely not initialized when
        // onMapTilesDataChanged gets called so we ignore the call an just let onMapReady
        // handle the drawing of the polygons
        if (firstTime) {
            firstTime = false;
        } else {
            onMapTilesDataChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mapTilesDataReceiver);
    }

    @Override
    public void setPresenter(TileMapContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Status is read once for all tiles; a tile with no status item gets null from the lookup,
        // which mapStyle turns into style 0.
        Map<String, StatusDataDownloaderDatabase.StatusItem> statusMap = buildStatusMap();

        for (MapTile mapTile : tiles) {
            // create the polygon covering the map tile
            PolygonOptions polygonOptions = MapTileUtils.createPolygonOptions(mapTile);

            Polygon polygon = map.addPolygon(polygonOptions);
            // remember the which mapTile each polygon belongs to. This is used to determine which mapTile is clicked.
            // it's also possible to put some state here e.g. if polygon has been clicked.
            polygon.setTag(new PolygonTag(mapTile, mapStyle(statusMap.get(mapTile.toUuid()))));
            stylePolygon(polygon);

            // create a lookup map for uuid -> polygon
            polygonMap.put(mapTile.toUuid(), polygon);
        }

        // focus the area that has the map tiles
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(createLatLngBounds(tiles), 150));

        // for click events
        map.setOnPolygonClickListener(this);

        // start the presenter
        presenter = new TileMapPresenter(Injection.provideTeldelioRepository(this), this);
        // The presenter constructor has already called setPresenter with the same instance, so the
        // field and that callback agree.
        presenter.start();
    }

    /**
     * Unselected and selected tiles toggle in and out of selectedMapTiles; pending or completed
     * tiles instead open the delete dialog and keep their style. For example a style 0 tile
     * becomes style 1, is added to the list, is redrawn in the selected colours and the button
     * label reports one tile.
     */
    @Override
    public void onPolygonClick(Polygon polygon) {
        PolygonTag polygonTag = (PolygonTag) polygon.getTag();
        // A style outside 0 to 3 matches no case, so such a click only redraws and relabels.
        switch (polygonTag.style) {
            case 0:
                // not selected
                selectedMapTiles.add(polygonTag.mapTile);
                polygonTag.style = 1;
                break;
            case 1:
                // selected
                selectedMapTiles.remove(polygonTag.mapTile);
                polygonTag.style = 0;
                break;
            case 3:
                // completed
            case 2:
                // pending
                showDeleteMapTileDialog(polygonTag.mapTile.toUuid());
                break;
        }

        stylePolygon(polygon);
        updateDownloadButtonText();
    }

    /**
     * Only broadcasts with this exact action reach mapTilesDataReceiver.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter= new IntentFilter();
        intentFilter.addAction("se.teldelio.android.ACTION_MAP_TILES_DATA_STATUS_CHANGED");
        return intentFilter;
    }

    /**
     * Walks the status items rather than the polygons, so a tile changes only when a status item
     * exists for it; tiles with no item keep whatever style they have. Items whose uuid has no
     * polygon are skipped.
     */
    @Override
    public void onMapTilesDataChanged() {
        Map<String, StatusDataDownloaderDatabase.StatusItem> statusMap = buildStatusMap();

        for (StatusDataDownloaderDatabase.StatusItem statusItem : statusMap.values()) {
            if (!polygonMap.containsKey(statusItem.getUuid())) {
                continue;
            }

            Polygon polygon = polygonMap.get(statusItem.getUuid());
            PolygonTag polygonTag = (PolygonTag) polygon.getTag();
            int style = mapStyle(statusItem);
            // Restyles only when the derived style differs; this also replaces style 1 when a
            // selected tile gains a pending or complete status.
            if (polygonTag.style != style) {
                polygonTag.style = style;
                stylePolygon(polygon);
            }
        }
    }

    /**
     * Rebuilt from the full status list on every call; if two items share a uuid, the later one in
     * the list wins.
     */
    private Map<String, StatusDataDownloaderDatabase.StatusItem> buildStatusMap() {
        // build a lookup map for the status items
        StatusDataDownloaderDatabase db = StatusDataDownloaderDatabase.getInstance(this);
        Map<String, StatusDataDownloaderDatabase.StatusItem> statusMap = new HashMap<>();
        for (StatusDataDownloaderDatabase.StatusItem statusItem : db.getStatusList()) {
            statusMap.put(statusItem.getUuid(), statusItem);
        }
        return statusMap;
    }

    /**
     * Maps an item's data1 text to a style code: pending_download, pending_unpack and idle give 2,
     * complete gives 3, and a null item or any other text gives 0, so such a tile shows as
     * unselected and can be picked again.
     */
    private int mapStyle(StatusDataDownloaderDatabase.StatusItem statusItem) {
        if (statusItem == null) {
            return 0;
        }

        switch (statusItem.getData1()) {
            case "pending_download":
            case "pending_unpack":
            case "idle":
                return 2;

            case "complete":
                return 3;
        }

        return 0;
    }

    /**
     * The uuid identifies the clicked tile to the dialog. Any exception from show, such as one
     * raised after the activity state has been saved, is caught and dropped, so the click then has
     * no visible effect.
     */
    private void showDeleteMapTileDialog(String uuid) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DeleteMapTileDialog deleteMapTileDialog = DeleteMapTileDialog.newInstance(uuid);
        try {
            deleteMapTileDialog.show(fragmentManager, "deleteMapTileDialog");
        } catch(Exception e) {
        }
    }

    /**
     * Grows one bounds builder over every tile's area; LatLngBounds.Builder.build throws
     * IllegalStateException when nothing was included, so an empty tile list fails here.
     */
    private LatLngBounds createLatLngBounds(List<MapTile> mapTiles) {
        LatLngBounds.Builder latLngBoundsBuilder = LatLngBounds.builder();
        for (MapTile mapTile : mapTiles) {
            MapTileUtils.includeMapTile(latLngBoundsBuilder, mapTile);
        }
        return latLngBoundsBuilder.build();
    }

    /**
     * Untagged polygons are left untouched; style 0 uses a stroke width of 1, styles 1 to 3 a
     * width of 2, and any other code changes nothing.
     */
    private void stylePolygon(Polygon polygon) {
        if (polygon.getTag() == null)
            return;

        switch (((PolygonTag) polygon.getTag()).style) {
            case 0: // Default style
                polygon.setStrokeWidth(1f);
                polygon.setStrokeColor(defaultStrokeColor);
                polygon.setFillColor(defaultFillColor);
                break;
            case 1: // Selected style
                polygon.setStrokeWidth(2f);
                polygon.setStrokeColor(selectedStrokeColor);
                polygon.setFillColor(selectedFillColor);
                break;
            case 2: // Status pending
                polygon.setStrokeWidth(2f);
                polygon.setStrokeColor(pendingStrokeColor);
                polygon.setFillColor(pendingFillColor);
                break;
            case 3: // Status complete
                polygon.setStrokeWidth(2f);
                polygon.setStrokeColor(completedStrokeColor);
                polygon.setFillColor(completedFillColor);
                break;
        }
    }

    /**
     * With no selection the label is just the base text; otherwise a second line is formatted from
     * the count and four times the count, so 3 selected tiles give the arguments 3 and 12.
     */
    private void updateDownloadButtonText() {
        if (selectedMapTiles.isEmpty()) {
            downloadButton.setText(downloadButtonText);
        } else {
            String approximateArea = getResources().getString(R.string.offline_tiles_areas_approx_size, selectedMapTiles.size(), selectedMapTiles.size() * 4);
            downloadButton.setText(downloadButtonText + "\n" + approximateArea);
        }
    }

    /**
     * Does nothing without a selection. The tiles are handed to the download service, then the
     * list is emptied and the label reset; polygon colours are not changed here and follow later
     * status broadcasts.
     */
    private void queueSelectedMapTiles() {
        if (selectedMapTiles.isEmpty()) {
            return;
        }

        MapTilesDataDownloaderQueueService.startService(this, 0, selectedMapTiles, true);
        selectedMapTiles.clear();
        updateDownloadButtonText();
    }
}
