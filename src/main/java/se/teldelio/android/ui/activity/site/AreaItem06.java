/*
 * Shows a site's wheelchair accessibility section as one list row. The constructor turns each
 * wheelchair image into a decorated image URL once. After that, bind fills the holder's gallery, a
 * title made of tester and date, and a Markdown description. The holder looks up its three views
 * once and makes the description's links respond to taps.
 */
package se.teldelio.android.ui.activity.site;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.uncod.android.bypass.Markdown;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.TextUtils;
import se.teldelio.android.widget.GalleryView;

public class AreaItem06 implements Item<AreaItem06.AreaItem06ViewHolder> {

    private static final String TAG = AreaItem06.class.getSimpleName();

    private final ExtendedSite site;
    /**
     * Built once in the constructor so that repeated binds reuse the same list; it stays empty
     * when the wheelchair data has no images.
     */
    private final List<String> urls;

    public AreaItem06(ExtendedSite site) {
        this.site = site;

        urls = new ArrayList<>();

        // Requires getWheelchair() to be non-null, and each URL keeps its image's position, so the
        // gallery order matches the image list.
        for (BaseSite.Image image : site.getWheelchair().getImages()) {
            String url = ImgixUtils.generateDecoratedImgixUrl(image.getImgixUrl());
            urls.add(url);
        }
    }

    @Override
    public void bind(AreaItem06ViewHolder holder) {
        // The Markdown renderer is fetched from the gallery view's context on every bind.
        Markdown markdown = Injection.provideMarkdown(holder.galleryView.getContext());

        // The site type's default resource is passed alongside the URLs as the gallery's second
        // argument.
        holder.galleryView.set(urls, site.getType().getDefaultResourceId());

        // Tested by and tested on date
        String text = TextUtils.printShortDate(DateTimeUtils.toDateTime(site.getWheelchair().getTestedOn()));

        // Joins tester id and formatted date with a comma, so tester 42 gives "42, " followed by
        // the short date text.
        holder.titleTextView.setText(site.getWheelchair().getTestedById() + ", " + text);

        // Description
        holder.descriptionTextView.setText(markdown.markdownToSpannable(site.getWheelchair().getDescription(), Injection.provideLinksColor(),
                Injection.provideHighlightColor(), null, null));
    }

    @Override
    public int getLayout() {
        return R.layout.area_item_06;
    }

    public static class AreaItem06ViewHolder extends RecyclerView.ViewHolder {
        GalleryView galleryView;
        TextView titleTextView;
        TextView descriptionTextView;

        public AreaItem06ViewHolder(View itemView) {
            super(itemView);
            galleryView = itemView.findViewById(R.id.gallery_view);
            titleTextView = itemView.findViewById(R.id.text_view_2);
            descriptionTextView = itemView.findViewById(R.id.text_view_3);

            // Without LinkMovementMethod, links in the Markdown spannable would be drawn but would
            // not respond to taps.
            descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionTextView.setLinkTextColor(Color.BLUE);
        }
    }

}
