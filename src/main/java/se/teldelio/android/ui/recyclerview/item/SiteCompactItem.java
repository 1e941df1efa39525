/*
 * Fills a compact site row: name, type icon, main image, a Markdown tagline with tappable links, a
 * wheelchair flag, the distance from a source location, categories as a comma list trimmed to a
 * given pixel width, and length. Icons, Markdown and categories come from shared providers on each
 * bind, not from the item. A tap on the row reports its adapter position through the
 * ListItemClickListener given to the holder.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import in.uncod.android.bypass.Markdown;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.data.icon.IconRepository;
import se.teldelio.android.data.image.ImageLoaderGen2;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.ui.ListItemClickListener;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.GeoUtils;
import se.teldelio.android.util.TextUtils;

public class SiteCompactItem implements Item<SiteCompactItem.ViewHolder> {

    private final BaseSite site;

    /**
     * When this is null, bind shows "-" instead of a distance.
     */
    private LatLng sourceLocation;
    /**
     * Pixel width that the categories text must fit. It comes from the creator, and bind does not
     * read it from the view.
     */
    private float categoriesTextViewWidth;

    public SiteCompactItem(BaseSite site, LatLng sourceLocation, float categoriesTextViewWidth) {
        this.site = site;
        this.sourceLocation = sourceLocation;
        this.categoriesTextViewWidth = categoriesTextViewWidth;
    }

    public BaseSite getSite() {
        return site;
    }

    @Override
    public void bind(ViewHolder viewHolder) {
        Context context = viewHolder.nameTextView.getContext();

        viewHolder.nameTextView.setText(this.site.getName());
        IconRepository iconRepository = Injection.provideIconRepository(context);
        Drawable drawable = iconRepository.getIcon(site.getOrganizationId(), site.getType(), site.getTypeIcon());
        viewHolder.iconImageView.setImageDrawable(drawable);
        // The main image loads asynchronously into the recycled ImageView. Every bind starts a new
        // load for this site's image.
        ImageLoaderGen2.with(context).load(site.getMainImage()).into(viewHolder.mainImageView);

        Markdown markdown = Injection.provideMarkdown(context);
        viewHolder.taglineTextView.setText(
                markdown.markdownToSpannable(
                        site.getTagline(),
                        Injection.provideLinksColor(),
                        Injection.provideHighlightColor(),
                        null,
                        null
                )
        );

        // GONE, not INVISIBLE, so an untested site gives up the flag's space.
        viewHolder.wheelchairTestedView.setVisibility(site.isWheelchairTested() ? View.VISIBLE : View.GONE);

        double siteLatitude = site.getLatitude();
        double siteLongitude = site.getLongitude();

        if (sourceLocation == null) {
            viewHolder.distanceTextView.setText("-");
        } else {
            // The distance is divided by 1000 to get kilometres. For example, 2345 becomes 2.345,
            // which "%.1f" formats as "2.3". String.format without a Locale uses the default
            // locale, so a locale with a comma decimal separator gives "2,3".
            double distanceKilometers = GeoUtils.distanceBetween(sourceLocation, siteLatitude, siteLongitude) / 1000.0;
            String formattedDistance = String.format("%.1f", distanceKilometers);
            viewHolder.distanceTextView.setText(context.getString(R.string.site_distance, formattedDistance));
        }

        List<CategoriesResponse.Category> categories = new ArrayList<>();

        CategoryRepository categoryRepository = CategoryRepository.getInstance();
        // Five lookups in this order: activities under "act" and "fac", facilities under "fac" and
        // "act", accessibility under "acc". The order of the list is the order shown before
        // ellipsizing, and nothing here removes duplicates.
        categories.addAll(categoryRepository.transform(site.getActivitiesRaw(), "act", site.getOrganizationId()));
        categories.addAll(categoryRepository.transform(site.getActivitiesRaw(), "fac", site.getOrganizationId()));
        categories.addAll(categoryRepository.transform(site.getFacilitiesRaw(), "fac", site.getOrganizationId()));
        categories.addAll(categoryRepository.transform(site.getFacilitiesRaw(), "act", site.getOrganizationId()));
        categories.addAll(categoryRepository.transform(site.getAccessibilityRaw(), "acc", site.getOrganizationId()));

        viewHolder.categoriesTextView.setText(
                TextUtils.printCommaEllipsizedCategories(
                        categories,
                        viewHolder.categoriesTextView.getPaint(),
                        categoriesTextViewWidth
                )
        );

        // A null properties object, a null length and an empty length all clear the text. Setting
        // "" also wipes a value left by a previous bind of this holder.
        String length = site.getProperties() != null ? site.getProperties().getLength() : null;

        if (length != null && !length.isEmpty()) {
            viewHolder.lengthTextView.setText(context.getString(R.string.site_length, length));
        } else {
            viewHolder.lengthTextView.setText("");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_site_compact;
    }

    public interface ClickListener {

        void onSiteCompactItemClicked(int adapterPosition);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ListItemClickListener listItemClickListener;

        private final ImageView mainImageView;
        private final ImageView iconImageView;
        private final TextView nameTextView;
        private final TextView distanceTextView;
        private final TextView lengthTextView;
        private final TextView taglineTextView;
        private final View wheelchairTestedView;
        private final TextView categoriesTextView;

        public ViewHolder(
                View itemView,
                ListItemClickListener listItemClickListener
        ) {
            super(itemView);

            this.listItemClickListener = listItemClickListener;

            mainImageView = itemView.findViewById(R.id.mainImageView);
            iconImageView = itemView.findViewById(R.id.iconImageView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            distanceTextView = itemView.findViewById(R.id.distanceTextView);
            lengthTextView = itemView.findViewById(R.id.lengthTextView);
            taglineTextView = itemView.findViewById(R.id.taglineTextView);
            wheelchairTestedView = itemView.findViewById(R.id.wheelchairTestedTextView);
            categoriesTextView = itemView.findViewById(R.id.categoriesTextView);

            // Without a movement method, the link spans in the Markdown tagline would show but not
            // respond to taps.
            taglineTextView.setMovementMethod(LinkMovementMethod.getInstance());
            taglineTextView.setLinkTextColor(Color.BLUE);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1), for example after the
            // item was removed. The value is passed on unchecked.
            int adapterPosition = getAdapterPosition();
            listItemClickListener.onListItemClick(adapterPosition);
        }
    }

}
