/*
 * Shows one site as a card with an image gallery, the site name and the organisation name, and
 * reports the site id when the card is tapped. The constructor copies the needed values out of an
 * ExtendedSite and takes the image list from ImageUtils.getImages. bind writes these values to the
 * views and stores the id as a keyed tag on the row. The holder registers itself as the row's
 * click listener and reads the tag back in onClick.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.ImageUtils;
import se.teldelio.android.widget.SiteGalleryView;

public class DiscoverSiteItem implements Item<DiscoverSiteItem.ViewHolder> {

    private static final String TAG = "DiscoverSiteItem";

    private final int siteId;
    private final String siteName;
    private final String organizationName;
    private final List<BaseSite.Image> images;

    public DiscoverSiteItem(ExtendedSite site) {
        this.siteId = site.getId();
        this.siteName = site.getName();
        this.organizationName = site.getOrganizationName();
        this.images = ImageUtils.getImages(site);
    }

    @Override
    public void bind(ViewHolder holder) {
        holder.siteNameTextView.setText(this.siteName);
        holder.organizationNameTextView.setText(this.organizationName);
        // The id lives in a tag because the holder's one listener serves every item the holder is
        // bound to over time.
        holder.itemView.setTag(R.id.site_id, this.siteId);

        // The gallery is always set with LAYOUT1 in this item.
        holder.siteGalleryView.set(this.images, SiteGalleryView.Layout.LAYOUT1);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_discover_site;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ClickListener clickListener;

        private final SiteGalleryView siteGalleryView;
        private final TextView siteNameTextView;
        private final TextView organizationNameTextView;

        public ViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);
            itemView.setOnClickListener(this);

            this.clickListener = clickListener;

            siteGalleryView = itemView.findViewById(R.id.siteGalleryView);
            siteNameTextView = itemView.findViewById(R.id.siteNameTextView);
            organizationNameTextView = itemView.findViewById(R.id.organizationNameTextView);
        }

        @Override
        public void onClick(View v) {
            // The (int) cast unboxes the tag stored in bind; clickListener must be non-null, since
            // it is used here without a check.
            clickListener.onSiteClicked((int) v.getTag(R.id.site_id));
        }
    }

    public interface ClickListener {

        void onSiteClicked(int siteId);

    }
}
