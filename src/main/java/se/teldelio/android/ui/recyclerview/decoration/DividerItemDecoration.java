/*
 * Draws a drawable as a divider between neighbouring rows or columns of a RecyclerView laid out by
 * a LinearLayoutManager. getItemOffsets reserves room in front of every item but the first and
 * records the list's orientation in a field. onDraw then reads that field to pick the horizontal
 * or vertical drawing path. The divider is painted just after each attached child except the last.
 */
package se.teldelio.android.ui.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable offsetDrawable;
    /**
     * Set only from getItemOffsets for an item past position 0. Until then it keeps the int
     * default 0, which equals LinearLayoutManager.HORIZONTAL.
     */
    private int orientation;

    public DividerItemDecoration(Drawable offsetDrawable) {
        this.offsetDrawable = offsetDrawable;
    }

    /**
     * Add offset to all but first item in list.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) return;

        // The cast requires the parent's layout manager to be a LinearLayoutManager.
        orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        if (orientation == LinearLayoutManager.HORIZONTAL)
            outRect.left = offsetDrawable.getIntrinsicWidth();
        else
            outRect.top = offsetDrawable.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.HORIZONTAL)
            drawOffsetHorizontal(c, parent);
        else
            drawOffsetVertical(c, parent);
    }

    /**
     * Draw offset horizontal
     */
    private void drawOffsetHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        // childCount counts only the views currently attached, so n attached children give n-1
        // painted dividers.
        final int childCount = parent.getChildCount();
        // Skip last item
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Example: a child right edge of 100, a right margin of 4 and a drawable intrinsic
            // width of 2 give bounds from 104 to 106, matching the left offset reserved for the
            // next child.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + offsetDrawable.getIntrinsicWidth();

            offsetDrawable.setBounds(left, top, right, bottom);
            offsetDrawable.draw(canvas);
        }
    }

    /**
     * Draw offset vertical
     */
    private void drawOffsetVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Skip last item
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + offsetDrawable.getIntrinsicHeight();

            offsetDrawable.setBounds(left, top, right, bottom);
            offsetDrawable.draw(canvas);
        }
    }
}
