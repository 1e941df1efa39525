/*
 * Connects the cluster map view to the outer map presenter. Site item lists are built off the UI
 * thread on one single-thread executor. Each result replaces siteItems and the id-keyed index on
 * that thread, and the view update is then posted to the main looper. On a filter change the map
 * is cleared, re-initiated and refilled, framed by padded bounds. On an item click the extra
 * markers are cleared, a selected-item overlay is built, and the outer presenter is asked to show
 * the site in the bottom sheet.
 */
package se.teldelio.android.ui.fragment.map;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.map.MapContract;
import se.teldelio.android.ui.recyclerview.item.MapSiteItem;
import se.teldelio.android.util.GeoUtils;
import se.teldelio.android.util.XApplicationUtils;

public class ClusterMapPresenter implements ClusterMapContract.Presenter {

    private static final String TAG = "ClusterMapPresenter";

    private final ClusterMapContract.View clusterMapView;
    private final ClusterMapFragment.InitiateCallback callback;
    private final MapContract.Presenter mapPresenter;

    /**
     * One worker thread runs construction jobs one at a time in submission order, so results of
     * successive filter changes arrive in the order they were requested.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper; executor callbacks post through it so that view and outer
     * presenter calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until the first construction callback. It is replaced in each callback on the executor
     * thread just before buildIndex runs.
     */
    private List<SiteItem> siteItems;

    private FilterDataBundle fdb;

    /**
     * -1 means no site is selected; requestClearAdditional resets it to this value.
     */
    private int prevSiteIdClicked = -1;

    /**
     * Starts at -1, so the first camera action always counts as a change and is forwarded.
     */
    private int prevCameraAction = -1;

    /**
     * Null until a construction has finished; the request* methods call containsKey on it, so they
     * need at least one completed build first.
     */
    private Map<Integer, SiteItem> index;

    public ClusterMapPresenter(ClusterMapFragment.InitiateCallback callback, MapContract.Presenter mapPresenter,
                               ClusterMapContract.View clusterMapView) {
        this.callback = callback;
        this.mapPresenter = mapPresenter;
        this.clusterMapView = clusterMapView;
        // The view is given this presenter during construction, so it can call back before start.
        clusterMapView.setPresenter(this);
    }

    /**
     * Rebuilt from scratch after every new siteItems list. If two items share a siteId, the later
     * one in the list wins.
     */
    private void buildIndex() {
        index = new HashMap<>();
        for (SiteItem siteItem : siteItems) {
            index.put(siteItem.siteId, siteItem);
        }
    }

    @Override
    public void start() {
        // Starts the map in online mode with the default map type; the fragment's callback is
        // passed through to learn when initiation is done.
        ClusterMapConfig config = new ClusterMapConfig(ClusterMapConfig.Mode.ONLINE,
                XApplicationUtils.getDefaultMapType());
        clusterMapView.initiate(config, callback);
    }

    @Override
    public boolean onClusterItemClicked(final SiteItem item, final boolean relocate) {
        Log.d(TAG, "onClusterItemClicked " + item.getTitle());
        // A repeat click on the selected site is reported as handled without redrawing anything.
        if (item.siteId == prevSiteIdClicked) {
            Log.d(TAG, "onClusterItemClicked same return true");
            return true;
        }
        prevSiteIdClicked = item.siteId;
        // The extra markers are built only after the view confirms the old ones are cleared, so
        // the clear cannot remove the new selected marker.
        clusterMapView.clearAdditional(new ClusterMapFragment.ClearCallback() {
            @Override
            public void onMapCleared() {
                executorService.submit(new ConstructAdditionalSiteItemsRunnable(item, fdb,
                        new ConstructAdditionalSiteItemsRunnable.Callback() {
                            @Override
                            public void onConstructAdditionalSiteItemsDone(final List<SiteItem> items, LatLngBounds bounds) {
                                // The callback runs on the executor thread, so the view work is
                                // handed back to the main thread here.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clusterMapView.showAdditional(items);
                                        mapPresenter.showSiteInBottomSheetRequest(item.siteId);
                                        // With relocate false the camera stays where it is; only
                                        // the marker and the bottom sheet change.
                                        if (relocate) {
                                            clusterMapView.showLatLng(item.getPosition(), true);
                                        }
                                    }
                                });
                            }
                        }));
            }
        });
        return true;
    }

    @Override
    public void onClusterItemInfoWindowClicked(SiteItem item) {
        Log.d(TAG, "onClusterItemInfoWindowClicked " + item.getTitle());
        clusterMapView.gotoSiteActivity(item.getSiteId());
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Log.d(TAG, "onMapClick " + latLng.toString());
        mapPresenter.toggleBottomSheetRequest();
    }

    @Override
    public void onCameraAction(int cameraAction, float zoom, LatLng target, LatLngBounds bounds) {
        // The scale is reported on every camera event, but an action is forwarded only when it
        // differs from the last one. For example, actions 1, 1, 2 forward 1 and then 2.
        mapPresenter.onMapScaleChanged(zoom, target.latitude);
        if (prevCameraAction != cameraAction) {
            prevCameraAction = cameraAction;
            mapPresenter.onCameraActionChanged(cameraAction, target, bounds);
        }
    }

    @Override
    public void onShowMyLocation(Location myLocation) {
        // A null location is ignored and the current marker is kept.
        if (myLocation != null) {
            clusterMapView.showMyLocation(GeoUtils.toLatLng(myLocation));
        }
    }

    @Override
    public void requestShowSiteIdAsSelected(int siteId, boolean relocate) {
        Log.d(TAG, "requestShowSiteIdAsSelected " + siteId);
        // Unknown ids are ignored. A known id is wrapped as a SelectedSiteItem and sent through
        // the normal click path, so the same-site check there still applies.
        if (index.containsKey(siteId)) {
            onClusterItemClicked(new SelectedSiteItem(index.get(siteId)), relocate);
        }
    }

    @Override
    public void requestAnimateToZoomSiteId(int siteId) {
        Log.d(TAG, "requestAnimateZoomToSiteId " + siteId);
        if (index.containsKey(siteId)) {
            SiteItem site = index.get(siteId);
            // Uses a fixed zoom of 14; the overload below takes the zoom from the caller.
            clusterMapView.showLatLngZoom(site.getPosition(), 14f, true);
        }
    }

    @Override
    public void requestAnimateToZoomSiteId(int siteId, float zoom) {
        Log.d(TAG, "requestAnimateZoomToSiteId " + siteId + " zoom:" + zoom);
        if (index.containsKey(siteId)) {
            SiteItem site = index.get(siteId);
            clusterMapView.showLatLngZoom(site.getPosition(), zoom, true);
        }
    }

    @Override
    public void requestSearchInArea(FilterDataBundle fdb) {
        // Kept so that later item clicks build their extra markers with the same filter.
        this.fdb = fdb;
        executorService.submit(new SearchInAreaConstructSiteItemsRunnable(fdb,
                prevSiteIdClicked, new SmartConstructSiteItemsRunnable.Callback() {
            @Override
            public void onConstructSiteItemsDone(final Pair<List<SiteItem>, List<MapSiteItem>> items, LatLngBounds bounds) {
                // Unlike the filter-change paths, the new items are shown on the existing map
                // without clearing it or starting it again.
                siteItems = items.first;
                buildIndex();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mapPresenter.onSiteItemsConstructed(items);
                        clusterMapView.show(siteItems);
                    }
                });
            }
        }));
    }

    @Override
    public void onClusterMapReady() {
        mapPresenter.onClusterMapReady();
    }

    @Override
    public void requestClearAdditional() {
        prevSiteIdClicked = -1;
        clusterMapView.clearAdditional(null);
    }

    @Override
    public void onFilterChanged(FilterDataBundle fdb, final boolean isInitial) {
        Log.d(TAG, "onFilterChanged");
        this.fdb = fdb;
        executorService.submit(new SmartConstructSiteItemsRunnable(fdb, isInitial,
                new SmartConstructSiteItemsRunnable.Callback() {
                    @Override
                    public void onConstructSiteItemsDone(final Pair<List<SiteItem>, List<MapSiteItem>> items,
                                                         final LatLngBounds latLngBounds) {
                        siteItems = items.first;
                        buildIndex();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mapPresenter.onSiteItemsConstructed(items);
                                // The nested callbacks enforce the order clear, then initiate with
                                // a fresh config, then show, each step waiting for the previous
                                // one to finish.
                                clusterMapView.clearAll(new ClusterMapFragment.ClearCallback() {
                                    @Override
                                    public void onMapCleared() {
                                        ClusterMapConfig config = new ClusterMapConfig(ClusterMapConfig.Mode.ONLINE,
                                                XApplicationUtils.getDefaultMapType());
                                        clusterMapView.initiate(config, new ClusterMapFragment.InitiateCallback() {
                                            @Override
                                            public void onMapInitiated() {
                                                // Real bounds are framed with padding, and a single
                                                // item with point bounds is centred on its position.
                                                // Otherwise, such as no items or null bounds with
                                                // several items, no show call is made after the
                                                // clear.
                                                if (checkBounds(latLngBounds)) {
                                                    clusterMapView.show(siteItems, adjustBounds(latLngBounds));
                                                } else if (siteItems.size() == 1) {
                                                    clusterMapView.show(siteItems, siteItems.get(0).getPosition());
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                }));
    }

    @Override
    public void onFilterChangedSite(FilterDataBundle fdb) {
        Log.d(TAG, "onFilterChangedSite");
        this.fdb = fdb;
        // Follows the same clear, initiate, show sequence as onFilterChanged, but uses the
        // site-specific builder and has no initial flag.
        executorService.submit(new SiteConstructSiteItemsRunnable(fdb,
                new SmartConstructSiteItemsRunnable.Callback() {
                    @Override
                    public void onConstructSiteItemsDone(final Pair<List<SiteItem>, List<MapSiteItem>> items,
                                                         final LatLngBounds latLngBounds) {
                        siteItems = items.first;
                        buildIndex();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mapPresenter.onSiteItemsConstructed(items);
                                clusterMapView.clearAll(new ClusterMapFragment.ClearCallback() {
                                    @Override
                                    public void onMapCleared() {
                                        ClusterMapConfig config = new ClusterMapConfig(ClusterMapConfig.Mode.ONLINE,
                                                XApplicationUtils.getDefaultMapType());
                                        clusterMapView.initiate(config, new ClusterMapFragment.InitiateCallback() {
                                            @Override
                                            public void onMapInitiated() {
                                                if (checkBounds(latLngBounds)) {
                                                    clusterMapView.show(siteItems, adjustBounds(latLngBounds));
                                                } else if (siteItems.size() == 1) {
                                                    clusterMapView.show(siteItems, siteItems.get(0).getPosition());
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                }));
    }

    @Override
    public void onMapTypeChanged(ClusterMapConfig.MapType mapType) {
        Log.d(TAG, "onMapTypeChanged");
        // Only the map type changes; the mode stays online.
        clusterMapView.changeConfiguration(new ClusterMapConfig(ClusterMapConfig.Mode.ONLINE, mapType));
    }

    @Override
    public boolean onClusterClicked(Cluster<SiteItem> cluster) {
        Log.d(TAG, "onClusterClicked");
        // Zooms to fit every item in the tapped cluster. Returning true reports the click as
        // handled.
        clusterMapView.showLatLngBounds(getLatLngBounds(cluster.getItems()), true);
        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<SiteItem> cluster) {
        Log.d(TAG, "onClusterInfoWindowClick");
        clusterMapView.showLatLngBounds(getLatLngBounds(cluster.getItems()), true);
    }

    /**
     * The builder needs at least one point; LatLngBounds.Builder.build throws on an empty
     * collection.
     */
    private LatLngBounds getLatLngBounds(Collection<SiteItem> items) {
        // Create the LatLngBounds object containing all points.
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (SiteItem item : items) {
            boundsBuilder.include(item.getPosition());
        }
        return adjustBounds(boundsBuilder.build());
    }

    /**
     * Each side grows by 7.5% of the span. For example, sw (58, 18) and ne (60, 20) have a span of
     * 2, so the padding is 0.15 and the result is sw (57.85, 17.85), ne (60.15, 20.15). Point
     * bounds get zero padding.
     */
    private LatLngBounds adjustBounds(LatLngBounds bounds) {
        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;

        // factor is the padding added on each side, as a fraction of the bounds' span
        double factor = 0.075;

        double latPadding = (ne.latitude - sw.latitude) * factor;
        double lngPadding = (ne.longitude - sw.longitude) * factor;
        LatLng ne2 = new LatLng(ne.latitude + latPadding, ne.longitude + lngPadding);
        LatLng sw2 = new LatLng(sw.latitude - latPadding, sw.longitude - lngPadding);

        return new LatLngBounds(sw2, ne2);
    }

    /**
     * Rejects null bounds and point bounds, whose zero span gives nothing to fit a camera to.
     */
    private boolean checkBounds(LatLngBounds bounds) {
        if (bounds == null) {
            return false;
        }
        return !bounds.southwest.equals(bounds.northeast);
    }

}
