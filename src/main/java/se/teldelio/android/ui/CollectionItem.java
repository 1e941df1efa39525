package se.teldelio.android.ui;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A collection of consecutive rows in a list: it occupies the positions from its offset and
 * up to, but not including, offset + size, and binds the rows within that range.
 *
 * @param <T> The type of ViewHolder the rows are bound to.
 */
public interface CollectionItem<T extends RecyclerView.ViewHolder> {

    int getSize();

    int getOffset();

    Object get(@IntRange(from = 0) int index);

    /**
     * Uses the range above: offset 3 with size 2 covers positions 3 and 4, but not 5.
     */
    boolean isWithinBound(@IntRange(from = 0) int index);

    void bind(T viewHolder);

    @LayoutRes
    int getLayout();
}
