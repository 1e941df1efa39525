/*
 * Shows the report's location as coordinate text and as a small non-interactive map with a marker.
 * The location is taken from the report once, at construction. bind fills the headline and then
 * either shows a no-location message or writes the latitude and longitude and sets up the MapView
 * asynchronously. The map callback turns off the toolbar and click handling, drops a flag marker
 * at the point and animates the camera there. Every instance is the same item, while contents are
 * always reported as different.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import se.teldelio.android.R;
import se.teldelio.android.data.report.Report;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.recyclerview.Item;

public class ReportLocationItem implements Item<ReportLocationItem.ViewHolder>, Diffable {

    private int titleResourceId;
    private Location location;

    public ReportLocationItem(int titleResourceId, Report report) {
        this.titleResourceId = titleResourceId;
        this.location = report.getReportLocationItemLocation();
    }

    @Override
    public void bind(ViewHolder holder) {
        final Context context = holder.itemView.getContext();

        holder.headline.setText(titleResourceId);
        // With no location the map is not set up at all; only the text changes.
        if (location == null) {
            holder.location.setText(R.string.report_location_item_no_location_text);
        } else {
            // Plain double concatenation, so latitude 59.33 and longitude 18.06 give 59.33, 18.06,
            // with no rounding or fixed precision.
            String text = location.getLatitude() + ", " + location.getLongitude();

            holder.location.setText(text);

            // The MapView needs onCreate before getMapAsync, and null means there is no saved
            // state to restore.
            holder.mapView.onCreate(null);
            // The callback runs later, once the map is ready, and reads the location field
            // captured at construction.
            holder.mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    // Initializes the Maps SDK with the application context, so factories such as
                    // BitmapDescriptorFactory can be used below.
                    MapsInitializer.initialize(context.getApplicationContext());

                    // Disable the map GUI
                    map.getUiSettings().setMapToolbarEnabled(false);
                    // Null listeners remove click handling from the map and its markers.
                    map.setOnMapClickListener(null);
                    map.setOnMarkerClickListener(null);

                    LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                    // Create and add the location icon
                    BitmapDescriptor locationIcon =
                            BitmapDescriptorFactory.fromResource(R.drawable.ic_red_flag);
                    MarkerOptions markerOptions = new MarkerOptions().position(locationLatLng).icon
                            (locationIcon);
                    map.addMarker(markerOptions);

                    // Move camera to location
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 12));
                }
            });

            // Stops the map from consuming all the touch events
            holder.mapView.setClickable(false);
        }
    }

    @Override
    public boolean areItemsTheSame(Object o) {
        return o instanceof ReportLocationItem;
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        ReportLocationItem reportLocationItem = (ReportLocationItem) o;

        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_report_location;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView headline;
        private final TextView location;
        private final MapView mapView;

        public ViewHolder(View view) {
            super(view);

            headline = view.findViewById(R.id.headlineTextView);
            location = view.findViewById(R.id.locationTextView);
            mapView = view.findViewById(R.id.mapView);
        }
    }

}
