/*
 * Presents an in-memory list of AutoCompletable values as a run of adapter positions beginning at
 * offset, the list counterpart of the cursor-backed collection. get maps a position to the element
 * at position minus offset and returns null outside the range; bind shades rows by their index
 * within the list and picks the icon from the chip label. The bounds are fixed from the list's
 * size when the object is built.
 */
package se.teldelio.android.ui.activity.addresscomponent;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.ui.CollectionItem;

public class AddressComponentListItem<T extends AutoCompletable> implements CollectionItem<AddressComponentAdapter.AddressComponentTextItemViewHolder> {

    private final List<T> list;
    private final int offset;
    private final int low; // First index of this collection
    private final int high; // Following the last item of this collection

    public AddressComponentListItem(@IntRange(from = 0) int offset, List<T> list) {
        this.list = list;
        this.offset = offset;
        this.low = offset;
        // high is captured once, so items added to the list later are never in range; offset 1
        // with 5 items covers positions 1 to 5.
        this.high = offset + getSize();
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public Object get(@IntRange(from = 0) int index) {
        if (isWithinBound(index)) {
            // Position 3 with offset 1 returns the element at index 2.
            return list.get(index - offset);
        }
        return null;
    }

    @Override
    public boolean isWithinBound(@IntRange(from = 0) int index) {
        return (index >= low) && (index < high);
    }

    @Override
    public void bind(AddressComponentAdapter.AddressComponentTextItemViewHolder viewHolder) {
        // Set background colour
        Context context = viewHolder.itemView.getContext();
        // Subtracting offset gives the index within the list, used both for the even/odd shading
        // and for list.get below.
        int position = viewHolder.getAdapterPosition() - offset;
        if (position % 2 == 0)
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNk22));
        else
            viewHolder.itemView.setBackground(null);

        // Pass value to viewholder
        AutoCompletable autoCompletable = list.get(position);
        viewHolder.labelTextView.setText(autoCompletable.getLabel());

        // Apply logo according to type of autocomplete
        String chipLabel = autoCompletable.getChipLabel();
        // Only items whose chip label is "naturkarta" get the logo icon; any other label gets the
        // location icon.
        if (chipLabel.equals("naturkarta"))
            viewHolder.iconImageView.setImageResource(R.drawable.ic_teldelio_logo_small);
        else
            viewHolder.iconImageView.setImageResource(R.drawable.ic_location_white);
    }

    @Override
    public int getSize() {
        return list.size();
    }

    @Override
    public int getLayout() {
        return R.layout.address_component_result_item;
    }
}
