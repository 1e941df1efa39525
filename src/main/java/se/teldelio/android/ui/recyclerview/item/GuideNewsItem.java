/*
 * Renders a news section row: a left-aligned label, an optional "show more" subtitle, and a nested
 * horizontal RecyclerView of news cards. GuideNewsItem.bind sets the label, shows or hides the
 * subtitle from hasMore, and installs a fresh Adapter over its item list. The Adapter inflates one
 * card layout per position and hands binding to each entry. Clicks travel two ways: the subtitle
 * calls the section's ClickListener, while each card's holder reads the news id tagged on its view
 * and passes it to AdapterItem.ClickListener, which the outer ViewHolder hands to every Adapter it
 * builds.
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
import se.teldelio.android.retrofit.model.News;
import se.teldelio.android.ui.GenericItemHorizontalListViewHolder;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.TextUtils;

public class GuideNewsItem implements Item<GuideNewsItem.ViewHolder> {

    /**
     * One news card inside the nested list; it keeps the News it was built with and writes it into
     * whichever recycled card holder it is bound to.
     */
    public static class AdapterItem implements Item<AdapterItem.ViewHolder> {

        private final News news;

        public interface ClickListener {

            void onNewsItemClicked(int newsId);

        }

        public AdapterItem(@NonNull News news) {
            this.news = news;
        }

        @Override
        public void bind(ViewHolder holder) {
            Context context = holder.titleTextView.getContext();

            // The id is stored as a view tag so the holder's single click handler can tell which
            // news the card currently shows, even after the view is reused for another entry.
            holder.itemView.setTag(R.id.news_id, news.getId());

            holder.titleTextView.setText(news.getTitle());
            // publishAt is converted with DateTimeUtils and printed as a short date in the
            // subtitle line.
            holder.subtitleTextView.setText(TextUtils.printShortDate(DateTimeUtils.toDateTime(news.getPublishAt())));

            // Only the first image is used; an empty image list yields null, which is still passed
            // on to build the URL.
            BaseSite.Image image = news.getImages().isEmpty() ? null : news.getImages().get(0);

            // Glide shows the default drawable until the load finishes and caches the fetched
            // source data on disk.
            Glide
                    .with(context)
                    .load(ImgixUtils.generateDecoratedImgixUrl(image))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(GlobalState.getDefaultDrawable())
                    .into(holder.backgroundImageView)
            ;
        }

        @Override
        public int getLayout() {
            return R.layout.rv_item_discover_content;
        }

        public News getNews() {
            return news;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView backgroundImageView;
            TextView titleTextView;
            TextView subtitleTextView;

            private final ClickListener listener;

            public ViewHolder(@NonNull View itemView, @NonNull ClickListener listener) {
                super(itemView);

                itemView.setOnClickListener(this);

                backgroundImageView = itemView.findViewById(R.id.image_view);
                titleTextView = itemView.findViewById(R.id.text_view);
                subtitleTextView = itemView.findViewById(R.id.text_view_2);

                this.listener = listener;

                // The subtitle is forced visible here because on these cards it carries the
                // publish date.
                subtitleTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick(View v) {
                // Reads back the id that bind stored on this view, so it reports the news bound
                // most recently to this holder.
                listener.onNewsItemClicked((int) v.getTag(R.id.news_id));
            }

        }

    }

    public interface ClickListener {

        void onShowMoreNewsClicked();

    }

    /**
     * Backs the nested horizontal list; each position is bound by calling bind on the matching
     * entry of items with a card holder.
     */
    public static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Item> items;
        private final AdapterItem.ClickListener clickListener;

        public Adapter(@NonNull List<Item> items, @NonNull AdapterItem.ClickListener clickListener) {
            this.items = items;
            this.clickListener = clickListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent,
                int viewType
        ) {
            // Every position, whatever its viewType, gets the same card layout and an
            // AdapterItem.ViewHolder wired to clickListener.
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.rv_item_discover_content, parent, false)
            ;
            return new AdapterItem.ViewHolder(itemView, clickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Item is used raw here, so each entry's bind must accept an AdapterItem.ViewHolder;
            // an entry of another item type fails with a ClassCastException at runtime.
            items.get(position).bind(holder);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * Section holder; the title, subtitle and nested recycler fields come from
     * GenericItemHorizontalListViewHolder. It keeps the child listener so each bind can pass it to
     * the new Adapter.
     */
    public static class ViewHolder extends GenericItemHorizontalListViewHolder {

        private final ClickListener parentClickListener;
        private final AdapterItem.ClickListener childClickListener;

        public ViewHolder(
                View itemView,
                @NonNull ClickListener parentClickListener,
                @NonNull AdapterItem.ClickListener childClickListener
        ) {
            super(itemView);

            this.parentClickListener = parentClickListener;
            this.childClickListener = childClickListener;

            titleTextView.setGravity(Gravity.LEFT);

            // The subtitle doubles as the "show more" control and reports to the parent listener,
            // whatever section data is bound.
            subtitleTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    parentClickListener.onShowMoreNewsClicked();
                }

            });
        }

    }

    private final String label;
    /**
     * The news cards shown in the nested list; they must be AdapterItem entries, see
     * Adapter.onBindViewHolder.
     */
    private List<Item> items;
    private boolean hasMore;

    public GuideNewsItem(@NonNull String label, @NonNull List<Item> items, boolean hasMore) {
        this.label = label;
        this.items = items;
        this.hasMore = hasMore;
    }

    @Override
    public void bind(ViewHolder holder) {
        holder.titleTextView.setText(label);
        // INVISIBLE rather than GONE keeps the subtitle's space in the layout when there is
        // nothing more to show.
        holder.subtitleTextView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
        // A new Adapter is created on every bind, so the nested list is rebuilt from items each
        // time the section is bound.
        holder.recyclerView.setAdapter(new Adapter(items, holder.childClickListener));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_guide_news;
    }

}
