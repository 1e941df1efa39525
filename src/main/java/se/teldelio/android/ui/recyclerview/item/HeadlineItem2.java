/*
 * Shows a headline string on rv_item_headline_2 and supports list diffing through Diffable, so a
 * differ can match and compare it.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.recyclerview.Item;

public class HeadlineItem2 implements Item<HeadlineItem2.ViewHolder>, Diffable {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView headline;

        public ViewHolder(View itemView) {
            super(itemView);
            headline = itemView.findViewById(R.id.headlineTextView);
        }

    }

    private final String headline;

    public HeadlineItem2(String headline) {
        this.headline = headline;
    }

    @Override
    public void bind(ViewHolder holder) {
        holder.headline.setText(headline);
    }

    @Override
    public boolean areItemsTheSame(Object newItem) {
        // Every HeadlineItem2 counts as the same item regardless of text, so a text change shows
        // up as a content change of one row rather than a removal and an insert.
        return newItem instanceof HeadlineItem2;
    }

    @Override
    public boolean areContentsTheSame(Object newItem) {
        // The cast expects the differ to ask this only after areItemsTheSame returned true, so
        // newItem is a HeadlineItem2.
        HeadlineItem2 headlineItem = (HeadlineItem2) newItem;

        return headline.equals(headlineItem.headline);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_headline_2;
    }

}
