package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.graphics.Color;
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
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.GeoUtils;
import se.teldelio.android.util.TextUtils;

/**
 * An item that supplies a site of a list or trip.
 */
public class NkListingItem implements Item<NkListingItem.ViewHolder> {

    private final BaseSite site;
    private LatLng sourceLocation;
    private final int categoriesTextViewMeasuredWidth;

    public NkListingItem(
            BaseSite site,
            LatLng sourceLocation,
            int categoriesTextViewMeasuredWidth) {
        this.site = site;
        this.sourceLocation = sourceLocation;
        this.categoriesTextViewMeasuredWidth = categoriesTextViewMeasuredWidth;
    }

    @Override
    public void bind(ViewHolder viewHolder) {
        Context context = viewHolder.itemView.getContext();
        viewHolder.itemView.setTag(R.id.site_id, site.getId());

        viewHolder.nameTextView.setText(site.getName());
        IconRepository iconRepository = Injection.provideIconRepository(context);
        viewHolder.iconImageView.setImageDrawable(
                iconRepository.getIcon(
                        site.getOrganizationId(),
                        site.getType(),
                        site.getTypeIcon()));

        ImageLoaderGen2.with(context)
                .load(site.getMainImage())
                .into(viewHolder.mainImageView);

        Markdown markdown = Injection.provideMarkdown(context);

        viewHolder.taglineTextView.setText(
                markdown.markdownToSpannable(
                        site.getTagline(),
                        Injection.provideLinksColor(),
                        Injection.provideHighlightColor(),
                        null,
                        null));

        viewHolder.wheelchairTestedView.setVisibility(
                site.isWheelchairTested() ?
                        View.VISIBLE :
                        View.GONE);

        double latitude = site.getLatitude();
        double longitude = site.getLongitude();

        if (sourceLocation == null) {
            viewHolder.distanceTextView.setText("-");
        } else {
            String distance = String.format(
                    "%.1f",
                    GeoUtils.distanceBetween(
                            sourceLocation,
                            latitude,
                            longitude)
                            / 1000d);
            viewHolder.distanceTextView.setText(context.getString(R.string.site_distance, distance));
        }

        List<CategoriesResponse.Category> allCategories = new ArrayList<>();
        CategoryRepository categoryRepository = CategoryRepository.getInstance();

        allCategories.addAll(categoryRepository.transform(
                site.getActivitiesRaw(),
                "act",
                site.getOrganizationId()));

        allCategories.addAll(categoryRepository.transform(
                site.getActivitiesRaw(),
                "fac",
                site.getOrganizationId()));

        allCategories.addAll(categoryRepository.transform(
                site.getFacilitiesRaw(),
                "fac",
                site.getOrganizationId()));

        allCategories.addAll(categoryRepository.transform(
                site.getFacilitiesRaw(),
                "act",
                site.getOrganizationId()));

        allCategories.addAll(categoryRepository.transform(
                site.getAccessibilityRaw(),
                "acc",
                site.getOrganizationId()));

        viewHolder.categoriesTextView.setText(TextUtils.printCommaEllipsizedCategories(
                allCategories,
                viewHolder.categoriesTextView.getPaint(),
                categoriesTextViewMeasuredWidth));

        String length = site.getProperties() != null ?
                site.getProperties().getLength() :
                null;

        if (length != null && !length.isEmpty()) {
            viewHolder.lengthTextView.setText(context.getString(R.string.site_length, length));
        } else {
            viewHolder.lengthTextView.setText("");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_nk_listing;
    }

    public static class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final ImageView mainImageView;
        private final ImageView iconImageView;
        private final TextView nameTextView;
        private final TextView distanceTextView;
        private final TextView lengthTextView;
        private final TextView taglineTextView;
        private final View wheelchairTestedView;
        private final TextView categoriesTextView;

        private final ClickListener clickListener;

        public ViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);

            this.clickListener = clickListener;

            mainImageView = itemView.findViewById(R.id.mainImageView);
            iconImageView = itemView.findViewById(R.id.iconImageView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            distanceTextView = itemView.findViewById(R.id.distanceTextView);
            lengthTextView = itemView.findViewById(R.id.lengthTextView);
            taglineTextView = itemView.findViewById(R.id.taglineTextView);
            wheelchairTestedView = itemView.findViewById(R.id.wheelchairTestedTextView);
            categoriesTextView = itemView.findViewById(R.id.categoriesTextView);

            taglineTextView.setMovementMethod(LinkMovementMethod.getInstance());
            taglineTextView.setLinkTextColor(Color.BLUE);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onNkListingItemSiteClicked((Integer) v.getTag(R.id.site_id));
            }
        }
    }

    public interface ClickListener {

        void onNkListingItemSiteClicked(int siteId);
    }
}
