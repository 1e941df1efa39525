/*
 * Shows a full article with its title, guide name, short publish date and a Markdown body that has
 * clickable links and inline images. The constructor renders nothing; it asks the Markdown helper
 * for a map of image links in the body, which is kept for the item's lifetime. bind later renders
 * the body and supplies two callbacks. One resolves a tapped URL through that map before opening
 * it, and the other fetches each image with Glide into the span that stands in for it.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.uncod.android.bypass.LoadImageCallback;
import in.uncod.android.bypass.LoadUrlCallback;
import in.uncod.android.bypass.Markdown;
import in.uncod.android.bypass.style.ImageLoadingSpan;

import java.util.Map;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.markdown.ImageSpanTarget;
import se.teldelio.android.markdown.LinkTouchMovementMethod;
import se.teldelio.android.retrofit.model.Article;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.LoadUrlUtils;

public class ArticleItem implements Item<ArticleItem.ViewHolder> {

    @Nullable
    private final Guide guide;
    private final Article article;

    private Markdown markdown;
    /**
     * Keys are URLs that a tapped link may carry. When a tapped URL is a key, its mapped value is
     * opened instead.
     */
    private Map<String, String> imageLinks;

    public ArticleItem(@Nullable Guide guide, @NonNull Article article) {
        this.guide = guide;
        this.article = article;
        this.markdown = Injection.provideMarkdown(GlobalState.getContext());
        this.imageLinks = markdown.markdownMapImageLinks(article.getBody());
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_article;
    }

    @Override
    public void bind(@NonNull final ViewHolder viewHolder) {
        final Context context = viewHolder.body.getContext();

        viewHolder.title.setText(article.getTitle());
        // A null guide leaves the subtitle empty.
        viewHolder.subTitle.setText(guide != null ? guide.getName() : "");
        viewHolder.subTitle2.setText(se.teldelio.android.util.TextUtils.printShortDate(DateTimeUtils.toDateTime(article.getPublishAt())));
        viewHolder.body.setMovementMethod(LinkTouchMovementMethod.getInstance());
        viewHolder.body.setText(markdown.markdownToSpannable(article.getBody(),
                Injection.provideLinksColor(),
                Injection.provideHighlightColor(),
                new LoadUrlCallback() {
                    @Override
                    public boolean loadUrl(String url) {
                        // LoadUrlUtils.handleUrl gets the first try, and only when it returns
                        // false is the URL opened through LoadUrlUtils.loadUrl. Either way the
                        // callback returns true.
                        if (!LoadUrlUtils.handleUrl(context, imageLinks.containsKey(url) ? imageLinks.get(url) : url))
                            LoadUrlUtils.loadUrl(context, imageLinks.containsKey(url) ? imageLinks.get(url) : url);
                        return true;
                    }
                },
                new LoadImageCallback() {
                    @Override
                    public void loadImage(final String url, final ImageLoadingSpan imageLoadingSpan) {
                        // Each image is decoded as a bitmap with both memory and disk caching off,
                        // so it is fetched again every time the body is bound. ImageSpanTarget
                        // receives the result together with the body view and the span waiting for
                        // it.
                        Glide.with(context)
                                .asBitmap()
                                .load(Uri.parse(url))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(new ImageSpanTarget(viewHolder.body, imageLoadingSpan));
                    }
                }
        ));
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView subTitle;
        private final TextView subTitle2;
        private final TextView body;

        /**
         * Looks up the four text views once, so bind does no view searches.
         */
        public ViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.contentTitle);
            this.subTitle = (TextView) view.findViewById(R.id.contentSubTitle);
            this.subTitle2 = (TextView) view.findViewById(R.id.contentSubTitle2);
            this.body = (TextView) view.findViewById(R.id.contentBody);
        }
    }

}
