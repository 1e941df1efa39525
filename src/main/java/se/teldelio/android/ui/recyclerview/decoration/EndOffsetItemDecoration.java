/*
 * Adds space after the last item of a list laid out by a LinearLayoutManager, sized by a drawable:
 * its intrinsic width when horizontal, its intrinsic height when vertical. The drawable is only
 * measured here, never drawn.
 */
package se.teldelio.android.ui.recyclerview.decoration;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndOffsetItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable offsetDrawable;

    public EndOffsetItemDecoration(Drawable offsetDrawable) {
        this.offsetDrawable = offsetDrawable;
    }

    /**
     * Add offset after the last item in list.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Compared against the state's item count, so only the current last adapter position gets
        // the extra space; all other items keep the empty offsets set by the super call.
        if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) return;

        // The cast needs a LinearLayoutManager; any other layout manager throws ClassCastException
        // here.
        if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL)
            outRect.right = offsetDrawable.getIntrinsicWidth();
        else
            outRect.bottom = offsetDrawable.getIntrinsicHeight();
    }
}
