/*
 * Renders a titled row holding a horizontal list of tours. ToursItem.bind sets the heading, shows
 * the show-more label only when hasMore is true, and gives the nested RecyclerView a fresh Adapter
 * over the child items. The Adapter always inflates the discover-content layout and builds an
 * AdapterItem.ViewHolder, then hands binding to each list element, so every child item must be
 * able to bind that holder type. AdapterItem.bind stores the tour id as a view tag, which the
 * child holder's click handler reads back and passes to AdapterItem.ClickListener. The parent
 * holder sends show-more clicks to ToursItem.ClickListener.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.Tour;
import se.teldelio.android.ui.GenericItemHorizontalListViewHolder;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.TextUtils;

public class ToursItem implements Item<ToursItem.ViewHolder> {

    private final String label;

    /**
     * Child items shown in the nested list; the same list reference is handed to each new Adapter,
     * which keeps it as its own items field.
     */
    private List<Item> items;

    private boolean hasMore;

    public ToursItem(String label, List<Item> items, boolean hasMore) {
        this.label = label;
        this.items = items;
        this.hasMore = hasMore;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_tours;
    }

    @Override
    public void bind(ViewHolder holder) {
        holder.titleTextView.setText(label);
        // INVISIBLE rather than GONE keeps the label's space in the layout, so the title keeps its
        // position whether or not a row has more tours.
        holder.subtitleTextView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
        // A new Adapter is built on every bind, so a recycled holder never shows the previous
        // row's tours; the child click listener comes from the holder, not from this item.
        holder.recyclerView.setAdapter(new Adapter(items, holder.childClickListener));
    }

    public static class ViewHolder extends GenericItemHorizontalListViewHolder {

        private final ToursItem.ClickListener parentClickListener;

        private final AdapterItem.ClickListener childClickListener;

        public ViewHolder(View view,
                          ToursItem.ClickListener parentClickListener,
                          AdapterItem.ClickListener childClickListener
        ) {
            super(view);

            this.parentClickListener = parentClickListener;
            this.childClickListener = childClickListener;

            titleTextView.setGravity(Gravity.LEFT);

            // The anonymous listener calls the constructor's parentClickListener argument
            // directly, so that argument must be non-null or a show-more tap will fail.
            subtitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentClickListener.onShowMoreToursClicked();
                }
            });
        }

    }

    public static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Item> items;

        private final AdapterItem.ClickListener clickListener;

        public Adapter(List<Item> items, AdapterItem.ClickListener clickListener) {
            this.items = items;
            this.clickListener = clickListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is ignored: every child row gets the same layout and the same holder type,
            // whatever item sits at that position.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_item_discover_content, parent, false);
            return new AdapterItem.ViewHolder(view, clickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            items.get(position).bind(holder);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    public interface ClickListener {
        void onShowMoreToursClicked();
    }

    public static class AdapterItem implements Item<AdapterItem.ViewHolder> {

        private final Tour tour;

        public AdapterItem(Tour tour) {
            this.tour = tour;
        }

        @Override
        public int getLayout() {
            return R.layout.rv_item_discover_content;
        }

        @Override
        public void bind(ViewHolder holder) {
            Context context = holder.titleTextView.getContext();

            // The id goes on itemView because the holder registers itself as itemView's click
            // listener and reads this tag back in onClick.
            holder.itemView.setTag(R.id.tour_id, tour.getId());

            holder.titleTextView.setText(tour.getTitle());
            holder.subtitleTextView.setText(TextUtils.printShortDate(DateTimeUtils.toDateTime(tour.getPublishAt())));

            // When the tour has no images, null is passed to the URL helper instead of indexing an
            // empty list; otherwise the first image is cast to BaseSite.Image. DATA caching keeps
            // the retrieved source data on disk, and the default drawable shows while the load
            // runs.
            Glide.with(context)
                    .load(ImgixUtils.generateDecoratedImgixUrl(tour.getImages().isEmpty() ? null : (BaseSite.Image) tour.getImages().get(0)))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(GlobalState.getDefaultDrawable())
                    .into(holder.backgroundImageView);
        }

        public Tour getTour() {
            return tour;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView backgroundImageView;

            TextView titleTextView;

            TextView subtitleTextView;

            private final ClickListener clickListener;

            public ViewHolder(View view, ClickListener clickListener) {
                super(view);

                view.setOnClickListener(this);

                backgroundImageView = view.findViewById(R.id.image_view);
                titleTextView = view.findViewById(R.id.text_view);
                subtitleTextView = view.findViewById(R.id.text_view_2);
                this.clickListener = clickListener;

                // Set once at construction; bind never changes the subtitle's visibility, so it
                // stays visible for every tour this holder shows.
                subtitleTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick(View view) {
                // Unboxes the tour id tag set in AdapterItem.bind; a click before any bind would
                // find a null tag and throw on unboxing.
                clickListener.onTourItemClicked((Integer) view.getTag(R.id.tour_id));
            }

        }

        public interface ClickListener {
            void onTourItemClicked(int id);
        }

    }

}
