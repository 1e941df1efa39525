/*
 * A map fragment that serves as the view for a ClusterMapContract presenter: it draws clustered
 * site items, extra markers and polylines, and two tile overlays, and sends clicks and camera
 * changes back to the presenter. Most public methods defer their work through getMapAsync, so it
 * runs only once the map is ready. initiate must run before the others, because it stores
 * googleMap, creates clusterManager and adds the overlays that show, changeConfiguration and the
 * direct camera helpers use. Clustered items live in the cluster manager, while additional markers
 * and polylines are added to the map directly and tracked in their own lists so they can be
 * removed separately.
 */
package se.teldelio.android.ui.fragment.map;

import android.content.Intent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.clustering.Bvb;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.ui.activity.site.SiteActivity;

public class ClusterMapFragment extends SupportMapFragment
        implements ClusterMapContract.View, ClusterManager.OnClusterItemClickListener<SiteItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<SiteItem>,
        ClusterManager.OnClusterClickListener, ClusterManager.OnClusterInfoWindowClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnPolylineClickListener {

    private ClusterManager<SiteItem> clusterManager;
    private GoogleMap googleMap;

    /**
     * At most one of latLngBounds and latLng is non-null: each show variant sets its own target
     * and nulls the other, and show(items) nulls both.
     */
    private LatLngBounds latLngBounds;
    private LatLng latLng;
    private ClusterMapContract.Presenter presenter;
    /**
     * The items currently handed to the cluster manager; show(items) removes their polylines
     * before replacing them, and onMoveAnimateCameraDone re-adds them after a camera move.
     */
    private List<SiteItem> items = new ArrayList<>();
    private ClusterMapConfig clusterMapConfig;
    private CompositeOnCameraIdleListener compositeOnCameraIdleListener;
    private CompositeOnMarkerClickListener compositeOnMarkerClickListener;
    /**
     * Markers added by showAdditional, kept so clearAdditional can remove only these and leave the
     * clustered markers alone.
     */
    private List<Marker> additionalMarkers = new ArrayList<>();
    private List<PolylineFactory.PolylineData> additionalPolylines = new ArrayList<>();
    /**
     * Both overlays are created in setUpOverlays and passed to ClusterMapConfig.apply, so a
     * configuration can act on them after initiate.
     */
    private TileOverlay terrainTileOverlay;
    private TileOverlay thunderForestTileOverlay;

    public ClusterMapFragment() {
    }

    public static ClusterMapFragment newInstance() {
        return new ClusterMapFragment();
    }

    @Override
    public void setPresenter(ClusterMapContract.Presenter presenter) {
        // The presenter is stored before start() is called, so the presenter can call back into
        // this view from start() without reaching a null field.
        this.presenter = presenter;
        presenter.start();
    }

    @Override
    public void show(List<SiteItem> items, final LatLngBounds latLngBounds) {
        // Fields are assigned right away, but the camera move and cluster refill wait until the
        // map is ready; a later show call can overwrite items before an earlier callback runs, and
        // that callback then reads the newer values.
        this.items = items;
        this.latLngBounds = latLngBounds;
        latLng = null;
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                animateLatLngBounds(googleMap);
            }
        });
    }

    @Override
    public void show(List<SiteItem> items, final LatLng latLng) {
        this.items = items;
        latLngBounds = null;
        this.latLng = latLng;
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                animateLatLng(googleMap);
            }
        });
    }

    @Override
    public void show(List<SiteItem> items) {
        //remove old ones
        for (SiteItem item : this.items) {
            if (item.isPolylineDataSet()) {
                // Polylines for the old items are removed from the map here, because
                // clusterManager.clear() in the callback below handles the cluster markers but not
                // these separate polylines.
                item.getPolylineData().remove();
            }
        }
        
        this.items = items;
        latLngBounds = null;
        latLng = null;
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Unlike onMoveAnimateCameraDone, this path calls cluster() itself, because no
                // camera move follows that would trigger clustering.
                clusterManager.clear();
                clusterManager.addItems(ClusterMapFragment.this.items);
                clusterManager.cluster();
            }
        });
    }

    @Override
    public void showLatLngBounds(LatLngBounds latLngBounds, boolean move) {
        if (move) {
            animateToLatLngBounds(latLngBounds);
        } else {
            toLatLngBounds(latLngBounds);
        }
    }

    @Override
    public void showLatLng(LatLng latLng, boolean move) {
        if (move) {
            animateToLatLng(latLng);
        } else {
            toLatLng(latLng);
        }
    }

    @Override
    public void showLatLngZoom(LatLng latLng, float zoom, boolean move) {
        if (move) {
            animateToLatLngZoom(latLng, zoom);
        } else {
            toLatLngZoom(latLng, zoom);
        }
    }

    @Override
    public void showAdditional(final List<SiteItem> items) {
        // The repository is fetched outside the callback while the fragment's context is at hand,
        // and each item uses it to build its polyline options.
        final TeldelioRepository repository = Injection.provideTeldelioRepository(getContext());
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                for (SiteItem item : items) {
                    Marker marker = googleMap.addMarker(item.getMarkerOptions());
                    // Tagging the marker with its item lets onMarkerClick recognise these markers
                    // and forward the item to the presenter.
                    marker.setTag(item);
                    additionalMarkers.add(marker);
                    additionalPolylines.add(addAdditional(repository, googleMap, item));
                }
            }
        });
    }

    /**
     * Each PolylineOptions array from the item must hold at least two entries, and three for a
     * SelectedSiteItem: index 0 is drawn as a top line, index 1 as an outside line that may get
     * the item's pattern, and index 2 as an inside line only for selected items. The three lists
     * are grouped into one PolylineData so the whole set can be removed with one call.
     */
    private PolylineFactory.PolylineData addAdditional(TeldelioRepository repository,
                                                 GoogleMap googleMap,
                                                 SiteItem item) {
        List<PolylineOptions[]> polylineOptionsList = item.createPolylineOptions(repository);
        List<Polyline> topPolylines = new ArrayList<>();
        List<Polyline> outsidePolylines = new ArrayList<>();
        List<Polyline> insidePolylines = new ArrayList<>();
        for (PolylineOptions[] polylineOptionsArray : polylineOptionsList) {
            Polyline topPolyline = googleMap.addPolyline(polylineOptionsArray[0]);
            topPolylines.add(topPolyline);
            Polyline outsidePolyline = googleMap.addPolyline(polylineOptionsArray[1]);
            outsidePolylines.add(applyPattern(item, outsidePolyline));
            if (item instanceof SelectedSiteItem) {
                Polyline insidePolyline = googleMap.addPolyline(polylineOptionsArray[2]);
                insidePolylines.add(insidePolyline);
            }
        }
        return new PolylineFactory.PolylineData(topPolylines, outsidePolylines, insidePolylines);
    }

    private Polyline applyPattern(SiteItem item, Polyline polyline) {
        // Only the outside line gets a pattern; top and inside lines keep whatever style their
        // options set.
        if (item.hasPattern()) {
            polyline.setPattern(item.getPattern());
        }
        return polyline;
    }

    @Override
    public void clearAdditional(final ClearCallback clearCallback) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Each tracked marker and polyline set is removed from the map before the lists
                // are emptied; emptying the lists alone would leave them drawn with no way to
                // reach them.
                for (Marker marker : additionalMarkers) {
                    marker.remove();
                }

                for (PolylineFactory.PolylineData polylineData : additionalPolylines) {
                    polylineData.remove();
                }

                additionalMarkers.clear();
                additionalPolylines.clear();

                // The callback fires only after the removal has run inside the map-ready callback,
                // so the caller can safely add new content from it.
                if (clearCallback != null) {
                    clearCallback.onMapCleared();
                }
            }
        });
    }

    @Override
    public void showMyLocation(LatLng latLng) {
        //zoom level, 1: World, 5: Landmass/continent, 10: City, 15: Streets, 20: Buildings
        animateToLatLngZoom(latLng, 16.0f);
    }

    @Override
    public void showMarker(final LatLng latLng) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // This flag marker is not added to additionalMarkers, so clearAdditional leaves it
                // on the map; only clearAll removes it.
                final BitmapDescriptor descriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_red_flag);
                googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(descriptor));

            }
        });
    }

    @Override
    public boolean canLaunchActivity(Intent intent) {
        return false;
    }

    @Override
    public void launchActivity(Intent intent) {

    }

    @Override
    public void sendBroadcast(Intent intent) {

    }

    @Override
    public void initiate(final ClusterMapConfig clusterMapConfig, final InitiateCallback initiateCallback) {
        this.clusterMapConfig = clusterMapConfig;
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                // Storing the map here is what lets the direct camera helpers and the camera
                // listeners work, since they use this field without getMapAsync.
                ClusterMapFragment.this.googleMap = googleMap;

                // The camera starts at the fixed point 59, 18 with zoom 6 until a show call moves
                // it.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(59, 18), 6));

                // The clusterer is set up before the overlays, and both before the config is
                // applied, because apply receives the overlay fields, which are still null until
                // setUpOverlays has run.
                setUpClusterer(googleMap);
                setUpOverlays(googleMap);

                ClusterMapFragment.this.clusterMapConfig.apply(ClusterMapFragment.this.getContext(), googleMap, terrainTileOverlay, thunderForestTileOverlay);

                if (initiateCallback != null) {
                    initiateCallback.onMapInitiated();
                }
            }
        });
    }

    @Override
    public void clearAll(final ClearCallback clearCallback) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The lists are emptied without removing each item, because GoogleMap.clear()
                // already removes every marker, polyline and overlay from the map.
                additionalMarkers.clear();
                additionalPolylines.clear();
                googleMap.clear();
                clearCallback.onMapCleared();
            }
        });
    }

    /**
     * The config is stored at once, and the callback reads the field rather than the parameter, so
     * a newer configuration set before the map is ready is the one applied.
     */
    @Override
    public void changeConfiguration(final ClusterMapConfig clusterMapConfig) {
        this.clusterMapConfig = clusterMapConfig;
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                ClusterMapFragment.this.clusterMapConfig.apply(getContext(), googleMap, terrainTileOverlay, thunderForestTileOverlay);
            }
        });
    }

    @Override
    public void gotoSiteActivity(int siteId) {
        // The site id goes into SiteActivity's intent together with a fixed -1 as the other
        // argument.
        startActivity(SiteActivity.makeIntent(getContext(), siteId, -1));
    }

    private void setUpClusterer(GoogleMap googleMap) {
        clusterManager = new ClusterManager<>(getContext(), googleMap);
        clusterManager.setRenderer(new ClusterMapRenderer(getContext(), googleMap, clusterManager));

        // GoogleMap keeps one listener per event, so the composites let both this fragment and the
        // cluster manager receive camera idle and marker click events.
        compositeOnCameraIdleListener = new CompositeOnCameraIdleListener();
        compositeOnCameraIdleListener.add(this);
        compositeOnCameraIdleListener.add(clusterManager);

        compositeOnMarkerClickListener = new CompositeOnMarkerClickListener();
        compositeOnMarkerClickListener.add(this);
        compositeOnMarkerClickListener.add(clusterManager);

        googleMap.setOnMapClickListener(this);
        googleMap.setOnCameraIdleListener(compositeOnCameraIdleListener);
        googleMap.setOnCameraMoveListener(this);
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnMarkerClickListener(compositeOnMarkerClickListener);
        // Info window clicks go only to the cluster manager, which passes them on to the item and
        // cluster info window listeners registered below.
        googleMap.setOnInfoWindowClickListener(clusterManager);
        googleMap.setOnPolylineClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
        clusterManager.setOnClusterItemInfoWindowClickListener(this);
        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterInfoWindowClickListener(this);
    }

    private void setUpOverlays(GoogleMap googleMap) {
        // Both providers are built with 256 by 256 tiles, and each overlay handle is kept so the
        // config can act on it later.
        NkTileProvider terrainNkTileProvider = new NkTileProvider(256, 256);
        ThunderForestNkTileProvider thunderForestNkTileProvider =
                new ThunderForestNkTileProvider(256, 256);
        terrainTileOverlay = googleMap.addTileOverlay(
                new TileOverlayOptions().tileProvider(terrainNkTileProvider));

        thunderForestTileOverlay = googleMap.addTileOverlay(
                new TileOverlayOptions().tileProvider(thunderForestNkTileProvider));
    }

    private void animateLatLngBounds(GoogleMap googleMap) {
        try {
            // The padding-only form of newLatLngBounds needs the map view to have been laid out;
            // when that call throws, the catch below sizes the bounds by the display instead.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
        } catch (Exception e) {
            //fall back to the screen size as the map dimensions
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds,
                    getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels,
                    0));
        }

        // The zoom is capped at 14 so tight bounds do not zoom in too far; for example, bounds
        // around one nearby site that fit at zoom 18 are reset to 14.
        if (googleMap.getCameraPosition().zoom > 14f) {
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(14f));
        }

        onMoveAnimateCameraDone();
    }

    /**
     * A single point always gets zoom 14, the same as the cap used for bounds.
     */
    private void animateLatLng(GoogleMap googleMap) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
        onMoveAnimateCameraDone();
    }

    /**
     * The items are re-added without calling cluster(); clusterManager is also in the camera idle
     * listener, so clustering runs when the camera settles. The presenter is told the map is ready
     * only after the items are back in the manager.
     */
    private void onMoveAnimateCameraDone() {
        clusterManager.clearItems();
        clusterManager.addItems(items);

        presenter.onClusterMapReady();
    }

    private void onRestoreStateDone() {
        clusterManager.clearItems();
        clusterManager.addItems(items);
        clusterManager.cluster();
    }

    /**
     * These direct helpers use the googleMap field without getMapAsync, so calling them before
     * initiate's callback has run would hit a null map.
     */
    private void toLatLng(LatLng latLng) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    private void toLatLngBounds(LatLngBounds latLngBounds) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
    }

    private void toLatLngZoom(LatLng latLng, float zoom) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    /**
     * The animate variants move the camera gradually, while the to variants jump there at once;
     * showLatLngBounds, showLatLng and showLatLngZoom choose between them with their move flag.
     */
    private void animateToLatLngBounds(LatLngBounds latLngBounds) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
    }

    private void animateToLatLng(LatLng latLng) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    private void animateToLatLngZoom(LatLng latLng, float zoom) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));

    }

    //Called when clicking on a single cluster item
    @Override
    public boolean onClusterItemClick(SiteItem siteItem) {
        // Every click handler sets Bvb.infoWindowShowing to false before passing the event to the
        // presenter.
        Bvb.infoWindowShowing = false;
        // The presenter's return value decides whether the cluster manager treats the click as
        // consumed.
        return presenter.onClusterItemClicked(siteItem, true);
    }

    //Called when clicking on an info window for an item
    @Override
    public void onClusterItemInfoWindowClick(SiteItem siteItem) {
        Bvb.infoWindowShowing = false;
        presenter.onClusterItemInfoWindowClicked(siteItem);
    }

    //Called when clicking on a cluster
    @Override
    public boolean onClusterClick(Cluster cluster) {
        Bvb.infoWindowShowing = false;
        return presenter.onClusterClicked(cluster);
    }

    //Called when clicking on an info window for a cluster
    @Override
    public void onClusterInfoWindowClick(Cluster cluster) {
        Bvb.infoWindowShowing = false;
        presenter.onClusterInfoWindowClick(cluster);
    }

    //Called when clicking on the google maps itself
    @Override
    public void onMapClick(LatLng latLng) {
        Bvb.infoWindowShowing = false;
        presenter.onMapClick(latLng);
    }

    //Called when clicking on an added marker
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers tagged with a SiteItem, as showAdditional does, are handled here; returning
        // false for others lets the other listeners in the composite and the map's default
        // handling deal with them.
        Object tag = marker.getTag();
        if (tag instanceof SiteItem) {
            // Marker clicks pass true as the second argument, as cluster item clicks do, while
            // polyline clicks pass false.
            presenter.onClusterItemClicked((SiteItem) tag, true);
            return true;
        }
        return false;
    }

    @Override
    public void onCameraIdle() {
        // The googleMap check guards against camera events before initiate has stored the map.
        if (googleMap != null) {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
            // The three camera handlers send the same zoom, target and visible bounds, and differ
            // only in the first argument: 0 when idle, 1 when a move starts and 2 during a move.
            presenter.onCameraAction(0,
                    cameraPosition.zoom, cameraPosition.target,
                    visibleRegion.latLngBounds);

        }
    }

    @Override
    public void onCameraMoveStarted(int i) {
        if (googleMap != null) {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
            presenter.onCameraAction(1, cameraPosition.zoom, cameraPosition.target,
                    visibleRegion.latLngBounds);

        }
    }

    @Override
    public void onCameraMove() {
        if (googleMap != null) {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
            presenter.onCameraAction(2,
                    cameraPosition.zoom, cameraPosition.target,
                    visibleRegion.latLngBounds);
        }
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        Object tag = polyline.getTag();
        // Only polylines tagged with a SiteItem reach the presenter, and their clicks are never
        // reported as consumed because this listener returns nothing.
        if (tag instanceof SiteItem) {
            presenter.onClusterItemClicked((SiteItem) tag, false);
        }
    }


    /**
     * Passed to initiate and called once the map has been set up and the config applied; it may be
     * null.
     */
    public interface InitiateCallback {
        void onMapInitiated();
    }

    /**
     * Called once the map content has been removed; clearAdditional accepts null, but clearAll
     * calls it without a check.
     */
    public interface ClearCallback {
        void onMapCleared();
    }

}
