/*
 * Adds space before the first item of a list laid out by a LinearLayoutManager, sized by a
 * drawable: its intrinsic width on the left when horizontal, its intrinsic height on top when
 * vertical. The drawable is only measured here, never drawn.
 */
package se.teldelio.android.ui.recyclerview.decoration;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StartOffsetItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable offsetDrawable;

    public StartOffsetItemDecoration(Drawable offsetDrawable) {
        this.offsetDrawable = offsetDrawable;
    }

    /**
     * Add offset before the first item in list.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only adapter position 0 is offset; every other item keeps the empty offsets set by the
        // super call.
        if (parent.getChildAdapterPosition(view) != 0) return;

        // The cast needs a LinearLayoutManager; any other layout manager throws ClassCastException
        // here.
        if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL)
            outRect.left = offsetDrawable.getIntrinsicWidth();
        else
            outRect.top = offsetDrawable.getIntrinsicHeight();
    }
}
