/*
 * Shows one event as a list row: its title, the guide's name, publish date, location, occurrence
 * date-time, and a Markdown body rendered as styled text with tappable links and inline images.
 * The constructor obtains the Markdown instance and builds a map of image links from the event
 * body once per item. bind fills the row's views each time the recycler hands over a holder. A
 * tapped link goes through LoadUrlUtils, first replaced by its mapped value when the URL is a key
 * in that map. Images are fetched by Glide for the span that reserved room for them.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import se.teldelio.android.retrofit.model.Event;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.LoadUrlUtils;
import se.teldelio.android.util.TextUtils;

public class EventItem implements Item<EventItem.ViewHolder> {

    /**
     * May be null; bind then puts an empty string in the guide-name subtitle.
     */
    private final Guide guide;
    private final Event event;
    private Markdown markdown;
    private Map<String, String> imageLinks;

    public EventItem(final Guide guide, final Event event) {
        this.guide = guide;
        this.event = event;
        // Uses the application-wide context from GlobalState because no view context exists yet
        // when the item is constructed.
        this.markdown = Injection.provideMarkdown(GlobalState.getContext());
        // Built once per item so every later bind reuses the same lookup; a URL found as a key
        // here is swapped for its mapped value before it is handled or loaded.
        this.imageLinks = markdown.markdownMapImageLinks(event.getBody());
    }

    @Override
    public void bind(@NonNull final ViewHolder holder) {

        // Captured for the two callbacks below, which run later when a link is tapped or an image
        // needs loading.
        final Context context = holder.body.getContext();
        holder.title.setText(event.getTitle());
        holder.subTitle.setText(guide != null ? guide.getName() : "");
        holder.subTitle2.setText(TextUtils.printShortDate(DateTimeUtils
                .toDateTime(event.getPublishAt())));
        holder.subTitle3.setText(event.getLocation());
        holder.subTitle4.setText(TextUtils.printShortDateTime(DateTimeUtils
                .toDateTime(event.getOccursAt())));

        // Needed so that touches on the link spans in the body reach them; a plain TextView does
        // not dispatch clicks to spans on its own.
        holder.body.setMovementMethod(LinkTouchMovementMethod.getInstance());
        holder.body.setText(markdown.markdownToSpannable(event.getBody(), Injection
                        .provideLinksColor(), Injection.provideHighlightColor(),
                new LoadUrlCallback() {
                    @Override
                    public boolean loadUrl(String url) {
                        // Tries the app's own handling first with the mapped target; e.g. with
                        // imageLinks holding {a → b}, tapping a passes b to both calls, while any
                        // other URL passes through unchanged.
                        if (LoadUrlUtils.handleUrl(context,
                                imageLinks.containsKey(url) ? imageLinks.get(url) : url)) {
                            return true;
                        }

                        // Not handled by us, so fall back to loading the url
                        LoadUrlUtils.loadUrl(context, imageLinks.containsKey(url) ?
                                imageLinks.get(url) : url);
                        // Returns true on both paths, so the Markdown layer always sees the tap as
                        // consumed.
                        return true;
                    }
                }, new LoadImageCallback() {
                    @Override
                    public void loadImage(String url, ImageLoadingSpan span) {

                        // The memory and disk caches are both skipped, so each bind fetches the
                        // image again. The bitmap goes to ImageSpanTarget together with the body
                        // view and the span that reserved its place.
                        Glide.with(context)
                                .asBitmap()
                                .load(Uri.parse(url)).skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(new ImageSpanTarget(holder.body, span));
                    }

                }));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_event;
    }

    /**
     * Holds the six text views of the event row layout, looked up once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView subTitle;
        private final TextView subTitle2;
        private final TextView subTitle3;
        private final TextView subTitle4;
        private final TextView body;

        public ViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.contentTitle);
            subTitle = itemView.findViewById(R.id.contentSubTitle);
            subTitle2 = itemView.findViewById(R.id.contentSubTitle2);
            subTitle3 = itemView.findViewById(R.id.contentSubTitle3);
            subTitle4 = itemView.findViewById(R.id.contentSubTitle4);
            body = itemView.findViewById(R.id.contentBody);
        }
    }
}
