/*
 * Turns a list of AutoCompletable entries into a block of rows that starts at adapter position
 * offset. The index methods convert adapter positions to list indexes by subtracting offset. bind
 * shades every other row and picks the icon by the entry's type.
 */
package se.teldelio.android.ui.activity.searchtext;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.ui.CollectionItem;

/**
 * Collection that shows a list of search text suggestions.
 */
public class ListItem implements CollectionItem<SearchAdapter.SearchTextItemViewHolder> {

    private final List<AutoCompletable> list;
    private final int offset;

    public ListItem(@IntRange(from = 0) int offset, List<AutoCompletable> list) {
        this.list = list;
        this.offset = offset;
    }

    @Override
    public int getSize() {
        return list.size();
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public Object get(@IntRange(from = 0) int index) {
        // With offset 3 and a list of 5 entries, index 3 gives list entry 0 and index 7 gives
        // entry 4.
        return isWithinBound(index) ? list.get(index - offset) : null;
    }

    @Override
    public boolean isWithinBound(@IntRange(from = 0) int index) {
        // The range runs from offset up to, but not including, offset plus size; an empty list
        // covers no position.
        return index >= offset && index < offset + getSize();
    }

    @Override
    public void bind(SearchAdapter.SearchTextItemViewHolder holder) {
        Context context = holder.itemView.getContext();
        // Uses the holder's own adapter position rather than a passed-in index, converted to the
        // list index.
        int position = holder.getAdapterPosition() - offset;
        // Rows alternate, counting from the block's start, so the first row of each block gets the
        // colored background.
        if (position % 2 == 0)
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNk23));
        else
            holder.itemView.setBackground(null);

        AutoCompletable autoCompletable = list.get(position);
        holder.labelTextView.setText(autoCompletable.getLabel());
        // Site entries get the location icon; every other type gets the magnifier.
        holder.iconImageView.setImageResource(autoCompletable.getType() == AutoCompletable.Type.SITE
                ? R.drawable.ic_location_green : R.drawable.ic_magnifier_theme);
    }

    @Override
    public int getLayout() {
        return R.layout.search_text_result_item;
    }
}
