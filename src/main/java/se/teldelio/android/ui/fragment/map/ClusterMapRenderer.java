/*
 * Draws site items through the maps-utils cluster renderer. Single items get their own bitmap
 * icon, and clusters get a shared group icon and a count title. When an item is drawn on its own,
 * its polylines are built in a background AsyncTask, added to the map on the UI thread and cached
 * on the item. When the item is drawn inside a cluster again, any pending task is cancelled and
 * its cached lines are hidden. The tasks in flight are tracked by site id.
 */
package se.teldelio.android.ui.fragment.map;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.util.BitmapDescriptorProvider;

public class ClusterMapRenderer extends DefaultClusterRenderer<SiteItem> {

	private final GoogleMap map;
	/**
	 * Maps a site id to its polyline task in flight. An entry is removed when the task completes
	 * or when its item is drawn inside a cluster.
	 */
	private final Map<Integer, AddPolylinesTask> addPolylinesTaskMap;
	private final String sitesString;

	private final TeldelioRepository nkr;
	
	public ClusterMapRenderer(Context context, GoogleMap map, ClusterManager<SiteItem> clusterManager) {
		super(context, map, clusterManager);
		this.map = map;
		nkr = Injection.provideTeldelioRepository(context);
		addPolylinesTaskMap = new HashMap<>();
		// The leading space lets the title read as the cluster size, a space, then the resource
		// text.
		sitesString = " " + context.getString(R.string.generic_sites);
	}

    public ClusterMapRenderer(Context context, GoogleMap map, ClusterManager<SiteItem> clusterManager, int minClusterSize) {
        super(context, map, clusterManager, minClusterSize);
        this.map = map;
        nkr = Injection.provideTeldelioRepository(context);
        addPolylinesTaskMap = new HashMap<>();
        sitesString = " " + context.getString(R.string.generic_sites);
    }

    @Override
	protected void onBeforeClusterItemRendered(SiteItem item, MarkerOptions markerOptions) {
		super.onBeforeClusterItemRendered(item, markerOptions);
		markerOptions.icon(item.getBitmapDescriptor());
	}

	@Override
	protected void onBeforeClusterRendered(Cluster<SiteItem> cluster, MarkerOptions markerOptions) {
		markerOptions.title(cluster.getSize() + sitesString);
		markerOptions.icon(BitmapDescriptorProvider.getInstance().getBitmapDescriptor("group_map_generic"));
	}

	@Override
	protected void onClusterRendered(Cluster<SiteItem> cluster, Marker marker) {
		// hide polylines of items that are now shown as a cluster
		for (SiteItem item : cluster.getItems()) {
			int siteId = item.getSiteId();
			AddPolylinesTask addPolylinesTask = addPolylinesTaskMap.get(siteId);
			if (addPolylinesTask != null) {
				// After cancellation AsyncTask skips onPostExecute. Removing the entry lets a
				// later single-item render start a fresh task.
				addPolylinesTask.cancel(true);
				addPolylinesTaskMap.remove(siteId);
			}
			
			// Hides lines only if they were built and the set is non-empty. Items whose task was
			// cancelled have no lines to hide.
			if (item.isPolylineDataSet() && !item.getPolylineData().isEmpty()) {
				item.getPolylineData().setVisibility(false);
			}
		}
	}

	@Override
	protected void onClusterItemRendered(SiteItem item, Marker marker) {

		// Add polylines if they have not been added
		if (item.isPolylineDataSet()) {
			// The polylines for this item has already been added so just make them visible
			item.getPolylineData().setVisibility(true);
		} else {
            // Once 128 tasks are pending, the item is skipped. It gets its lines on a later
            // render, after slots have freed up.
            if (addPolylinesTaskMap.size() >= 128) {
                // Limit the number of pending tasks
                return;
            }
			// Check if Polylines are being created
			if (!addPolylinesTaskMap.containsKey(item.getSiteId())) {
				// Create Polylines asynchronously
				AddPolylinesTask addPolylinesTask = new AddPolylinesTask(item);
				addPolylinesTaskMap.put(item.getSiteId(), addPolylinesTask);
				// The thread pool executor lets several items build their lines in parallel
				// instead of on the default serial executor.
				addPolylinesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
	
	private class AddPolylinesTask extends AsyncTask<Void, Void, List<PolylineOptions[]>> {
		
		private final SiteItem item;
		
		public AddPolylinesTask(SiteItem item) {
			this.item = item;
		}
		
		@Override
		protected List<PolylineOptions[]> doInBackground(Void... params) {
			
			// Cancellation is checked only after the build finishes, so a cancelled task still
			// does the full work and then discards the result.
			List<PolylineOptions[]> polylineOptions = item.createPolylineOptions(nkr);
			
			if (isCancelled()) {
				return null;
			} else {
				return polylineOptions;
			}
		}

		@Override
		protected void onPostExecute(List<PolylineOptions[]> polylineOptionsList) {
			// The third list is never filled, so the polyline data always carries an empty third
			// set.
			List<Polyline> polylines1 = new ArrayList<>();
			List<Polyline> polylines2 = new ArrayList<>();
			List<Polyline> polylines3 = new ArrayList<>();
			
			for (PolylineOptions[] polylineOptions : polylineOptionsList) {
				// Each options array needs at least two entries. The first becomes a clickable
				// line tagged with the item, and the second carries the item's pattern.
				Polyline line1 = map.addPolyline(polylineOptions[0]);
				line1.setClickable(true);
				
				// add site info to polyline so we can use it later when clicking lines
				line1.setTag(item);
				
				polylines1.add(line1);

				Polyline line2 = map.addPolyline(polylineOptions[1]);
				polylines2.add(applyPattern(item, line2));
			}
			item.setPolylineData(new PolylineFactory.PolylineData(polylines1, polylines2, polylines3));
			// Removing the entry frees a slot under the 128-task cap.
			addPolylinesTaskMap.remove(item.getSiteId());
		}
	}

	private static Polyline applyPattern(SiteItem item, Polyline polyline) {
		if (item.hasPattern()) {
			polyline.setPattern(item.getPattern());
		}
		return polyline;
	}
	
}
