/*
 * Shows which facility a report concerns and lets the user tap the row to pick one. The item reads
 * the selected Type from the Report at construction and shows that type's label in bind. A row tap
 * only calls Interactions.onFacilityClicked, leaving the choice to the delegate. For diffing,
 * items match by class and contents match by Type identity.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.data.report.Report;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.recyclerview.Item;

/**
 * UI representation of a report facility item.
 *
 * The facility item form makes it possible to add information about what facility that is faulty at
 * a regarded site.
 *
 * All interactions performed by the user are observed and relayed back to the delegate.
 */
public class ReportFacilityItem
        implements Item<ReportFacilityItem.ViewHolder>, Diffable {

    private int titleResourceId;
    private Type type;

    public ReportFacilityItem(int titleResourceId, Report report) {
        this.titleResourceId = titleResourceId;
        // May be null when no facility has been chosen. bind then leaves the facility view's
        // current text as it is.
        this.type = report.getReportFacilityItemType();
    }

    @Override
    public void bind(ViewHolder viewHolder) {
        viewHolder.headline.setText(titleResourceId);

        if (type != null) {
            viewHolder.facility.setText(type.getDisplayNameResourceId());
        }
    }

    @Override
    public boolean areItemsTheSame(Object other) {
        return other instanceof ReportFacilityItem;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        ReportFacilityItem otherItem = (ReportFacilityItem) other;
        // Enum constants compare by identity, and two null types also count as equal.
        return type == otherItem.type;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_report_facility;
    }

    public static class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final Interactions interactions;

        private final TextView headline;
        private final TextView facility;

        public ViewHolder(View itemView, ReportFacilityItem.Interactions interactions) {
            super(itemView);

            this.interactions = interactions;

            itemView.setOnClickListener(this);
            this.headline = itemView.findViewById(R.id.headlineTextView);
            this.facility = itemView.findViewById(R.id.facilityTextView);
        }

        @Override
        public void onClick(View v) {
            // No payload is sent, and the delegate decides what a tap opens.
            interactions.onFacilityClicked();
        }
    }

    public interface Interactions {

        void onFacilityClicked();
    }

    /**
     * Types of facilities available when reporting.
     */
    public enum Type {

        /**
         * Each constant pairs a lowercase name string, returned by getName, with a string resource
         * for its label. getName is separate from Enum.name(), which returns the upper-case
         * constant name, so BRIDGE gives "bridge" from getName and "BRIDGE" from name().
         */
        BRIDGE(
                "bridge",
                R.string.report_facility_item_type_bridge_label
        ),

        TRAIL(
                "trail",
                R.string.report_facility_item_type_trail_label
        ),

        SIGNPOSTING(
                "signposting",
                R.string.report_facility_item_type_signposting_label
        ),

        SHED(
                "shed",
                R.string.report_facility_item_type_shed_label
        ),

        OTHER(
                "other",
                R.string.report_facility_item_type_other_label
        );

        private final String name;
        private final int displayNameResourceId;

        Type(String name, int displayNameResourceId) {
            this.name = name;
            this.displayNameResourceId = displayNameResourceId;
        }

        public String getName() {
            return name;
        }

        public int getDisplayNameResourceId() {
            return displayNameResourceId;
        }
    }
}
