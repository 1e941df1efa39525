/*
 * Holds a row's title, subtitle and nested horizontal RecyclerView. The nested list is set up
 * once, when the holder is created, with a left-to-right LinearLayoutManager and a divider
 * decoration that uses the divider_16dp drawable. Doing this in the constructor rather than when
 * binding keeps exactly one decoration per nested list, since each addItemDecoration call would
 * stack another.
 */
package se.teldelio.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;

/**
 * View holder of the list items that show a title, a "show more" subtitle and a horizontal list.
 */
public class GenericItemHorizontalListViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleTextView;
    public final TextView subtitleTextView;
    public final RecyclerView recyclerView;

    public GenericItemHorizontalListViewHolder(View itemView) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.titleTextView);
        subtitleTextView = itemView.findViewById(R.id.subtitleTextView);
        recyclerView = itemView.findViewById(R.id.recyclerView);

        Context context = itemView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        // This drawable replaces the theme's list divider for the gap between cards.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_16dp));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * The divider between the cards of a horizontal list.
     */
    public static class DividerItemDecoration extends CustomDividerItemDecoration {

        /**
         * Adds nothing to its parent; it only forwards the constructor arguments.
         */
        public DividerItemDecoration(Context context, int orientation) {
            super(context, orientation);
        }
    }
}
