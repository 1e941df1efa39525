/*
 * Shows one list, built in code, with a header row for managing tiles, one row per county whose
 * tiles can be fetched together, and a section of downloaded or downloading tile rows. The
 * counties are loaded and sorted once in onCreate. The whole row list is rebuilt in
 * onMapTilesDataChanged, which runs on each resume and also serves as the callback of the status
 * receiver registered while the activity is resumed. Clicking a county row queues that county's
 * tiles with the download service, and clicking a tile row opens a dialog to delete it.
 */
package se.teldelio.android.ui.activity.tile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.local.model.County;
import se.teldelio.android.data.service.MapTilesDataDownloaderQueueService;
import se.teldelio.android.data.service.MapTilesDataReceiver;
import se.teldelio.android.data.service.StatusDataDownloaderDatabase;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.fragment.dialog.DeleteMapTileDialog;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.AvailableMapTilesItem;
import se.teldelio.android.ui.recyclerview.item.DownloadedMapTilesItem;
import se.teldelio.android.ui.recyclerview.item.HeadlineItem2;
import se.teldelio.android.ui.recyclerview.item.ManageTilesItem;

/**
 * Manages the offline map tiles: a button to the tile map (to pick tiles to download), the counties
 * whose tiles can be downloaded at once, and the downloaded (or downloading) tiles, each of which can be deleted.
 */
public class TileManagerActivity extends BaseActivity implements MapTilesDataReceiver.Callback,
        DownloadedMapTilesItem.ClickListener, AvailableMapTilesItem.ClickListener {

    /**
     * One adapter serves every row type and gets this activity as the listener for both tile rows
     * and county rows.
     */
    private final Adapter adapter = new Adapter(this, this);
    /**
     * Set in onCreate and then read both by the row builder and by the county click handler, which
     * find a county by its id string.
     */
    private List<County> counties;
    /**
     * Registered only between onResume and onPause.
     */
    private MapTilesDataReceiver mapTilesDataReceiver;

    public static Intent makeIntent(Context context) {
        return new Intent(context, TileManagerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The RecyclerView is the whole content view, so no layout file is inflated for this
        // screen.
        setContentView(recyclerView);

        mapTilesDataReceiver = new MapTilesDataReceiver(this);
        counties = Injection.provideTeldelioRepository(this).getLocalTeldelioDataSource().getCountysList();
        // A case-insensitive sort by name puts the county rows in alphabetical order, whatever
        // order the data source returns them in.
        Collections.sort(counties, (lhs, rhs) -> lhs.getName().compareToIgnoreCase(rhs.getName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered with the local broadcast manager, so only broadcasts with this action that
        // are sent inside the app reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mapTilesDataReceiver,
                new IntentFilter("se.teldelio.android.ACTION_MAP_TILES_DATA_STATUS_CHANGED"));
        // The list is rebuilt at once because status changes made while the activity was paused
        // were not received.
        onMapTilesDataChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the registration in onResume; any change missed while paused is caught by the
        // rebuild on the next resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mapTilesDataReceiver);
    }

    @Override
    public void onMapTilesDataChanged() {
        // Builds the full row list from scratch and swaps it in, with no diffing, so each call
        // costs one pass over the counties and one over the status rows.
        List<Item> items = new ArrayList<>();
        items.add(new ManageTilesItem());
        for (County county : counties) {
            // The format string gets the county's tile count and four times that count; for a
            // county with 25 tiles the arguments are 25 and 100.
            int size = county.getTiles().size();
            // The county id is passed as a string, and a click is matched back by comparing it
            // with Integer.toString of each county id.
            items.add(new AvailableMapTilesItem(Integer.toString(county.getId()), county.getName(),
                    getString(R.string.offline_tiles_areas_approx_size, size, size * 4)));
        }

        // Tile rows are collected separately so the headline is added only when at least one tile
        // row exists.
        List<Item> tileItems = new ArrayList<>();
        for (StatusDataDownloaderDatabase.StatusItem statusItem
                : StatusDataDownloaderDatabase.getInstance(this).getStatusList()) {
            // Only status rows whose data0 is "map_tile" are shown; other rows in the same status
            // database are skipped.
            if ("map_tile".equals(statusItem.getData0())) {
                // The row id is the status uuid, and it is what the delete dialog receives on a
                // click.
                tileItems.add(new DownloadedMapTilesItem(statusItem.getUuid(),
                        "Kartruta " + statusItem.getUuid(), describe(statusItem)));
            }
        }
        if (!tileItems.isEmpty()) {
            items.add(new HeadlineItem2("Nedladdade kartor"));
            items.addAll(tileItems);
        }
        adapter.setItems(items);
    }

    /**
     * Chooses the subtitle from the status in data1: "complete" shows the text stored in data4,
     * "pending_delete" and any value ending in "_error" each get a fixed text, and every other
     * value falls to the last text. For example, "network_error" takes the error branch.
     */
    private static String describe(StatusDataDownloaderDatabase.StatusItem statusItem) {
        String status = statusItem.getData1();
        if ("complete".equals(status)) {
            return statusItem.getData4();
        } else if ("pending_delete".equals(status)) {
            return "Tas bort…";
        } else if (status.endsWith("_error")) {
            return "Misslyckades";
        }
        return "Laddas ner…";
    }

    /**
     * Deletion goes to DeleteMapTileDialog with the status uuid; this screen redraws only when
     * onMapTilesDataChanged runs again.
     */
    @Override
    public void onDownloadedMapTilesItemClicked(String id) {
        DeleteMapTileDialog.newInstance(id).show(getSupportFragmentManager(), "DeleteMapTileDialog");
    }

    @Override
    public void onAvailableMapTilesItemClicked(String id) {
        // Every county whose id string equals the clicked id is queued, because the loop does not
        // stop at the first match.
        for (County county : counties) {
            if (Integer.toString(county.getId()).equals(id)) {
                MapTilesDataDownloaderQueueService.startService(this, county.getId(), county.getTiles(), true);
            }
        }
    }

    /**
     * Row adapter whose view type is the layout resource id that each Item reports, so
     * onCreateViewHolder can inflate it directly and choose the matching holder.
     */
    private static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final DownloadedMapTilesItem.ClickListener clickListener;
        private final AvailableMapTilesItem.ClickListener countyClickListener;
        private List<Item> items = new ArrayList<>();

        Adapter(DownloadedMapTilesItem.ClickListener clickListener, AvailableMapTilesItem.ClickListener countyClickListener) {
            this.clickListener = clickListener;
            this.countyClickListener = countyClickListener;
        }

        /**
         * Replaces the list reference and redraws every row; onMapTilesDataChanged passes a fresh
         * list on each call.
         */
        void setItems(List<Item> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is a layout id, so it can be inflated as it is.
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            switch (viewType) {
                case R.layout.rv_item_manage_tiles:
                    return new ManageTilesItem.ViewHolder(view);
                case R.layout.rv_item_available_map_tiles:
                    return new AvailableMapTilesItem.ViewHolder(view, countyClickListener);
                case R.layout.rv_item_headline_2:
                    return new HeadlineItem2.ViewHolder(view);
                // Any layout id not named above gets a DownloadedMapTilesItem holder, so a new row
                // type needs its own case here.
                default:
                    return new DownloadedMapTilesItem.ViewHolder(view, clickListener);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each item binds itself into the holder that was created for its own layout.
            items.get(position).bind(holder);
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getLayout();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
