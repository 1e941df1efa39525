/*
 * Lets several camera-idle listeners share the map's single listener slot by passing each
 * onCameraIdle to every added listener, in the order they were added; listeners cannot be removed.
 */
package se.teldelio.android.ui.fragment.map;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public class CompositeOnCameraIdleListener implements GoogleMap.OnCameraIdleListener {

	private final List<GoogleMap.OnCameraIdleListener> listeners;
	
	public CompositeOnCameraIdleListener() {
		listeners = new ArrayList<>();
	}
	
	public void add(GoogleMap.OnCameraIdleListener listener) {
		listeners.add(listener);
	}
	
	@Override
	public void onCameraIdle() {
		for (GoogleMap.OnCameraIdleListener listener : listeners) {
			listener.onCameraIdle();
		}
	}

}
