/*
 * Shows one news entry in full: title, guide name, short publish date and a Markdown body whose
 * links and images are handled by callbacks given to the renderer. The Markdown instance and a map
 * of image links from the body are made once in the constructor and reused by every bind. Link
 * taps look the URL up in that map first. Inline images are fetched as bitmaps straight into their
 * spans in the body.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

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
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.News;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.LoadUrlUtils;
import se.teldelio.android.util.TextUtils;

public class NewsItem implements Item<NewsItem.ViewHolder> {

    private final News news;

    private final Guide guide;

    private Markdown markdown;

    private Map<String, String> imageLinks;

    public NewsItem(final Guide guide, final News news) {
        this.guide = guide;
        this.news = news;

        // Uses the global context because no view exists yet; the image link map is parsed from
        // the body here so that bind does not repeat the work.
        markdown = Injection.provideMarkdown(GlobalState.getContext());
        imageLinks = markdown.markdownMapImageLinks(news.getBody());
    }

    @Override
    public void bind(final ViewHolder viewHolder) {
        final Context context = viewHolder.body.getContext();

        viewHolder.title.setText(news.getTitle());
        // A null guide gives an empty subtitle.
        viewHolder.subTitle.setText(guide != null ? guide.getName() : "");
        viewHolder.subTitle2.setText(TextUtils.printShortDate(DateTimeUtils.toDateTime(news.getPublishAt())));

        viewHolder.body.setMovementMethod(LinkTouchMovementMethod.getInstance());
        viewHolder.body.setText(markdown.markdownToSpannable(news.getBody(),
                Injection.provideLinksColor(), Injection.provideHighlightColor(), new LoadUrlCallback() {
                    @Override
                    public boolean loadUrl(final String url) {
                        // A URL that is a key in imageLinks is replaced by its mapped value; any
                        // other URL is used as is. handleUrl is tried first, and loadUrl runs only
                        // when it returns false; every path returns true.
                        final String fullUrl = imageLinks.containsKey(url) ? imageLinks.get(url) : url;
                        if (!LoadUrlUtils.handleUrl(context, fullUrl)) {
                            LoadUrlUtils.loadUrl(context, fullUrl);
                        }
                        return true;
                    }
                }, new LoadImageCallback() {
                    @Override
                    public void loadImage(final String url, final ImageLoadingSpan imageLoadingSpan) {
                        // Each image is loaded as a bitmap with both memory and disk caching off,
                        // so it is fetched afresh on every bind, and the target gets the body view
                        // and the span to fill.
                        Glide.with(context).asBitmap()
                                .load(Uri.parse(url))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(new ImageSpanTarget(viewHolder.body, imageLoadingSpan));
                    }
                }));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_news;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;

        private final TextView subTitle;

        private final TextView subTitle2;

        private final TextView body;

        public ViewHolder(final View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.contentTitle);
            subTitle = (TextView) itemView.findViewById(R.id.contentSubTitle);
            subTitle2 = (TextView) itemView.findViewById(R.id.contentSubTitle2);
            body = (TextView) itemView.findViewById(R.id.contentBody);
        }
    }
}
