/*
 * Shows a notice explaining why image locations fall short, based on two flags read from the
 * report once, at construction. bind picks the message: a missing location takes priority over
 * missing nearby sites, and when both flags are true the text view is left as it is. Every
 * instance counts as the same item, while contents are always reported as different.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.data.report.Report;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.recyclerview.Item;

public class ReportImagesLocationItem implements Item<ReportImagesLocationItem.ViewHolder>, Diffable {

    private final boolean locationOk;
    private final boolean nearbySiteOk;

    public ReportImagesLocationItem(Report report) {
        locationOk = report.isThumbnailsLocationOk();
        nearbySiteOk = report.isThumbnailsNearbySiteOk();
    }

    @Override
    public void bind(ViewHolder holder) {
        // For example, if both locationOk and nearbySiteOk are false, the no-location text is
        // shown, because the first branch wins.
        if (!locationOk) {
            holder.descriptionTextView.setText(R.string.report_images_location_item_no_location_text);
        } else if (!nearbySiteOk) {
            holder.descriptionTextView.setText(R.string.report_images_location_item_no_nearby_sites_text);
        }
    }

    @Override
    public boolean areItemsTheSame(Object o) {
        return o instanceof ReportImagesLocationItem;
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        ReportImagesLocationItem reportImagesLocationItem = (ReportImagesLocationItem) o;

        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_report_images_location;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView descriptionTextView;

        /**
         * This holder takes no interactions, because the row only displays text.
         */
        public ViewHolder(View view) {
            super(view);

            descriptionTextView = view.findViewById(R.id.descriptionTextView);
        }
    }
}
