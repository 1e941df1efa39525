/*
 * Lets several marker click listeners share the one slot a GoogleMap offers. Each click goes to
 * the listeners in the order they were added and stops at the first one that returns true. It
 * returns false when none of them handles the click.
 */
package se.teldelio.android.ui.fragment.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class CompositeOnMarkerClickListener implements GoogleMap.OnMarkerClickListener {

	private final List<GoogleMap.OnMarkerClickListener> listeners;
	
	public CompositeOnMarkerClickListener() {
		listeners = new ArrayList<>();
	}
	
	public void add(GoogleMap.OnMarkerClickListener listener) {
		listeners.add(listener);
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		for (GoogleMap.OnMarkerClickListener listener : listeners) {
			if (listener.onMarkerClick(marker)) {
				return true;
			}
		}
		return false;
	}

}
