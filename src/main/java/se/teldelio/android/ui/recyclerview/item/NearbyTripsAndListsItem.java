/*
 * Shows nearby lists and trips together as one row: a heading whose text depends on which of the
 * two collections has entries, over a horizontal strip of cards. bind picks the heading and hands
 * both collections to a fresh Adapter, along with the card listener held by the outer holder. The
 * Adapter lays out all lists first and then all trips in one index space. Each card view is tagged
 * with its kind and its id when bound, and the card holder reads those tags back on click to call
 * the list or trip callback.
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
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkTrip;
import se.teldelio.android.ui.GenericItemHorizontalListViewHolder;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.ImgixUtils;

public class NearbyTripsAndListsItem implements Item<NearbyTripsAndListsItem.ViewHolder> {

    private List<NkList> lists;

    private List<NkTrip> trips;

    public NearbyTripsAndListsItem(final List<NkList> lists, final List<NkTrip> trips) {
        this.lists = lists;
        this.trips = trips;
    }

    @Override
    public void bind(final ViewHolder viewHolder) {
        // Having both lists and trips takes priority over having either one alone; if both are
        // empty no branch runs and this call leaves the title text unchanged.
        if (!lists.isEmpty() && !trips.isEmpty()) {
            viewHolder.titleTextView.setText(R.string.nearby_x_list_and_trips_item_title);
        } else if (!lists.isEmpty()) {
            viewHolder.titleTextView.setText(R.string.nearby_x_list_item_title);
        } else if (!trips.isEmpty()) {
            viewHolder.titleTextView.setText(R.string.nearby_trips_item_title);
        }

        // A new Adapter is built on every bind, so a recycled row never keeps the previous item's
        // collections.
        viewHolder.recyclerView.setAdapter(new Adapter(lists, trips, viewHolder.adapterClickListener));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_nearby_trips_and_lists;
    }

    public static class ViewHolder extends GenericItemHorizontalListViewHolder {

        /**
         * Passed in by whoever creates the holder and forwarded to each Adapter made in bind, so
         * card taps reach the same listener across rebinds.
         */
        private final Adapter.ClickListener adapterClickListener;

        public ViewHolder(final View itemView, final Adapter.ClickListener adapterClickListener) {
            super(itemView);

            this.adapterClickListener = adapterClickListener;

            // Titles align left, and the subtitle is hidden but keeps its space, since INVISIBLE,
            // unlike GONE, still takes part in layout.
            titleTextView.setGravity(Gravity.LEFT);
            subtitleTextView.setVisibility(View.INVISIBLE);
        }
    }

    public static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        private List<NkList> lists;

        private List<NkTrip> trips;

        public interface ClickListener {
            void onNearbyListItemClicked(final int id);

            void onNearbyTripItemClicked(final int id);
        }

        private ClickListener clickListener;

        public Adapter(final List<NkList> lists, final List<NkTrip> trips, final ClickListener clickListener) {
            this.lists = lists;
            this.trips = trips;
            this.clickListener = clickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.generic_item_trip_card, parent, false);
            return new ViewHolder(view, clickListener);
        }

        /**
         * Positions 0 to lists.size()-1 map to lists and the rest to trips, offset by the list
         * count; for example, with 2 lists and 3 trips getItemCount is 5 and position 3 binds
         * trips.get(1). When lists is empty the position is used for trips directly, which matches
         * subtracting zero.
         */
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            if (lists.isEmpty()) {
                bindTrip(viewHolder, position);
            } else {
                if (lists.size() > position) {
                    bindList(viewHolder, position);
                } else {
                    bindTrip(viewHolder, position - lists.size());
                }
            }
        }

        private void bindTrip(final ViewHolder viewHolder, final int position) {
            final Context context = viewHolder.itemView.getContext();
            final NkTrip trip = trips.get(position);

            // The kind tag is rewritten on every bind, so a recycled view that last showed a list
            // now dispatches as a trip; the old list id tag may remain, but onClick does not read
            // it for a trip.
            viewHolder.itemView.setTag(R.id.tag, "trip");
            viewHolder.itemView.setTag(R.id.nk_trip_id, trip.getId());

            // The icon appears only when isXList() is true; INVISIBLE keeps the card layout the
            // same either way.
            viewHolder.iconImageView.setVisibility(trip.isXList() ? View.VISIBLE : View.INVISIBLE);

            Glide.with(context)
                    .load(ImgixUtils.generateDecoratedImgixUrl(trip.getCoverImgixUrl()))
                    .into(viewHolder.imageView);

            viewHolder.titleTextView.setText(trip.getName());
        }

        private void bindList(final ViewHolder viewHolder, final int position) {
            final Context context = viewHolder.itemView.getContext();
            final NkList list = lists.get(position);

            // Same tagging as bindTrip, but with the id under nk_list_id, so onClick tells the two
            // kinds apart by the kind tag alone.
            viewHolder.itemView.setTag(R.id.tag, "list");
            viewHolder.itemView.setTag(R.id.nk_list_id, list.getId());

            viewHolder.iconImageView.setVisibility(list.isXList() ? View.VISIBLE : View.INVISIBLE);

            Glide.with(context)
                    .load(ImgixUtils.generateDecoratedImgixUrl(list.getCoverImgixUrl()))
                    .into(viewHolder.imageView);

            viewHolder.titleTextView.setText(list.getName());
        }

        @Override
        public int getItemCount() {
            return lists.size() + trips.size();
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
                // Without a listener taps are ignored; otherwise the kind tag chooses which
                // callback receives the id, and the cast unboxes the Integer stored by bind.
                if (clickListener != null) {
                    final String rvItemTag = (String) v.getTag(R.id.tag);

                    if (rvItemTag.equals("trip")) {
                        clickListener.onNearbyTripItemClicked((int) v.getTag(R.id.nk_trip_id));
                    } else if (rvItemTag.equals("list")) {
                        clickListener.onNearbyListItemClicked((int) v.getTag(R.id.nk_list_id));
                    }
                }
            }
        }
    }
}
