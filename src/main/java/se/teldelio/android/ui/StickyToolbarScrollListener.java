package se.teldelio.android.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the sticky toolbar container once the list item at the given position (the toolbar row)
 * reaches the top of the list, and hides it while that row is below the top.
 */
public class StickyToolbarScrollListener extends RecyclerView.OnScrollListener {

    private final View stickyView;
    private final int position;
    private final LinearLayoutManager layoutManager;

    public StickyToolbarScrollListener(View stickyView, int position, LinearLayoutManager layoutManager) {
        this.stickyView = stickyView;
        this.position = position;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) on an empty list,
        // which is below any row position, so the sticky view stays hidden.
        int first = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(first);
        // The row counts as passed once its top edge reaches or crosses the top of the list, or
        // once a later row is the first one shown.
        boolean passed = first > position || (first == position && firstView != null && firstView.getTop() <= 0);
        stickyView.setVisibility(passed ? View.VISIBLE : View.GONE);
    }
}
