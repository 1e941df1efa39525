/*
 * Binds a selectable site row showing the site's name, main image, a width-fitted list of category
 * names and a checkbox. The checked state lives on the item, so it survives holder recycling; bind
 * copies it to the checkbox and stores the item itself as the checkbox tag. The holder tells
 * checkbox clicks from row clicks by view type. A checkbox click flips the tagged item's state and
 * reports position, site id and the new state, while a row click reports the site id tag.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.data.image.ImageLoaderGen2;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.TextUtils;

public class XListSiteItem implements Item<XListSiteItem.ViewHolder> {

    private final BaseSite site;

    /**
     * Pixel width the categories text is fitted into; it comes from the caller rather than from
     * the view, so every bind uses the same width.
     */
    private final int categoriesTextViewMeasuredWidth;

    /**
     * Selection state kept with the item; bind writes it to the checkbox, and the holder flips it
     * through toogle.
     */
    boolean checked;

    public final static int RAW_WIDTH = 24;

    public XListSiteItem(BaseSite site, int categoriesTextViewMeasuredWidth, boolean checked) {
        this.site = site;
        this.categoriesTextViewMeasuredWidth = categoriesTextViewMeasuredWidth;
        this.checked = checked;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_x_list_site;
    }

    public void toogle() {
        checked = !checked;
    }

    @Override
    public void bind(ViewHolder holder) {
        Context context = holder.itemView.getContext();

        // Set again on every bind so a recycled checkbox always points at the item now shown,
        // which onClick relies on to find what to toggle.
        holder.checkBox.setTag(this);

        holder.itemView.setTag(R.id.site_id, site.getId());

        holder.nameTextView.setText(site.getName());

        ImageLoaderGen2.with(context)
                .load(site.getMainImage())
                .into(holder.mainImageView);

        // Categories are collected in a fixed order from five lookups, each pairing one raw list
        // with a type key and the site's organization id; the joined text keeps that order.
        List<CategoriesResponse.Category> categories = new ArrayList<>();

        CategoryRepository categoryRepository = CategoryRepository.getInstance();

        // Add activities
        categories.addAll(
                categoryRepository.transform(site.getActivitiesRaw(), "act", site.getOrganizationId())
        );

        // Add facilities
        categories.addAll(
                categoryRepository.transform(site.getActivitiesRaw(), "fac", site.getOrganizationId())
        );

        categories.addAll(
                categoryRepository.transform(site.getFacilitiesRaw(), "fac", site.getOrganizationId())
        );

        categories.addAll(
                categoryRepository.transform(site.getFacilitiesRaw(), "act", site.getOrganizationId())
        );

        categories.addAll(
                categoryRepository.transform(site.getAccessibilityRaw(), "acc", site.getOrganizationId())
        );

        // Build a string with comma separated category names that fits the text view's width
        String categoriesString = TextUtils.printCommaEllipsizedCategories(
                categories,
                holder.categoriesTextView.getPaint(),
                categoriesTextViewMeasuredWidth
        );

        holder.categoriesTextView.setText(categoriesString);

        // Applied last so the checkbox matches this item's stored state even when the holder last
        // showed another site.
        holder.checkBox.setChecked(checked);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView mainImageView;

        private final TextView nameTextView;

        private final TextView categoriesTextView;

        private final CheckBox checkBox;

        private final ClickListener clickListener;

        public ViewHolder(View view, ClickListener clickListener) {
            super(view);

            this.clickListener = clickListener;
            mainImageView = view.findViewById(R.id.mainImageView);
            nameTextView = view.findViewById(R.id.nameTextView);
            categoriesTextView = view.findViewById(R.id.categoriesTextView);
            checkBox = view.findViewById(R.id.checkBox);

            checkBox.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With a null listener, clicks are ignored and toogle is never called.
            if (clickListener != null) {
                if (view instanceof CheckBox) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION while the holder is
                    // being removed; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    XListSiteItem item = (XListSiteItem) view.getTag();
                    // The item is flipped before the callback so the listener gets the new state;
                    // the CheckBox has already updated its own display by the time onClick runs,
                    // so an unchecked item becomes checked and the listener receives true.
                    item.toogle();
                    clickListener.onXListSiteItemCheckBoxClicked(position, item.site.getId(), item.checked);
                } else {
                    clickListener.onXListSiteItemSiteClicked((Integer) view.getTag(R.id.site_id));
                }
            }
        }
    }

    public interface ClickListener {
        void onXListSiteItemCheckBoxClicked(int adapterPosition, int siteId, boolean checked);

        void onXListSiteItemSiteClicked(int siteId);
    }

}
