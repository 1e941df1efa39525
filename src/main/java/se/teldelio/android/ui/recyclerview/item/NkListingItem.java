/*
 * Reuses the compact site row with its own layout and turns a tap on it into the tapped site's id.
 * bind stores the id on the row view under the site_id key, and the holder's click handler reads
 * it back at tap time, so a recycled row reports the site it was last bound to.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.BaseSite;

/**
 * An item that supplies a site of a list or trip: the compact site row, which reports its site's id when tapped.
 */
public class NkListingItem extends SiteCompactItem {

    public NkListingItem(
            BaseSite site,
            LatLng sourceLocation,
            int categoriesTextViewMeasuredWidth) {
        super(site, sourceLocation, categoriesTextViewMeasuredWidth);
    }

    @Override
    public void bind(SiteCompactItem.ViewHolder viewHolder) {
        super.bind(viewHolder);
        viewHolder.itemView.setTag(R.id.site_id, getSite().getId());
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_nk_listing;
    }

    public static class ViewHolder extends SiteCompactItem.ViewHolder {

        public ViewHolder(View itemView, ClickListener clickListener) {
            // The position handed in is ignored; with a null ClickListener, taps do nothing.
            super(itemView, position -> {
                if (clickListener != null) {
                    clickListener.onNkListingItemSiteClicked((Integer) itemView.getTag(R.id.site_id));
                }
            });
        }
    }

    public interface ClickListener {

        void onNkListingItemSiteClicked(int siteId);
    }
}
