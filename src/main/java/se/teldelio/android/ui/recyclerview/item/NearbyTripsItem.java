/*
 * Shows nearby trips as a row with a fixed heading, a subtitle that triggers
 * onShowMoreTripsClicked, and a horizontal strip of trip cards. bind sets the subtitle's
 * visibility from hasMore and gives a fresh Adapter the trips and the card listener held by the
 * outer holder. The adapter tags each card view with its trip id, which the card holder reads back
 * on click. Subtitle taps go to the outer ClickListener and card taps to Adapter.ClickListener, so
 * the two callbacks are wired separately when the holder is built.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.NkTrip;
import se.teldelio.android.ui.GenericItemHorizontalListViewHolder;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.ImgixUtils;

public class NearbyTripsItem implements Item<NearbyTripsItem.ViewHolder> {

    private List<NkTrip> trips;

    /**
     * Decides in bind whether the subtitle is shown; when false the subtitle is INVISIBLE and
     * keeps its space in the row.
     */
    private boolean hasMore;

    public NearbyTripsItem(final List<NkTrip> trips, final boolean hasMore) {
        this.trips = trips;
        this.hasMore = hasMore;
    }

    @Override
    public void bind(final ViewHolder viewHolder) {
        viewHolder.titleTextView.setText(R.string.nearby_trips_item_title);
        // This overrides the VISIBLE set in the holder's constructor, so it must run on every bind
        // for recycled rows to follow the current item.
        viewHolder.subtitleTextView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);

        // Replacing the adapter on each bind drops the previous item's trips from a recycled row.
        viewHolder.recyclerView.setAdapter(new Adapter(trips, viewHolder.adapterClickListener));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_nearby_trips;
    }

    public interface ClickListener {
        void onShowMoreTripsClicked();
    }

    public static class ViewHolder extends GenericItemHorizontalListViewHolder {

        private final Adapter.ClickListener adapterClickListener;

        /**
         * listener handles subtitle taps and adapterClickListener is kept for the adapters that
         * bind creates; both come from the code that builds this holder.
         */
        public ViewHolder(final View itemView, final ClickListener listener, final Adapter.ClickListener adapterClickListener) {
            super(itemView);

            this.adapterClickListener = adapterClickListener;

            titleTextView.setGravity(Gravity.LEFT);

            subtitleTextView.setVisibility(View.VISIBLE);
            // The anonymous listener captures listener, so every subtitle tap on this holder calls
            // the same callback regardless of which item is bound.
            subtitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onShowMoreTripsClicked();
                }
            });
        }
    }

    public static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        private List<NkTrip> trips;

        public interface ClickListener {
            void onNearbyTripsItemAdapterCardItemClicked(final int id);
        }

        private ClickListener clickListener;

        public Adapter(final List<NkTrip> trips, final ClickListener clickListener) {
            this.trips = trips;
            this.clickListener = clickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.generic_item_trip_card, parent, false);
            return new ViewHolder(view, clickListener);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            final Context context = viewHolder.itemView.getContext();
            final NkTrip trip = trips.get(position);

            // The trip id is stored on the card view because onClick receives only the view;
            // rebinding overwrites it, so a recycled card reports its current trip.
            viewHolder.itemView.setTag(R.id.nk_trip_id, trip.getId());

            // Shown only for trips whose isXList() is true; INVISIBLE keeps the card's layout the
            // same either way.
            viewHolder.iconImageView.setVisibility(trip.isXList() ? View.VISIBLE : View.INVISIBLE);

            Glide.with(context)
                    .load(ImgixUtils.generateDecoratedImgixUrl(trip.getCoverImgixUrl()))
                    .into(viewHolder.imageView);

            viewHolder.titleTextView.setText(trip.getName());
        }

        @Override
        public int getItemCount() {
            return trips.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final ClickListener clickListener;

            private final ImageView imageView;

            private final TextView titleTextView;

            private final ImageView iconImageView;

            public ViewHolder(final View itemView, final ClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;

                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
                iconImageView = (ImageView) itemView.findViewById(R.id.iconImageView);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(final View v) {
                // Taps are dropped when no listener was given; the cast unboxes the Integer stored
                // in onBindViewHolder.
                if (clickListener != null) {
                    clickListener.onNearbyTripsItemAdapterCardItemClicked((int) v.getTag(R.id.nk_trip_id));
                }
            }
        }
    }
}
