/*
 * Renders a site's Markdown description into a text view. Inline images are fetched by Glide, and
 * link taps are routed through LoadUrlUtils. Long text collapses to a fixed height behind a
 * show-more button. The constructor parses the description once into a map from link to image
 * link. When a tapped link is a key in that map, the mapped address is opened instead. After
 * setting the text, bind measures the text view against the available width to decide whether to
 * clip it and show the button.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.LoadUrlUtils;

public class SiteDescriptionItem implements Item<SiteDescriptionItem.ViewHolder> {
    private ExtendedSite site;
    private Markdown markdown;
    private Map<String, String> imageLinks;

    public SiteDescriptionItem(ExtendedSite site) {
        this.site = site;
        this.markdown = Injection.provideMarkdown(GlobalState.getContext());
        // Parsed once per item with the application context, so bind reuses the map and does not
        // parse the description on every bind.
        this.imageLinks = markdown.markdownMapImageLinks(site.getDescription());

    }

    @Override
    public void bind(ViewHolder viewHolder) {

        Context context = viewHolder.itemView.getContext();
        viewHolder.descriptionTextView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        viewHolder.descriptionTextView.setText(
                markdown.markdownToSpannable(
                        site.getDescription(),
                        Injection.provideLinksColor(),
                        Injection.provideHighlightColor(),
                        new LoadUrlCallback() {
                            @Override
                            public boolean loadUrl(String link) {
                                // A link found in imageLinks is replaced by its mapped address. If
                                // handleUrl returns false, loadUrl opens the same address.
                                // Returning true tells the Markdown renderer that the click was
                                // handled.
                                if (!LoadUrlUtils.handleUrl(
                                        context,
                                        imageLinks.containsKey(link) ? imageLinks.get(link) : link)) {
                                    LoadUrlUtils.loadUrl(
                                            context,
                                            imageLinks.containsKey(link) ? imageLinks.get(link) : link);
                                }
                                return true;
                            }
                        },
                        new LoadImageCallback() {
                            @Override
                            public void loadImage(String url, ImageLoadingSpan imageLoadingSpan) {
                                // Each image span gets its own target, which places the bitmap
                                // into that span inside this text view. Both memory and disk
                                // caching are off, so every bind downloads the image again.
                                ImageSpanTarget imageSpanTarget = new ImageSpanTarget(viewHolder.descriptionTextView, imageLoadingSpan);
                                Glide.with(context)
                                        .asBitmap()
                                        .load(Uri.parse(url))
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(imageSpanTarget);
                            }
                        }));
        viewHolder.showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands to the full text and hides the button row. The cast requires the text
                // view's parent to be a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.descriptionTextView.getLayoutParams();
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                viewHolder.descriptionTextView.setLayoutParams(params);
                viewHolder.showMoreContainer.setVisibility(View.GONE);
            }
        });

        // Before the first layout, the row's width is 0, so the screen width serves as the upper
        // bound. For example, a width of 0 on a 1080-pixel-wide screen gives AT_MOST 1080.
        int availableWidth = viewHolder.itemView.getWidth() > 0
                ? viewHolder.itemView.getWidth()
                : context.getResources().getDisplayMetrics().widthPixels;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
        // An UNSPECIFIED height lets the text report its full height, whatever height a previous
        // bind clipped it to.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        viewHolder.descriptionTextView.measure(widthSpec, heightSpec);
        int height = viewHolder.descriptionTextView.getMeasuredHeight();
        int originalHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_125);

        // Example: if dp_125 resolves to 250 px and the measured text is 400 px, the view is
        // clipped to 250 and the button shown. At 200 px the button is hidden.
        if (height > originalHeight) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.descriptionTextView.getLayoutParams();
            params.height = originalHeight;
            viewHolder.descriptionTextView.setLayoutParams(params);

            viewHolder.showMoreContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.showMoreContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_site_description_item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView descriptionTextView;
        LinearLayout showMoreContainer;
        Button showMoreButton;

        public ViewHolder(View itemView) {
            super(itemView);
            descriptionTextView = itemView.findViewById(R.id.text_view);
            showMoreContainer = itemView.findViewById(R.id.linearLayout);
            showMoreButton = itemView.findViewById(R.id.button);
        }
    }
}
