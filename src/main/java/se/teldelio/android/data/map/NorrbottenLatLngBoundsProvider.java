/*
 * Gives one fixed map rectangle and ignores every coordinate passed to include.
 */
package se.teldelio.android.data.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class NorrbottenLatLngBoundsProvider implements LatLngBoundsProvider {

    private static final Zone bounds = new Zone(14.454465866088867, 68.56658935546875, 24.6915340423584, 65.67432403564453);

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
