/*
 * Renders a full tour as a title, the guide name, the publish date and a Markdown body with live
 * links and inline images. The constructor prepares the Markdown renderer and a map of image links
 * from the body once per item. bind renders the body with two callbacks. The link callback routes
 * taps through LoadUrlUtils and swaps a URL for its mapped value when the map has one. The image
 * callback fetches each inline image with Glide into its span inside the body view.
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
import se.teldelio.android.retrofit.model.Tour;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.LoadUrlUtils;
import se.teldelio.android.util.TextUtils;

public class TourItem implements Item<TourItem.ViewHolder> {

    private final Guide guide;
    private final Tour tour;
    /**
     * Obtained with the context from GlobalState, because no view exists when the item is
     * constructed.
     */
    private Markdown markdown;
    /**
     * Built once from the body; a URL found among its keys is replaced by its value before it is
     * handled.
     */
    private Map<String, String> imageLinks;

    public TourItem(final Guide guide, final Tour tour) {
        this.guide = guide;
        this.tour = tour;
        markdown = Injection.provideMarkdown(GlobalState.getContext());
        this.imageLinks = markdown.markdownMapImageLinks(tour.getBody());
    }

    @Override
    public void bind(final ViewHolder viewHolder) {
        final Context context = viewHolder.body.getContext();
        viewHolder.title.setText(tour.getTitle());
        // The subtitle is left empty when there is no guide.
        viewHolder.subTitle.setText(this.guide != null ? this.guide.getName() : "");
        viewHolder.subTitle2.setText(TextUtils.printShortDate(DateTimeUtils.toDateTime(tour.getPublishAt())));
        // The body gets LinkTouchMovementMethod so that link spans in it can take taps.
        viewHolder.body.setMovementMethod(LinkTouchMovementMethod.getInstance());
        viewHolder.body.setText(markdown.markdownToSpannable(tour.getBody(),
                Injection.provideLinksColor(),
                Injection.provideHighlightColor(),
                new LoadUrlCallback() {
                    @Override
                    public boolean loadUrl(final String url) {
                        // handleUrl is tried first, and loadUrl is called only when handleUrl
                        // returns false. Both get the same substituted URL, and returning true
                        // reports the tap as handled.
                        if (!LoadUrlUtils.handleUrl(context, imageLinks.containsKey(url)? imageLinks.get(url): url)) {
                            LoadUrlUtils.loadUrl(context, imageLinks.containsKey(url)? imageLinks.get(url): url);
                        }
                        return true;
                    }
                },
                new LoadImageCallback() {
                    @Override
                    public void loadImage(final String imageUrl, final ImageLoadingSpan imageSpan) {
                        // Each inline image is fetched as a bitmap with both memory and disk
                        // caching turned off, and is delivered to a target tied to this body view
                        // and its span.
                        Glide.with(context)
                                .asBitmap()
                                .load(Uri.parse(imageUrl))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(new ImageSpanTarget(viewHolder.body, imageSpan));
                    }
                }));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_tour;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView subTitle;
        private final TextView subTitle2;
        private final TextView body;

        public ViewHolder(final View itemView) {
            super(itemView);
            // The four TextViews are looked up once per holder and then reused by every bind.
            title = itemView.findViewById(R.id.contentTitle);
            subTitle = itemView.findViewById(R.id.contentSubTitle);
            subTitle2 = itemView.findViewById(R.id.contentSubTitle2);
            body = itemView.findViewById(R.id.contentBody);
        }

    }

}
