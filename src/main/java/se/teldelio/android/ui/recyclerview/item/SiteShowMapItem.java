/*
 * Shows a non-interactive map row for one site together with its neighbouring sites. bind builds a
 * marker list, with the main site first and its icon requested with the final flag true, and each
 * neighbour after it with false. It then hands that list and the site's coordinates to the holder.
 * The holder's bind asks the MapView for its map asynchronously and, once the map is ready, styles
 * it, centres it on the site at zoom 10, adds the markers and turns off gestures and the map
 * toolbar. Taps anywhere on the row go to the ClickListener.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.BitmapDescriptorProvider;

public class SiteShowMapItem implements Item<SiteShowMapItem.ViewHolder> {

    /**
     * Centre of the camera and source of the first marker.
     */
    private final BaseSite site;
    /**
     * Each entry becomes one extra marker after the main one; an empty list leaves only the main
     * site's marker.
     */
    private final List<BaseSite> neighbourSites;

    public SiteShowMapItem(final BaseSite site,
                           final List<BaseSite> neighbourSites) {
        this.site = site;
        this.neighbourSites = neighbourSites;
    }

    @Override
    public void bind(final ViewHolder viewHolder) {
        // Markers are added to the map in this list's order, so the main site's marker is added
        // first.
        final List<MarkerOptions> markerOptions = new ArrayList<>();
        final BitmapDescriptorProvider bitmapDescriptorProvider =
                BitmapDescriptorProvider.getInstance();

        // The trailing true separates the main site's icon from the neighbours' icons, which are
        // requested with false.
        markerOptions.add(new MarkerOptions()
                .position(new LatLng(site.getLatitude(), site.getLongitude()))
                .icon(bitmapDescriptorProvider.getBitmapDescriptor(
                        site.getOrganizationId(),
                        site.getType(),
                        site.getTypeIcon(),
                        true)));

        for (BaseSite neighbourSite : neighbourSites) {
            markerOptions.add(new MarkerOptions()
                    .position(new LatLng(
                            neighbourSite.getLatitude(),
                            neighbourSite.getLongitude()))
                    .icon(bitmapDescriptorProvider.getBitmapDescriptor(
                            neighbourSite.getOrganizationId(),
                            neighbourSite.getType(),
                            neighbourSite.getTypeIcon(),
                            false)));
        }

        // The camera target uses the same coordinates as the first marker, so the main site sits
        // in the middle of the map.
        viewHolder.bind(new LatLng(site.getLatitude(), site.getLongitude()),
                markerOptions);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_site_show_map;
    }

    public interface ClickListener {

        void onSiteShowMapItemClicked();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        /**
         * Stays null if the inflated layout has no R.id.mapView; the constructor then skips the
         * map setup and the listener assignment.
         */
        private final MapView mapView;
        private ClickListener clickListener;

        public ViewHolder(final View itemView,
                          final ClickListener clickListener) {
            super(itemView);
            mapView = itemView.findViewById(R.id.mapView);
            if (mapView != null) {
                // The map itself is made non-clickable, so taps are meant to be handled by the
                // listener on itemView.
                mapView.setClickable(false);
                // The MapView needs onCreate before getMapAsync is used in bind; passing null
                // restores no saved map state.
                mapView.onCreate(null);
                this.clickListener = clickListener;
            }
            // Registered on the whole row, and also when no map view was found.
            itemView.setOnClickListener(this);
        }

        private void bind(final LatLng latLng,
                          final List<MarkerOptions> markerOptions) {
            // The styling, camera and markers are applied only when this callback runs, which is
            // after bind has returned.
            mapView.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    // Initialises the Maps factories before CameraUpdateFactory is used a few
                    // lines below.
                    MapsInitializer.initialize(itemView.getContext());
                    googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    itemView.getContext(),
                                    R.raw.retro_map_style));
                    // Zoom 10 centred on the main site; the camera is moved without animation.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            latLng, 10.0f));
                    for (final MarkerOptions markerOption : markerOptions) {
                        googleMap.addMarker(markerOption);
                    }
                    // With gestures and the toolbar off, the map acts as a static preview and the
                    // row click is the only interaction.
                    googleMap.getUiSettings().setAllGesturesEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }

            });
        }

        @Override
        public void onClick(final View view) {
            // Forwards the tap without any site data; the listener must already know which site is
            // shown.
            clickListener.onSiteShowMapItemClicked();
        }

    }

}
