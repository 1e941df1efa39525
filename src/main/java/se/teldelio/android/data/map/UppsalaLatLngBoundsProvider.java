/*
 * Gives one fixed map rectangle and ignores every coordinate passed to include.
 */
package se.teldelio.android.data.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class UppsalaLatLngBoundsProvider implements LatLngBoundsProvider {

    private static final Zone bounds = new Zone(16.693275451660156, 60.666805267333984, 18.60976791381836, 59.388118743896484);

    @Override
    public LatLngBounds getLatLngBounds() {
        // LatLngBounds takes the southwest corner first, so bottom and left come before top and
        // right.
        return new LatLngBounds(
                new LatLng(bounds.bottom, bounds.left),
                new LatLng(bounds.top, bounds.right));
    }

    @Override
    public void include(LatLng latLng) {
        // Always the same bounds
    }
}
