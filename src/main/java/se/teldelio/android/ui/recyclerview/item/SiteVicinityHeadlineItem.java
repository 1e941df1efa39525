/*
 * Renders the vicinity section's headline string into its row. bind copies the stored text into
 * the TextView found once in the holder's constructor, and this row has no click listener.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

public class SiteVicinityHeadlineItem
        implements Item<SiteVicinityHeadlineItem.ViewHolder> {

    private final String headline;

    public SiteVicinityHeadlineItem(final String headline) {
        this.headline = headline;
    }

    @Override
    public void bind(final ViewHolder viewHolder) {
        // Set on every bind, so a reused holder never keeps an older headline.
        viewHolder.headline.setText(headline);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_site_vicinity_headline;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView headline;

        public ViewHolder(final View itemView) {
            super(itemView);
            // Found once per holder, so binding stays a plain setText.
            headline = itemView.findViewById(R.id.headlineTextView);
        }

    }

}
