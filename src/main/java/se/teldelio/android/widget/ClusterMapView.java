/*
 * Turns a cursor of site rows into clustered map markers. initialize() forwards onCreate and
 * styles the map once it is ready. show(cursor) waits for the map, then reads the rows on an
 * AsyncTask into ClusterMapItems plus a bounding box. On the main thread it then clears the map,
 * fits the camera to that box and hands the items to a new ClusterManager. initialize() is the
 * only place that forwards onCreate to the MapView.
 */
package se.teldelio.android.widget;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.data.map.LatLngBoundsProvider;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.util.BitmapDescriptorProvider;
import se.teldelio.android.util.XApplicationUtils;

/**
 * View to handle Map related data and views with clustering.
 */
public class ClusterMapView extends MapView {

    /**
     * Replaced on every completed load. The previous manager's markers are removed by
     * googleMap.clear() just before it is replaced.
     */
    private ClusterManager<ClusterMapItem> clusterManager;

    public ClusterMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes null saved state, so nothing is restored. The Maps SDK is initialized inside the
     * ready callback, before the raw style resource is applied and the map toolbar is hidden.
     */
    public void initialize() {

        onCreate(null);

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapsInitializer.initialize(getContext().getApplicationContext());
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.retro_map_style));
                googleMap.getUiSettings().setMapToolbarEnabled(false);
            }
        });

    }

    /**
     * The task takes ownership of the cursor and closes it in its finally block, so callers must
     * not close or reuse it afterwards.
     */
    public void show(final Cursor cursor) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                new CreateClusterMapItemsTask().execute(cursor);
            }
        });
    }

    /**
     * Creates ClusterMapItems in a background thread.
     */
    private class CreateClusterMapItemsTask extends AsyncTask<Cursor, Void, DataBundle> {

        private final String TAG = CreateClusterMapItemsTask.class.getSimpleName();

        @Override
        protected DataBundle doInBackground(Cursor... params) {
            Cursor cursor = params[0];

            int latColumn = cursor.getColumnIndex("latitude");
            int lngColumn = cursor.getColumnIndex("longitude");
            int typeColumn = cursor.getColumnIndex("type");
            int iconColumn = cursor.getColumnIndex("type_icon");
            int orgColumn = cursor.getColumnIndex("organization_id");

            // Sized to the row count, though the list ends up shorter when rows are skipped.
            List<ClusterMapItem> mapItems = new ArrayList<>(cursor.getCount());
            // A fresh provider per task, so the bounds cover only rows from this cursor. A
            // position is included only after its item was built successfully.
            LatLngBoundsProvider latLngBoundsProvider = XApplicationUtils.getLatLngBoundsProvider();
            try {
                while (cursor.moveToNext()) {
                    // A failure in one row, such as a type string that is not a BaseSite.Type name
                    // (valueOf throws IllegalArgumentException), skips just that row. The outer
                    // catch ends the loop quietly, and finally always closes the cursor.
                    try {
                        double lat = cursor.getDouble(latColumn);
                        double lng = cursor.getDouble(lngColumn);
                        LatLng position = new LatLng(lat, lng);
                        BaseSite.Type type = BaseSite.Type.valueOf(cursor.getString(typeColumn));
                        String icon = cursor.getString(iconColumn);
                        int orgId = cursor.getInt(orgColumn);
                        // Create MapItem and add to list
                        mapItems.add(new ClusterMapItem(position, type, icon, orgId));
                        // Add to cluster bounds
                        latLngBoundsProvider.include(position);
                    } catch (Exception e) {
                        Log.w(TAG, "Skipping site row", e);
                    }
                }
            } catch (Exception e) {
                // ignore
            } finally {
                cursor.close();
            }
            Log.d(TAG, "doInBackground #" + mapItems.size() + " created");
            // Items and bounds come from the same successful rows, so the camera fit frames
            // exactly the markers that get added.
            return new DataBundle(mapItems, latLngBoundsProvider.getLatLngBounds());
        }

        @Override
        protected void onPostExecute(DataBundle dataBundle) {
            // onPostExecute runs on the main thread, where the map may be changed.
            onCreateClusterMapItemsTaskDone(dataBundle);
        }

    }

    private void onCreateClusterMapItemsTaskDone(final DataBundle dataBundle) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Clear map and set camera to bounds
                googleMap.clear();
                // Padding 0 puts the outermost markers on the view's edge. This form of
                // newLatLngBounds needs the map to be laid out, otherwise moveCamera throws.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(dataBundle.getLatLngBounds(), 0));
                // Set up ClusterManager for clustering
                clusterManager = new ClusterManager<>(getContext(), googleMap);
                clusterManager.setRenderer(new ClusterMapRenderer(getContext(), googleMap, clusterManager));
                // Sends camera-idle events to the manager, so clusters are recomputed after each
                // pan or zoom.
                googleMap.setOnCameraIdleListener(clusterManager);
                // Populate ClusterManager
                clusterManager.addItems(dataBundle.getItems());
                // Forces the first clustering pass; adding items alone does not redraw them.
                clusterManager.cluster();
            }
        });
    }

    /**
     * Carries the task's items and bounds from the background thread to onPostExecute.
     */
    private class DataBundle {

        private List<ClusterMapItem> items;
        private LatLngBounds latLngBounds;

        public DataBundle(List<ClusterMapItem> items, LatLngBounds latLngBounds) {
            this.items = items;
            this.latLngBounds = latLngBounds;
        }

        public List<ClusterMapItem> getItems() {
            return items;
        }

        public LatLngBounds getLatLngBounds() {
            return latLngBounds;
        }

    }

    /**
     * Marker data for one site row. Title and snippet are null, so the markers carry no
     * info-window text.
     */
    private static class ClusterMapItem implements ClusterItem {

        private LatLng position;
        private BaseSite.Type type;
        private String icon;
        private int orgId;

        public ClusterMapItem(LatLng position, BaseSite.Type type, String icon, int orgId) {
            this.position = position;
            this.type = type;
            this.icon = icon;
            this.orgId = orgId;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        public BaseSite.Type getType() {
            return type;
        }

        public String getIcon() {
            return icon;
        }

        public int getOrgId() {
            return orgId;
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getSnippet() {
            return null;
        }

    }

    private static class ClusterMapRenderer extends DefaultClusterRenderer<ClusterMapItem> {

        public ClusterMapRenderer(Context context, GoogleMap map, ClusterManager<ClusterMapItem> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(ClusterMapItem item, MarkerOptions markerOptions) {
            // Single-site markers get an icon chosen by organization, site type and icon name.
            markerOptions.icon(BitmapDescriptorProvider.getInstance().getBitmapDescriptor(
                    item.getOrgId(), item.getType(), item.getIcon(), false));
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<ClusterMapItem> cluster, MarkerOptions markerOptions) {
            // Every cluster shares one generic group icon, whatever its size or contents.
            markerOptions.icon(BitmapDescriptorProvider.getInstance().getBitmapDescriptor("group_map_generic"));
        }

    }

}
