/*
 * Shows a titled section holding a nested horizontal list of article cards, with a show-more label
 * that is visible only when more articles exist. The section holder keeps two listeners. The
 * parent one fires when the show-more label is tapped, and the child one is handed to each nested
 * Adapter and from there to every card holder. Cards are AdapterItem instances; each binds a
 * title, a short date and the first image, and tags its row with the article id so a tap reports
 * that id.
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
import se.teldelio.android.retrofit.model.Article;
import se.teldelio.android.ui.GenericItemHorizontalListViewHolder;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;

public class ArticlesItem implements Item<ArticlesItem.ViewHolder> {

    private final String label;
    private List<Item> items;
    private boolean hasMore;

    public ArticlesItem(String label, List<Item> items, boolean hasMore) {
        this.label = label;
        this.items = items;
        this.hasMore = hasMore;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_articles;
    }

    @Override
    public void bind(@NonNull final ViewHolder viewHolder) {
        viewHolder.titleTextView.setText(label);
        // INVISIBLE rather than GONE keeps the subtitle's space in the layout, so the title does
        // not shift when there is nothing more to show.
        viewHolder.subtitleTextView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
        // A fresh Adapter is built on every bind, so a reused holder always shows this item's list
        // rather than a previous one's.
        viewHolder.recyclerView.setAdapter(new Adapter(items, viewHolder.childClickListener));
    }

    /**
     * Every row is inflated from the card layout and given an AdapterItem.ViewHolder, so every
     * element of items must be an Item that binds that holder type.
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_discover_content, parent, false);
            return new AdapterItem.ViewHolder(view, clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            items.get(position).bind(holder);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    public interface ClickListener {

        void onShowMoreArticlesClicked();

    }

    public static class ViewHolder extends GenericItemHorizontalListViewHolder {

        private final ClickListener parentClickListener;
        private final AdapterItem.ClickListener childClickListener;

        /**
         * titleTextView, subtitleTextView and recyclerView come from
         * GenericItemHorizontalListViewHolder. Here the title is left-aligned and the subtitle
         * becomes the show-more control.
         */
        public ViewHolder(View view, final ClickListener parentClickListener, final AdapterItem.ClickListener childClickListener) {
            super(view);
            this.parentClickListener = parentClickListener;
            this.childClickListener = childClickListener;
            titleTextView.setGravity(Gravity.LEFT);
            subtitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ViewHolder.this is needed because a bare this inside the anonymous listener
                    // would refer to the OnClickListener itself.
                    ViewHolder.this.parentClickListener.onShowMoreArticlesClicked();
                }
            });
        }
    }

    public static class AdapterItem implements Item<AdapterItem.ViewHolder> {

        private final Article article;

        public AdapterItem(Article article) {
            this.article = article;
        }

        @Override
        public int getLayout() {
            return R.layout.rv_item_discover_content;
        }

        @Override
        public void bind(@NonNull ViewHolder viewHolder) {
            final Context context = viewHolder.titleTextView.getContext();

            // The holder's onClick reads this id tag back and casts it to int.
            viewHolder.itemView.setTag(R.id.article_id, article.getId());
            viewHolder.titleTextView.setText(article.getTitle());
            viewHolder.subtitleTextView.setText(se.teldelio.android.util.TextUtils.printShortDate(DateTimeUtils.toDateTime(article.getPublishAt())));

            Glide.with(context)
                    .load(ImgixUtils.generateDecoratedImgixUrl(article.getImages().isEmpty() ? null : article.getImages().get(0)))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(GlobalState.getDefaultDrawable())
                    .into(viewHolder.backgroundImageView);
        }

        public Article getArticle() {
            return article;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView backgroundImageView;
            TextView titleTextView;
            TextView subtitleTextView;

            private final ClickListener clickListener;

            public ViewHolder(View itemView, ClickListener clickListener) {
                super(itemView);
                itemView.setOnClickListener(this);
                backgroundImageView = (ImageView) itemView.findViewById(R.id.image_view);
                titleTextView = (TextView) itemView.findViewById(R.id.text_view);
                subtitleTextView = (TextView) itemView.findViewById(R.id.text_view_2);
                this.clickListener = clickListener;
                // Forces the second text view visible for the publish date, whatever its state in
                // the layout.
                subtitleTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick(View v) {
                clickListener.onArticleItemClicked((int) v.getTag(R.id.article_id));
            }

        }

        public interface ClickListener {

            void onArticleItemClicked(int articleId);

        }

    }

}
