/*
 * Renders a labelled horizontal strip of page cards with an optional "show more" link. bind hands
 * the item's child list to a fresh Adapter, which inflates every row as an AdapterItem.ViewHolder
 * and delegates binding to each child Item. Taps flow two ways. The subtitle reports to the parent
 * ClickListener, and each card reports the page id it stored during AdapterItem.bind to
 * AdapterItem.ClickListener.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.Page;
import se.teldelio.android.ui.GenericItemHorizontalListViewHolder;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.TextUtils;

public class PagesItem implements Item<PagesItem.ViewHolder> {

    private final String label;
    private boolean hasMore;
    private List<Item> items;

    public PagesItem(String label, List<Item> items, boolean hasMore) {
        this.label = label;
        this.items = items;
        this.hasMore = hasMore;
    }

    @Override
    public void bind(ViewHolder viewHolder) {
        viewHolder.titleTextView.setText(label);
        // INVISIBLE keeps the subtitle's space, so the header layout does not shift when there are
        // no more pages.
        viewHolder.subtitleTextView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);

        // A new adapter is made on every bind, so a recycled holder always shows this item's list
        // and never the previous one's. The child listener comes from the holder, not from the
        // item.
        Adapter adapter = new Adapter(items, viewHolder.childClickListener);
        viewHolder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_pages;
    }

    public interface ClickListener {

        void onShowMorePagesClicked();
    }

    public static class ViewHolder extends GenericItemHorizontalListViewHolder {

        private final ClickListener parentClickListener;
        private final AdapterItem.ClickListener childClickListener;

        public ViewHolder(
                View itemView,
                ClickListener parentClickListener,
                AdapterItem.ClickListener childClickListener) {
            super(itemView);
            this.parentClickListener = parentClickListener;
            this.childClickListener = childClickListener;

            // Left-aligns the inherited title view for this strip.
            titleTextView.setGravity(Gravity.LEFT);

            // The parent listener is called without a null check, so holders must be built with a
            // non-null parentClickListener.
            subtitleTextView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            parentClickListener.onShowMorePagesClicked();
                        }
                    });
        }
    }

    /**
     * Adapts and binds data for the pages.
     */
    public static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Item> items;
        private final AdapterItem.ClickListener clickListener;

        public Adapter(List<Item> items, AdapterItem.ClickListener clickListener) {
            this.items = items;
            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.rv_item_discover_content, parent, false);

            return new AdapterItem.ViewHolder(view, clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Items are raw Item references, so the holder is passed on unchecked. An Item that
            // expects another holder type fails at runtime with a ClassCastException.
            items.get(position).bind(holder);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class AdapterItem implements Item<AdapterItem.ViewHolder> {

        private final Page page;

        public AdapterItem(Page page) {
            this.page = page;
        }

        @Override
        public void bind(ViewHolder viewHolder) {
            Context context = viewHolder.titleTextView.getContext();

            // Tags the card with the page id so ViewHolder.onClick can report it.
            viewHolder.itemView.setTag(R.id.page_id, page.getId());

            viewHolder.titleTextView.setText(page.getTitle());
            viewHolder.subtitleTextView.setText(
                    TextUtils.printShortDate(
                            DateTimeUtils.toDateTime(page.getPublishAt())));
            // Only the first image is used, cast to BaseSite.Image, and an empty list passes null
            // to ImgixUtils. DATA disk caching keeps the fetched source data, and the global
            // default drawable shows until the image arrives.
            Glide.with(context)
                    .load(ImgixUtils.generateDecoratedImgixUrl(
                            !page.getImages().isEmpty() ?
                                    (BaseSite.Image) page.getImages().get(0) :
                                    null))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(GlobalState.getDefaultDrawable())
                    .into(viewHolder.backgroundImageView);
        }

        public Page getPage() {
            return page;
        }

        @Override
        public int getLayout() {
            return R.layout.rv_item_discover_content;
        }

        public interface ClickListener {

            void onPageItemClicked(int pageId);
        }

        public static class ViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            ImageView backgroundImageView;
            TextView titleTextView;
            TextView subtitleTextView;
            private final ClickListener clickListener;

            public ViewHolder(View itemView, ClickListener clickListener) {
                super(itemView);

                itemView.setOnClickListener(this);

                backgroundImageView = itemView.findViewById(R.id.image_view);
                titleTextView = itemView.findViewById(R.id.text_view);
                subtitleTextView = itemView.findViewById(R.id.text_view_2);

                this.clickListener = clickListener;

                // The subtitle shows the publish date, so it is made visible whatever the layout
                // sets.
                subtitleTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick(View v) {
                // There is no null check here, and the Integer tag must already have been set by
                // bind.
                clickListener.onPageItemClicked((Integer) v.getTag(R.id.page_id));
            }
        }
    }
}
