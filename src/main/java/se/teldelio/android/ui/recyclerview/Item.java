package se.teldelio.android.ui.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This interface represents an Item in a Recycler view. Each Item has to implement these methods
 * in order to work with the default implementation of the RecyclerViewAdapter
 *
 * @param <T> The type of ViewHolder that should be bound to this adapter.
 */
public interface Item<T extends RecyclerView.ViewHolder> {

    /**
     * This method is triggered after the holder has been inflated, and the holder can be delivered
     * to the Item.<p>
     * It is a good practice to set up as much triggers etc. as possible here instead of inside the
     * ViewHolders constructor. If something like {@link TextView#setOnClickListener(View.OnClickListener)}
     * is set inside the ViewHolders constructor; then it will be called on each inflation, thus
     * recalled every time the ViewHolder gets recycled. This is not optimal.<p>
     * <b>This method is needed in order to be able to do more complex task with RecyclerViews</b>
     * @param holder The holder that was inflated
     */
    void bind(T holder);

    /**
     * @return The layout which should get inflated to create the ViewHolder
     */
    int getLayout();
}
