/*
 * Fills a vicinity-list row for one site: its name, its tagline rendered from Markdown, a type
 * icon, a thumbnail of the main image and a comma-separated category list fitted to a pixel width
 * from the caller. bind also stores the site id as a tag on the row. The holder's click handler
 * reads that tag back, so a reused row reports the site it currently shows.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.uncod.android.bypass.Markdown;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.icon.IconRepository;
import se.teldelio.android.data.image.ImageLoaderGen2;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.TextUtils;

public class SiteVicinitySiteItem implements Item<SiteVicinitySiteItem.ViewHolder> {

    public static final int RAW_WIDTH = 191;

    private final BaseSite site;
    /**
     * Width of the categories TextView, measured by the caller and passed with the view's paint to
     * the text utility as the space the category list must fit in.
     */
    private final int categoriesTextViewMeasuredWidth;

    public SiteVicinitySiteItem(final BaseSite site,
                                final int categoriesTextViewMeasuredWidth) {
        this.site = site;
        this.categoriesTextViewMeasuredWidth = categoriesTextViewMeasuredWidth;
    }

    @Override
    public void bind(final ViewHolder viewHolder) {
        final Context context = viewHolder.itemView.getContext();

        // onClick casts this tag back to int, so it has to be set on every bind, because holders
        // are reused across sites.
        viewHolder.itemView.setTag(R.id.site_id, site.getId());
        viewHolder.name.setText(site.getName());

        final Markdown markdown = Injection.provideMarkdown(context);
        // The tagline is converted with the app's link and highlight colours; the two callback
        // arguments are null here.
        viewHolder.desc.setText(markdown.markdownToSpannable(site.getTagline(),
                Injection.provideLinksColor(),
                Injection.provideHighlightColor(),
                null,
                null));

        // The icon is looked up by organisation, type and type icon together.
        final IconRepository iconRepository = Injection.provideIconRepository(context);
        viewHolder.icon.setImageDrawable(iconRepository.getIcon(site.getOrganizationId(),
                site.getType(),
                site.getTypeIcon()));

        // Loads the thumbnail variant of the main image into the row.
        ImageLoaderGen2.with(context)
                .load(site.getMainImage())
                .thumbnail()
                .into(viewHolder.image);

        // Activities, then facilities, then accessibility: this order is the order the names
        // appear in the printed list.
        final List<CategoriesResponse.Category> categories = new ArrayList<>();
        categories.addAll(site.getActivities());
        categories.addAll(site.getFacilities());
        categories.addAll(site.getAccessibility());
        // The paint and the measured width let the utility size the text so that it fits one row
        // width.
        viewHolder.categories.setText(TextUtils.printCommaEllipsizedCategories(categories,
                viewHolder.categories.getPaint(),
                categoriesTextViewMeasuredWidth));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_site_vicinity_site;
    }

    public interface ClickListener {

        void onSiteVicinitySiteItemClicked(final int siteId);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final TextView name;
        private final TextView categories;
        private final TextView desc;
        private final ImageView image;
        private final ImageView icon;
        /**
         * May be null; onClick then does nothing.
         */
        private ClickListener clickListener;

        public ViewHolder(final View itemView, final ClickListener clickListener) {
            super(itemView);
            name = itemView.findViewById(R.id.textView1);
            categories = itemView.findViewById(R.id.textView2);
            desc = itemView.findViewById(R.id.textView3);
            image = itemView.findViewById(R.id.imageView1);
            icon = itemView.findViewById(R.id.imageView2);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            if (clickListener != null) {
                // The tag was set in bind under R.id.site_id and is unboxed to int here.
                final int siteId = (int) view.getTag(R.id.site_id);
                clickListener.onSiteVicinitySiteItemClicked(siteId);
            }
        }

    }

}
