/*
 * Draws theme or custom divider drawables between RecyclerView children and reserves room for them
 * through item offsets. In horizontal orientation every child gets a vertical line at its right
 * edge. In vertical orientation a horizontal line is drawn only under the wheelchair-tested row
 * and under the row just before it. getItemOffsets records those two adapter positions in
 * dividerPositions, and drawVertical reads them back. This relies on RecyclerView computing
 * offsets during layout, before onDraw runs. mBounds is one scratch rectangle reused for every
 * child while drawing.
 */
package se.teldelio.android.ui.activity.filter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;

public class FilterAdapterDividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    /**
     * Theme attribute read in the constructor to get the default divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;
    /**
     * Filled with each child's decorated bounds in turn, so drawing allocates no new Rect per
     * child.
     */
    private final Rect mBounds = new Rect();

    /**
     * Slot 0 holds the adapter position of the wheelchair-tested row and slot 1 the position of
     * the row before it; both start at 0.
     */
    private int[] dividerPositions;

    public FilterAdapterDividerItemDecoration(Context context, int orientation) {
        // The TypedArray is resolved against the context's theme and recycled right after the
        // drawable is read.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
        // The initial {0, 0} never matches in containsInDividerPositions, because positions 0 and
        // 1 are always excluded there.
        dividerPositions = new int[2];
    }

    // We set the orientation
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    // To set the drawable
    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        mDivider = drawable;
    }

    // Draws the dividers for the current orientation
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing needs the layout manager's decorated bounds, so nothing is drawn until one is
        // attached.
        if (parent.getLayoutManager() == null) {
            return;
        }

        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    //To draw the vertical divider lines between horizontally laid out items
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // save and restore keep the padding clip from affecting anything drawn on the canvas
        // later.
        canvas.save();
        final int top;
        final int bottom;
        // With clipToPadding the lines span only the padded content area and are clipped to it;
        // otherwise they run the full height.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            // The line's right edge follows the item's decorated right edge plus its translation,
            // so it moves with an animating item. It extends left by the intrinsic width into the
            // offset that getItemOffsets reserved.
            final int right = mBounds.right + Math.round(ViewCompat.getTranslationX(child));
            final int left = right - mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    //To draw the horizontal divider lines below the items at the divider positions
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;

        // Same padding rule as in drawHorizontal, applied to the left and right edges instead.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            // Only rows whose adapter positions were recorded in getItemOffsets get a line.
            if (containsInDividerPositions(childAdapterPosition)) {
                parent.getDecoratedBoundsWithMargins(child, mBounds);
                // The line fills the bottom offset: with a decorated bottom of 300 and a divider
                // height of 2, it covers 298 to 300.
                final int bottom = mBounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                final int top = bottom - mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        }
        canvas.restore();
    }

    //This method to set the offset
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Besides computing the offset, this records divider positions as a side effect for
        // drawVertical.
        int idx = parent.getChildAdapterPosition(view);
        int type = parent.getAdapter().getItemViewType(idx);
        int typeNextOne = -1;

        if (type == R.layout.filter_item_wheelchair_tested_item) {
            dividerPositions[0] = idx;
        }

        // Only looks ahead when idx + 1 stays in range. With 10 items, positions 0 to 7 check the
        // next item, and positions 8 and 9 don't.
        if (idx < parent.getAdapter().getItemCount() - 2) {
            typeNextOne = parent.getAdapter().getItemViewType(idx + 1);
            if (typeNextOne == R.layout.filter_item_wheelchair_tested_item) {
                dividerPositions[1] = idx;
            }
        }

        // Vertically, only the tested row and the row before it get bottom space equal to the
        // divider height, and the rest get none. Horizontally, every item gets right space equal
        // to the divider width.
        if (mOrientation == VERTICAL) {
            if (type == R.layout.filter_item_wheelchair_tested_item ||
                    typeNextOne == R.layout.filter_item_wheelchair_tested_item) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.setEmpty();
            }
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * Returns true when item equals a recorded position and is neither 0 nor 1. With {5, 4}, item
     * 4 returns true and item 1 returns false.
     */
    private boolean containsInDividerPositions(int item) {
        for (int i = 0; i < dividerPositions.length; i++) {
            if (item != 0 && item != 1) {
                if (item == dividerPositions[i]) {
                    return true;
                }
            }
        }
        return false;
    }
}
