/*
 * Draws a horizontal divider after every second row of a RecyclerView, using the theme's list
 * divider inset on both sides. getItemOffsets reserves the divider's height below each
 * odd-position row. onDraw then paints the divider into that reserved gap, starting at the child's
 * bottom edge.
 */
package se.teldelio.android.ui.fragment.me.comments;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;

public class CommentsItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;

    public CommentsItemDecoration(@NonNull Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The same dp_22 pixel inset goes on the left and the right, so the divider stops short of
        // both edges.
        final int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.dp_22);
        mDivider = new InsetDrawable(mDivider, paddingLeft, 0, paddingLeft, 0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = 0;
        int right = parent.getWidth();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(child);
            int top = child.getBottom();
            int bottom = top + mDivider.getIntrinsicHeight();

            // With rows 0 to 3 in site-then-comment order, dividers appear below rows 1 and 3
            // only, closing each pair.
            if (position % 2 != 0) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int mDividerHeight = mDivider.getIntrinsicHeight();

        // This must match the odd-position test in onDraw, or a divider would be drawn without a
        // reserved gap, or a gap left empty.
        if (position % 2 != 0) {
            outRect.bottom = mDividerHeight;
        }
    }

}
