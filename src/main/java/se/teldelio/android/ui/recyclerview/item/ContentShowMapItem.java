/*
 * Shows a non-interactive Google map with a marker for each neighbouring site, and reports a tap
 * anywhere on the row. bind builds one marker per site, with an icon from
 * BitmapDescriptorProvider, and the bounds of all their positions, then passes the centre of those
 * bounds and the markers to the holder. The holder requests the map asynchronously. Once the map
 * is ready, it applies a raw style resource, centres the camera at zoom 10, adds the markers and
 * turns off gestures and the map toolbar.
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.BitmapDescriptorProvider;

public class ContentShowMapItem implements Item<ContentShowMapItem.ViewHolder> {

    private final List<BaseSite> neighbourSites;

    public ContentShowMapItem(List<BaseSite> neighbourSites) {
        this.neighbourSites = neighbourSites;
    }

    @Override
    public void bind(ContentShowMapItem.ViewHolder holder) {
        List<MarkerOptions> markerOptionsList = new ArrayList<>();

        BitmapDescriptorProvider bitmapProvider = BitmapDescriptorProvider.getInstance();

        // neighbourSites must hold at least one site, because LatLngBounds.Builder.build throws
        // IllegalStateException when no point was included.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (BaseSite neighbour : neighbourSites) {
            LatLng latLng = new LatLng(neighbour.getLatitude(), neighbour.getLongitude());
            markerOptionsList.add(new MarkerOptions().position(latLng).icon(bitmapProvider.getBitmapDescriptor(
                    neighbour.getOrganizationId(), neighbour.getType(), neighbour.getTypeIcon(), false)));
            builder.include(latLng);
        }

        // Only the centre of the bounds is passed on. For sites at (59, 18) and (61, 20), the
        // camera is placed at (60, 19), and the fixed zoom of 10 does not adapt to how far apart
        // the sites are.
        holder.bind(builder.build().getCenter(), markerOptionsList);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_content_show_map;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final MapView mapView;
        private ContentShowMapItem.ClickListener clickListener;

        public ViewHolder(View itemView, ContentShowMapItem.ClickListener clickListener) {
            super(itemView);

            mapView = itemView.findViewById(R.id.mapView);

            if (mapView != null) {
                // The map view is made non-clickable, and row taps go to the item view's listener
                // registered below.
                mapView.setClickable(false);
                // MapView needs its onCreate lifecycle call before getMapAsync; null means there
                // is no saved state to restore.
                mapView.onCreate(null);
                this.clickListener = clickListener;
            }

            itemView.setOnClickListener(this);
        }

        // TODO What happens if the map view has not yet been created?
        private void bind(final LatLng latLng, final List<MarkerOptions> markerOptionsList) {
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    MapsInitializer.initialize(itemView.getContext());
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(itemView.getContext(), R.raw.retro_map_style));

                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f));
                    for (MarkerOptions markerOptions : markerOptionsList) {
                        googleMap.addMarker(markerOptions);
                    }
                    // With every gesture off, the map cannot be panned or zoomed and works as a
                    // fixed preview.
                    googleMap.getUiSettings().setAllGesturesEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            });
        }

        @Override
        public void onClick(View v) {
            clickListener.onContentShowMapItemClicked();
        }
    }

    public interface ClickListener {

        void onContentShowMapItemClicked();

    }
}
