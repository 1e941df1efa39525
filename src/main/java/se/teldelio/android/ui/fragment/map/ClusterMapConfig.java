/*
 * Holds a mode and a map type and applies the map type to a GoogleMap. It resets zoom limits and
 * the map style, sets the base map type, turns on the my-location layer when fine location
 * permission is granted, and shows or hides the terrain and ThunderForest tile overlays. TERRAIN
 * and THUNDER_FOREST both draw the normal base map with their own overlay visible on top, while
 * every other type hides both overlays.
 */
package se.teldelio.android.ui.fragment.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;

public class ClusterMapConfig {

	private static final String TAG = "ClusterMapConfig";

	public enum MapType {
		NORMAL,
		HYBRID,
		SATELLITE,
		TERRAIN,
		THUNDER_FOREST,
		NONE
	}

	public enum Mode {
		ONLINE,
		OFFLINE
	}

	private final MapType mapType;
	private final Mode mode;

	public ClusterMapConfig(Mode mode, MapType mapType) {
		this.mode = mode;
		this.mapType = mapType;
	}

	public void apply(Context context, GoogleMap map, TileOverlay terrainTileOverlay, TileOverlay thunderForestTileOverlay) {
		map.resetMinMaxZoomPreference();
		map.setMapStyle(null);
		map.setMapType(getGoogleMapTypeFor(mapType));

		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			map.setMyLocationEnabled(true);
			// The my-location layer is enabled only when permission is granted, because GoogleMap
			// raises a SecurityException otherwise. The built-in button is hidden.
			map.getUiSettings().setMyLocationButtonEnabled(false);
		}

		switch (mapType) {
			case SATELLITE:
			case HYBRID:
			case NORMAL:
			case NONE:
				hideOverlay(terrainTileOverlay);
				hideOverlay(thunderForestTileOverlay);
				break;
			case TERRAIN:
				showOverlay(terrainTileOverlay);
				hideOverlay(thunderForestTileOverlay);
				break;
			case THUNDER_FOREST:
				showOverlay(thunderForestTileOverlay);
				hideOverlay(terrainTileOverlay);
				break;
		}
	}

	/**
	 * Overlays may be passed as null, and then nothing is changed.
	 */
	private void hideOverlay(TileOverlay tileOverlay) {
		if(tileOverlay != null) {
			tileOverlay.setVisible(false);
		}
	}

	private void showOverlay(TileOverlay tileOverlay) {
		if(tileOverlay != null) {
			tileOverlay.setVisible(true);
		}
	}

	private int getGoogleMapTypeFor(MapType mapType) {
		switch (mapType) {
			case SATELLITE:
				return GoogleMap.MAP_TYPE_SATELLITE;
			case NONE:
				return GoogleMap.MAP_TYPE_NONE;
			case HYBRID:
				return GoogleMap.MAP_TYPE_HYBRID;
		}
		// TERRAIN, THUNDER_FOREST and NORMAL all end here. For example, TERRAIN gets the normal
		// base map, and apply shows the terrain overlay over it.
		return GoogleMap.MAP_TYPE_NORMAL;
	}

}
