/*
 * Defines the contract between the clustered site map view and its presenter. The view draws site
 * items, optionally framing given bounds or a point. It also adds or clears an additional layer,
 * applies a ClusterMapConfig, moves the camera, marks positions and opens a site screen, and
 * reports completion of initiation and clearing through fragment callbacks. The presenter receives
 * map readiness, map type and filter changes, cluster and marker clicks, camera moves and location
 * updates. It also serves requests to focus, zoom to or select a site by id.
 */
package se.teldelio.android.ui.fragment.map;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;

import java.util.List;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public interface ClusterMapContract {

	interface View extends BaseView<Presenter> {
		void show(List<SiteItem> siteItems, LatLngBounds latLngBounds);
		void show(List<SiteItem> siteItems, LatLng latLng);
		void show(List<SiteItem> siteItems);
		void showAdditional(List<SiteItem> siteItems);
		void initiate(ClusterMapConfig config, ClusterMapFragment.InitiateCallback callback);
		void clearAll(ClusterMapFragment.ClearCallback callback);
		void clearAdditional(ClusterMapFragment.ClearCallback callback);
		void changeConfiguration(ClusterMapConfig config);
		void gotoSiteActivity(int siteId);
		void showMarker(LatLng latLng);
		void showLatLngZoom(LatLng latLng, float zoom, boolean animate);
		void showLatLng(LatLng latLng, boolean animate);
		void showLatLngBounds(LatLngBounds latLngBounds, boolean animate);
		void showMyLocation(LatLng myLocation);
	}

	interface Presenter extends BasePresenter, Interactions {
		void onClusterMapReady();
		void onMapTypeChanged(ClusterMapConfig.MapType mapType);
		void requestClearAdditional();
		void requestAnimateToZoomSiteId(int siteId);
		void requestAnimateToZoomSiteId(int siteId, float zoom);
		void onFilterChanged(FilterDataBundle filter, boolean showNotification);
		void onFilterChangedSite(FilterDataBundle filterDataBundle);
		/**
		 * The boolean follows the clustering library's click listeners, where true marks the click
		 * as consumed.
		 */
		boolean onClusterClicked(Cluster<SiteItem> cluster);
		void onClusterInfoWindowClick(Cluster<SiteItem> cluster);
		boolean onClusterItemClicked(SiteItem item, boolean active);
		void onClusterItemInfoWindowClicked(SiteItem item);
		void onMapClick(LatLng latLng);
		void requestShowSiteIdAsSelected(int siteId, boolean animate);
		void requestSearchInArea(FilterDataBundle filter);
		void onCameraAction(int reason, float zoomLevel, LatLng target, LatLngBounds latLngBounds);
		void onShowMyLocation(Location location);
	}

	/**
	 * An empty interface that the presenter also extends; it declares no methods.
	 */
	interface Interactions {

	}
}
