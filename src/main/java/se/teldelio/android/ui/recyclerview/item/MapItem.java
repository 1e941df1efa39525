/*
 * Embeds a ClusterMapView2 as a list row. The holder hands the map view to Interactions as soon as
 * it is created, before any bind, and three child views forward taps to onMapItemClicked. bind
 * starts the map with the filter bundle only on the first bind of each MapItem instance.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.widget.ClusterMapView2;

public class MapItem implements Item<MapItem.ViewHolder> {

    public interface Interactions {

        void onMapItemClicked();

        void onClusterMapView(ClusterMapView2 clusterMapView);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final Interactions interactions;

        private final ClusterMapView2 clusterMapView;

        public ViewHolder(@NonNull View itemView, @NonNull Interactions interactions) {
            super(itemView);

            this.interactions = interactions;

            clusterMapView = itemView.findViewById(R.id.clusterMapView);

            // The three views share one handler, so a tap on any of them has the same effect.
            itemView.findViewById(R.id.imageView11).setOnClickListener(this);
            itemView.findViewById(R.id.imageView10).setOnClickListener(this);
            itemView.findViewById(R.id.textView14).setOnClickListener(this);

            // Called from the constructor, so the host receives the map view at holder creation,
            // before bind runs initiate.
            interactions.onClusterMapView(clusterMapView);
        }

        @Override
        public void onClick(View v) {
            interactions.onMapItemClicked();
        }

    }

    private final FilterDataBundle fdb;
    /**
     * Set after the first bind, so later binds of this same MapItem leave the map as it is.
     */
    private boolean binded;

    public MapItem(@Nullable FilterDataBundle fdb) {
        this.fdb = fdb;
    }

    @Override
    public void bind(ViewHolder holder) {
        if (!binded) {
            // fdb may be null, as the constructor allows; it is passed to initiate unchanged.
            holder.clusterMapView.initiate(fdb);
            binded = true;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_map;
    }

}
