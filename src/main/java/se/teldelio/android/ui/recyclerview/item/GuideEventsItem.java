/*
 * Builds a horizontal strip of event cards under a label, with a show-more subtitle that is
 * visible only when more events exist. The outer bind installs a fresh Adapter over the item list
 * on the holder's nested RecyclerView. That adapter inflates the same card layout for every
 * position and delegates binding to each Item. A card tap reaches the child ClickListener through
 * the event id that AdapterItem.bind stores as a view tag. A subtitle tap reaches the parent
 * ClickListener. Both listeners are handed to the outer ViewHolder when it is created.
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
import se.teldelio.android.retrofit.model.Event;
import se.teldelio.android.ui.GenericItemHorizontalListViewHolder;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.TextUtils;

public class GuideEventsItem implements Item<GuideEventsItem.ViewHolder> {

    private final String label;
    /**
     * Expected to hold AdapterItem entries, because the adapter always creates
     * AdapterItem.ViewHolder; the raw Item type lets bind receive that holder without a type
     * check.
     */
    private List<Item> items;
    private boolean hasMore;

    public GuideEventsItem(final String label, final List<Item> items, boolean hasMore) {
        this.label = label;
        this.items = items;
        this.hasMore = hasMore;
    }

    @Override
    public void bind(@NonNull final ViewHolder holder) {
        holder.titleTextView.setText(label);
        // INVISIBLE rather than GONE keeps the subtitle's space in the layout while it is hidden.
        holder.subtitleTextView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);

        // A new adapter is set on every bind, so a recycled holder never shows the previous
        // strip's events.
        holder.recyclerView.setAdapter(new Adapter(items, holder.childClickListener));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_guide_events;
    }

    public static class AdapterItem implements Item<AdapterItem.ViewHolder> {

        private final Event event;


        public AdapterItem(final Event event) {
            this.event = event;
        }

        @Override
        public void bind(@NonNull final ViewHolder holder) {

            final Context context = holder.titleTextView.getContext();
            // Stored on the item view so the holder's shared click handler can read the id back;
            // the holder keeps no reference to the item.
            holder.itemView.setTag(R.id.event_id, event.getId());
            holder.titleTextView.setText(event.getTitle());
            holder.subtitleTextView.setText(TextUtils.printShortDate(DateTimeUtils
                    .toDateTime(event.getOccursAt())));


            // With no images the URL generator is given null. The placeholder drawable shows while
            // loading, and DATA keeps the fetched source bytes in the disk cache.
            Glide.with(context).load(ImgixUtils.generateDecoratedImgixUrl(event.getImages().isEmpty()
                    ? null : event.getImages().get(0)))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(GlobalState.getDefaultDrawable())
                    .into(holder.backgroundImageView);
        }

        @Override
        public int getLayout() {
            return R.layout.rv_item_discover_content;
        }

        public Event getEvent() {
            return event;
        }

        public interface ClickListener {

            void onEventItemClicked(int eventId);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView backgroundImageView;
            TextView titleTextView;
            TextView subtitleTextView;
            private final ClickListener listener;

            public ViewHolder(final View itemView, final ClickListener listener) {
                super(itemView);
                itemView.setOnClickListener(this);
                backgroundImageView = itemView.findViewById(R.id.image_view);
                titleTextView = itemView.findViewById(R.id.text_view);
                subtitleTextView = itemView.findViewById(R.id.text_view_2);
                this.listener = listener;
                subtitleTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick(final View v) {
                // Reads back the id that AdapterItem.bind stored as the view tag and unboxes it to
                // int.
                listener.onEventItemClicked(((int) v.getTag(R.id.event_id)));
            }
        }
    }

    public interface ClickListener {

        void onShowMoreEventsClicked();
    }

    /**
     * Adapter for the nested list; it ignores viewType, so every entry is given the event card
     * layout and holder.
     */
    public static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Item> items;
        private final AdapterItem.ClickListener clickListener;

        public Adapter(final List<Item> items, final AdapterItem.ClickListener clickListener) {
            this.items = items;
            this.clickListener = clickListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, final int viewType) {

            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_item_discover_content, parent, false);

            // Every card holder shares the single child listener passed into the adapter.
            return new AdapterItem.ViewHolder(view, clickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binding is delegated to the item; the raw Item type lets any holder through, so each
            // entry must accept an AdapterItem.ViewHolder.
            items.get(position).bind(holder);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Outer row holder; the title, subtitle and nested RecyclerView fields it uses come from
     * GenericItemHorizontalListViewHolder.
     */
    public static class ViewHolder extends GenericItemHorizontalListViewHolder {

        private final ClickListener parentClickListener;
        private final AdapterItem.ClickListener childClickListener;

        public ViewHolder(final View itemView, final ClickListener parentClickListener, final AdapterItem.ClickListener childClickListener) {
            super(itemView);

            this.parentClickListener = parentClickListener;
            this.childClickListener = childClickListener;

            titleTextView.setGravity(Gravity.LEFT);
            // The subtitle serves as the show-more control and forwards its taps to the parent
            // listener.
            subtitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentClickListener.onShowMoreEventsClicked();
                }
            });
        }
    }
}
