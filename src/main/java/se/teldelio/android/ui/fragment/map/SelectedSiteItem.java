/*
 * A copy of a site item drawn above ordinary items: its polylines use the higher layer-2
 * z-indices, its marker sits at z-index 2, and its icon is requested with true as the last
 * argument instead of false.
 */
package se.teldelio.android.ui.fragment.map;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.util.BitmapDescriptorProvider;

public class SelectedSiteItem extends SiteItem {

    /**
     * The copy constructor leaves bitmapDescriptor null, so the first getBitmapDescriptor call
     * fetches this item's own icon.
     */
    public SelectedSiteItem(SiteItem siteItem) {
        super(siteItem);
    }

    @Override
    public List<PolylineOptions[]> createPolylineOptions(TeldelioRepository repository) {
        return PolylineFactory.createPolylineOptions(repository, this, Z_INDEXES_LAYER_2);
    }

    @Override
    public MarkerOptions getMarkerOptions() {
        return new MarkerOptions().position(latLng)
                .icon(getBitmapDescriptor())
                .zIndex(2);
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        if (this.bitmapDescriptor == null) {
            this.bitmapDescriptor = BitmapDescriptorProvider.getInstance().
                    getBitmapDescriptor(orgId, type, icon, true);
        }

        return this.bitmapDescriptor;
    }
}
