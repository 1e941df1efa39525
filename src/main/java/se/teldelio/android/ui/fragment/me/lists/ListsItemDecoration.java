/*
 * Draws the theme's list divider, inset on both sides, along the bottom of every row of a
 * RecyclerView, plus one above the first row. getItemOffsets adds the divider's height below every
 * row. onDraw sets the divider's bounds for each visible child and draws it.
 */
package se.teldelio.android.ui.fragment.me.lists;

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

public class ListsItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;

    public ListsItemDecoration(@NonNull Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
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
            int bottom = child.getBottom();
            // This bottom divider lies inside the child, running from the bottom edge minus its
            // height up to the bottom edge.
            int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);

            // Only the row at layout position 0 gets a second divider above its top edge. The
            // variable bottom holds the upper coordinate here, so setBounds still receives top
            // before bottom. For a 2-pixel divider and a child top of 0, it spans -2 to 0.
            if (position == 0) {
                top = child.getTop();
                bottom = top - mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, bottom, right, top);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int mDividerHeight = mDivider.getIntrinsicHeight();
        // Every row reserves the same gap below it, regardless of position.
        outRect.bottom = mDividerHeight;
    }

}
