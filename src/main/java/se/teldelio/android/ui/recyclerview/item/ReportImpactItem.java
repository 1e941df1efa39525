/*
 * Lets the user pick a report impact from two buttons and shows which one is chosen. The impact is
 * read from the report when the item is built. For LOW or DANGER, bind gives the chosen button a
 * stroked rounded frame and a solid dot, and gives the other button no background and a stroked
 * dot. Clicks are not applied locally: the left button reports LOW and the right button reports
 * DANGER to Interactions. This item never changes its own impact, so the new look depends on a
 * fresh item being bound.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.data.report.Report;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.recyclerview.Item;

public class ReportImpactItem implements Item<ReportImpactItem.ViewHolder>, Diffable {

    /**
     * Each constant pairs a lowercase string key with a string resource for its display label.
     */
    public enum Impact {
        LOW("low", R.string.report_impact_item_impact_low_label),
        HIGH("high", R.string.report_impact_item_impact_high_label),
        DANGER("danger", R.string.report_impact_item_impact_danger_label);

        private final String name;
        private final int displayNameResourceId;

        Impact(String name, int displayNameResourceId) {
            this.name = name;
            this.displayNameResourceId = displayNameResourceId;
        }

        /**
         * Returns the lowercase key given at declaration, so DANGER gives danger, unlike the
         * enum's own name(), which gives DANGER.
         */
        public String getName() {
            return name;
        }

        public int getDisplayNameResourceId() {
            return displayNameResourceId;
        }
    }

    private int titleResourceId;
    private Impact impact;

    /**
     * Both values are captured here and the fields are never reassigned, so later edits to the
     * report do not reach this item.
     */
    public ReportImpactItem(int titleResourceId, Report report) {
        this.titleResourceId = titleResourceId;
        this.impact = report.getReportImpactItemImpact();
    }

    @Override
    public void bind(ViewHolder holder) {
        // The context is needed to resolve drawables for the two image views.
        final Context context = holder.itemView.getContext();

        holder.headline.setText(titleResourceId);

        // Requires a non-null impact, because switching on a null enum throws
        // NullPointerException.
        switch (impact) {
            case LOW:
                holder.leftButtonView.setBackgroundResource(R.drawable.rectangle_transparent_yellow_stroke_corners);
                // Resource id 0 clears the background, so only the selected side shows a frame.
                holder.rightButtonView.setBackgroundResource(0);
                holder.leftButtonImageView.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.oval_yellow_solid));
                holder.rightButtonImageView.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.oval_red_stroke));
                break;
            case DANGER:
                holder.leftButtonView.setBackgroundResource(0);
                holder.rightButtonView.setBackgroundResource(R.drawable.rectangle_transparent_red_stroke_corners);
                holder.leftButtonImageView.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.oval_yellow_stroke));
                holder.rightButtonImageView.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.oval_red_solid));
                break;
        }
    }

    @Override
    public boolean areItemsTheSame(Object o) {
        return o instanceof ReportImpactItem;
    }

    /**
     * The cast assumes the argument is a ReportImpactItem, the same type areItemsTheSame checks
     * for; any other type throws ClassCastException.
     */
    @Override
    public boolean areContentsTheSame(Object o) {
        ReportImpactItem reportImpactItem = (ReportImpactItem) o;

        // Only the impact is compared and the title is not, so an item that differs only in title
        // is reported as having unchanged contents.
        return impact == reportImpactItem.impact;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_report_impact;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ReportImpactItem.Interactions interactions;

        private final TextView headline;
        private final FrameLayout leftButtonView;
        private final ImageView leftButtonImageView;
        private final FrameLayout rightButtonView;
        private final ImageView rightButtonImageView;

        public ViewHolder(View view, ReportImpactItem.Interactions interactions) {
            super(view);

            this.interactions = interactions;

            headline = view.findViewById(R.id.headlineTextView);
            leftButtonView = view.findViewById(R.id.leftButtonView);
            leftButtonImageView = view.findViewById(R.id.leftButtonImageView);
            rightButtonView = view.findViewById(R.id.rightButtonView);
            rightButtonImageView = view.findViewById(R.id.rightButtonImageView);

            // The listeners are set once per holder and send fixed values, so they do not depend
            // on which item is bound.
            leftButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interactions.onReportImpactItemImpactSelected(Impact.LOW);
                }
            });

            rightButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interactions.onReportImpactItemImpactSelected(Impact.DANGER);
                }
            });
        }
    }

    public interface Interactions {
        void onReportImpactItemImpactSelected(Impact impact);
    }

}
