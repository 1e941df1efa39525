/*
 * Tells DiffUtil how two lists of Item rows differ by asking each old item, through Diffable,
 * whether it matches a new item and whether its content changed.
 */
package se.teldelio.android.ui.activity.report;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.recyclerview.Item;

/**
 * Compares the report form's items through {@link Diffable}.
 */
public class ReportDiffCallback extends DiffUtil.Callback {

    private final List<Item> newItems;
    private final List<Item> oldItems;

    public ReportDiffCallback(List<Item> newItems, List<Item> oldItems) {
        this.newItems = newItems;
        this.oldItems = oldItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Item oldItem = oldItems.get(oldItemPosition);
        // An old item that is not Diffable never matches, so DiffUtil treats it as removed and the
        // new item as inserted.
        return oldItem instanceof Diffable && ((Diffable) oldItem).areItemsTheSame(newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil calls this only for pairs that areItemsTheSame accepted, so the old item is
        // Diffable here and the cast holds.
        return ((Diffable) oldItems.get(oldItemPosition)).areContentsTheSame(newItems.get(newItemPosition));
    }
}
