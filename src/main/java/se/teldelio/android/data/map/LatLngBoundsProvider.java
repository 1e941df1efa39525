/*
 * Contract for sources that collect coordinates and then yield map bounds.
 */
package se.teldelio.android.data.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface LatLngBoundsProvider {

    LatLngBounds getLatLngBounds();

    void include(LatLng latLng);

}
