/*
 * A non-interactive preview map that shows filtered sites as clusters over an online tile layer.
 * initiate(fdb) drives the MapView lifecycle itself (create, start, resume). Once the map is
 * ready, it sets up the cluster manager, tile overlay and map config, disables gestures, and
 * submits SmartConstructSiteItemsRunnable to a single worker thread. The result is posted to the
 * main looper, which fits the camera to padded bounds and replaces the clustered items. State
 * records how far initiate has got.
 */
package se.teldelio.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.clustering.ClusterManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.fragment.map.ClusterMapConfig;
import se.teldelio.android.ui.fragment.map.ClusterMapRenderer;
import se.teldelio.android.ui.fragment.map.NkTileProvider;
import se.teldelio.android.ui.fragment.map.SiteItem;
import se.teldelio.android.ui.fragment.map.SmartConstructSiteItemsRunnable;
import se.teldelio.android.ui.recyclerview.item.MapSiteItem;

public class ClusterMapView2 extends MapView implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {

    /**
     * Created in setUpClusterer inside the ready callback. The loading runnable is submitted only
     * after that, so animateLatLngBounds always finds it set.
     */
    private ClusterManager<SiteItem> clusterManager;

    /**
     * Bound to the main looper, so results from the worker thread are applied on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so loads from repeated initiate calls run one after another.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private State state = State.INITIATE_NOT_STARTED;

    private FilterDataBundle fdb;

    /**
     * Fixed to online terrain, and applied in the ready callback together with the tile overlay it
     * controls.
     */
    private ClusterMapConfig clusterMapConfig = new ClusterMapConfig(ClusterMapConfig.Mode.ONLINE, ClusterMapConfig.MapType.TERRAIN);
    private TileOverlay onlineTileOverlay;

    public ClusterMapView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void initiate(final FilterDataBundle fdb) {

        state = State.INITIATE_STARTED;

        this.fdb = fdb;

        // initialize the Google Maps SDK
        MapsInitializer.initialize(getContext().getApplicationContext());

        // initialize the view
        onCreate(null);

        // manage the lifecycle manually
        onStart();
        onResume();

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {

                // Move camera to a default position before the site items are loaded
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(59, 18), 6));

                // Set before the overlay, clusters and items exist, so INITIATE_FINISHED does not
                // mean sites are already shown.
                state = State.INITIATE_FINISHED;

                // Initialize clusters and renderers
                setUpClusterer(map);

                // Add the online tile overlay
                setUpOverlays(map);

                // Apply desired map settings to the map
                clusterMapConfig.apply(getContext(), map, onlineTileOverlay, null);

                // Set up listeners etc
                map.setOnMapClickListener(ClusterMapView2.this);
                map.setOnMarkerClickListener(ClusterMapView2.this);

                // Disable toolbar and all gestures
                map.getUiSettings().setMapToolbarEnabled(false);

                // With gestures off, an empty onMapClick and a consuming onMarkerClick, touch
                // cannot move the map or open markers.
                map.getUiSettings().setAllGesturesEnabled(false);

                // Finally, start the clustering items
                executorService.submit(new SmartConstructSiteItemsRunnable(fdb, false, new SmartConstructSiteItemsRunnable.Callback() {
                    @Override
                    public void onConstructSiteItemsDone(final Pair<List<SiteItem>, List<MapSiteItem>> items, final LatLngBounds latLngBounds) {
                        // Null bounds or single-point bounds skip the update, leaving the default
                        // camera (zoom 6 at 59, 18) and no items.
                        if (checkBounds(latLngBounds)) {
                            // The callback may run on the worker thread, so the camera and cluster
                            // work is posted to the main looper.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    animateLatLngBounds(adjustBounds(latLngBounds), items.first);
                                }
                            });
                        }
                    }
                }));

            }
        });

    }


    public State getState() {
        return state;
    }


    private void setUpOverlays(GoogleMap map) {
        // The overlay handle is kept so that clusterMapConfig.apply can act on it.
        onlineTileOverlay = map.addTileOverlay(
                new TileOverlayOptions().tileProvider(new NkTileProvider(256, 256)));
    }

    private void setUpClusterer(GoogleMap map) {
        // Initialize the manager with the context and the map.
        clusterManager = new ClusterManager<>(getContext(), map);
        clusterManager.setRenderer(new ClusterMapRenderer(getContext(), map, clusterManager, 25));

        // Point the map's camera idle listener at the cluster manager.
        map.setOnCameraIdleListener(clusterManager);
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, which suppresses the default centering and info
        // window.
        return true;
    }

    private void animateLatLngBounds(final LatLngBounds latLngBounds, final List<SiteItem> siteItems) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // newLatLngBounds without a size throws if the view has not been laid out. The
                // items are still added afterwards at the current camera position.
                try {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
                } catch (Exception ignored) {
                    // A failing camera update is ignored
                }
                // Old markers and items are dropped before the new list is added, so a repeated
                // load replaces rather than appends.
                clusterManager.clear();
                clusterManager.clearItems();
                clusterManager.addItems(siteItems);
            }
        });
    }

    /**
     * Widens the box by 7.5% of its span on each side. Example: latitudes 58 to 60 span 2, so dLat
     * is 0.15 and the result is 57.85 to 60.15; longitudes 17 to 19 become 16.85 to 19.15.
     */
    private LatLngBounds adjustBounds(LatLngBounds latLngBounds) {

        LatLng northeast = latLngBounds.northeast;
        LatLng southwest = latLngBounds.southwest;

        double scalar = 0.075;

        double dLat = (northeast.latitude - southwest.latitude) * scalar;
        double dLng = (northeast.longitude - southwest.longitude) * scalar;

        double thLat = northeast.latitude + dLat;
        double thLng = northeast.longitude + dLng;

        northeast = new LatLng(thLat, thLng);

        double tlLat = southwest.latitude - dLat;
        double tlLng = southwest.longitude - dLng;

        southwest = new LatLng(tlLat, tlLng);

        return new LatLngBounds(southwest, northeast);

    }

    /**
     * Rejects null and zero-size bounds, such as those from a single site, because adjustBounds
     * scales the span and would leave a zero span unchanged.
     */
    private boolean checkBounds(LatLngBounds bounds) {
        if (bounds == null) {
            return false;
        } else if (bounds.southwest.equals(bounds.northeast)) {
            return false;
        } else {
            return true;
        }
    }


    public enum State {

        // initiate has not been called yet
        INITIATE_NOT_STARTED,

        // initiate has been called, the map is not ready yet
        INITIATE_STARTED,

        // The map is ready and set up
        INITIATE_FINISHED

    }

}
