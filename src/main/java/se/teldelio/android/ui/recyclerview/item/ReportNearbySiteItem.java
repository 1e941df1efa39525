/*
 * Shows a report's nearby site as one RecyclerView row: a headline from a string resource, plus
 * the site's icon, name and organization name. The site is read from the Report once, in the
 * constructor, so a later change to the report shows only after a new item is built. Tapping
 * anywhere on the row calls Interactions.onNearbySiteClicked. For diffing, any two instances count
 * as the same row, and their contents are compared only by site id.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.icon.IconRepository;
import se.teldelio.android.data.report.Report;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.recyclerview.Item;

public class ReportNearbySiteItem implements Item<ReportNearbySiteItem.ViewHolder>, Diffable {

    /**
     * String resource id passed to setText(int) in bind, so it must name a string resource. It
     * plays no part in areContentsTheSame, so a change of headline alone does not make the row
     * rebind.
     */
    private int titleResourceId;

    private final BaseSite nearbySite;

    public ReportNearbySiteItem(int titleResourceId, @NonNull Report report) {
        this.titleResourceId = titleResourceId;
        // This may be null. Bind then sets only the headline.
        nearbySite = report.getNearbySite();
    }

    @Override
    public void bind(ViewHolder viewHolder) {
        Context context = viewHolder.itemView.getContext();

        viewHolder.headline.setText(titleResourceId);

        // With no nearby site, the icon, name and organization views are left alone, so a recycled
        // holder keeps whatever its previous bind put there.
        if (nearbySite != null) {
            IconRepository iconRepository = Injection.provideIconRepository(context);
            Drawable drawable = iconRepository.getIcon(nearbySite.getOrganizationId(), nearbySite.getType(), nearbySite.getTypeIcon());
            viewHolder.siteIconImageView.setImageDrawable(drawable);

            viewHolder.siteNameTextView.setText(nearbySite.getName());
            viewHolder.siteOrganizationTextView.setText(nearbySite.getOrganizationName());
        }
    }
    @Override
    public boolean areItemsTheSame(Object item) {
        // Any other ReportNearbySiteItem is the same row, so a different site shows up as a
        // content change of that row, not as a remove and insert.
        return item instanceof ReportNearbySiteItem;
    }

    @Override
    public boolean areContentsTheSame(Object item) {
        // The cast relies on areItemsTheSame having matched first; an item of another type would
        // throw ClassCastException here.
        ReportNearbySiteItem otherReportNearbySiteItem = (ReportNearbySiteItem) item;

        // Null cases come first: both null is equal, exactly one null is different. Only when both
        // sites exist are their ids compared, so the getId calls below cannot hit a null site.
        if (nearbySite == null && otherReportNearbySiteItem.nearbySite == null) {
            return true;
        }
        if (nearbySite == null && otherReportNearbySiteItem.nearbySite != null ||
                nearbySite != null && otherReportNearbySiteItem.nearbySite == null) {
            return false;
        }

        return nearbySite.getId() == otherReportNearbySiteItem.nearbySite.getId();
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_report_nearby_site;
    }

    public interface Interactions {
        void onNearbySiteClicked();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView headline;

        private final ImageView siteIconImageView;
        private final TextView siteNameTextView;
        private final TextView siteOrganizationTextView;

        private final Interactions interactions;

        public ViewHolder(View itemView, Interactions interactions) {
            super(itemView);

            this.interactions = interactions;

            // The listener is set on the whole row, not on a single child view, so a tap anywhere
            // in the row is reported.
            itemView.setOnClickListener(this);

            headline = itemView.findViewById(R.id.headlineTextView);

            siteIconImageView = itemView.findViewById(R.id.siteIconImageView);
            siteNameTextView = itemView.findViewById(R.id.siteNameTextView);
            siteOrganizationTextView = itemView.findViewById(R.id.siteOrganizationTextView);
        }

        @Override
        public void onClick(View v) {
                interactions.onNearbySiteClicked();
        }
    }
}
