/*
 * Exposes the rows of one database cursor as a run of adapter positions starting at offset, so
 * several collections can be laid end to end in one list. get turns a position into an
 * AddressComponentAutoCompletable by moving the cursor and reading the id, name and type columns,
 * and bind moves the same cursor to the view holder's position to fill its label and icon. Column
 * indexes are looked up once in the constructor, and the cursor stays open until dispose closes
 * it.
 */
package se.teldelio.android.ui.activity.addresscomponent;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;

import se.teldelio.android.R;
import se.teldelio.android.data.autocomplete.AddressComponentAutoCompletable;
import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.ui.CollectionItem;

/**
 * Collection that will display a list of address components for given cursor.
 */
public class AddressComponentCursorItem implements CollectionItem<AddressComponentAdapter.AddressComponentTextItemViewHolder> {

    private final AutoCompletable.Type type;
    private final Cursor cursor;
    private final int offset;
    /**
     * The range is half-open: offset 3 with 4 rows gives low 3 and high 7, covering positions 3 to
     * 6.
     */
    private final int low; // First index of this collection
    private final int high; // Following the last item of this collection

    /*
        Columns read from the cursor: id, name and type.
     */
    private String[] columnNames = {"_id", "name", "type"};
    private int[] columnIndexes;

    public AddressComponentCursorItem(@IntRange(from = 0) int offset, Cursor cursor, AutoCompletable.Type type) {
        this.type = type;
        this.cursor = cursor;
        this.offset = offset;
        this.low = offset;
        // A null cursor gives size 0, so low equals high and isWithinBound is false for every
        // index.
        this.high = offset + getSize();

        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any of the
        // three columns, so a cursor without them fails here rather than on first read.
        findColumns(cursor, columnNames);
    }

    /**
     * Releases resources used by the collection.
     */
    public void dispose() {
        if (cursor != null) {
            cursor.close();
        }
    }

    private void findColumns(Cursor cursor, String[] columnNames) {
        if (cursor != null) {
            int count = columnNames.length;
            // The existing array is reused only when its length matches the number of column
            // names.
            if (this.columnIndexes == null || this.columnIndexes.length != count) {
                this.columnIndexes = new int[count];
            }
            for (int i = 0; i < count; i++) {
                columnIndexes[i] = cursor.getColumnIndexOrThrow(columnNames[i]);
            }
        } else {
            // With a null cursor the range is empty, so get never reaches the column lookups.
            this.columnIndexes = null;
        }
    }

    @Override
    public int getSize() {
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public Object get(@IntRange(from = 0) int index) {
        if (isWithinBound(index)) {
            // Turns the adapter position into a cursor row: with offset 3, position 5 reads row 2.
            cursor.moveToPosition(index - offset);

            int addressComponentId = cursor.getInt(columnIndexes[0]);
            String label = cursor.getString(columnIndexes[1]);
            // The type column is passed on as the chip label.
            String chipLabel = cursor.getString(columnIndexes[2]);

            AddressComponentAutoCompletable addressComponentAutoCompletable = new AddressComponentAutoCompletable(
                    addressComponentId, type, label, chipLabel);
            return addressComponentAutoCompletable;
        }
        return null;
    }

    @Override
    public boolean isWithinBound(@IntRange(from = 0) int index) {
        return (index >= low) && (index < high);
    }

    @Override
    public void bind(AddressComponentAdapter.AddressComponentTextItemViewHolder viewHolder) {
        // We need move the cursor to the position specified by the index.
        Context context = viewHolder.itemView.getContext();
        // bind works from the holder's adapter position rather than an index argument; the adapter
        // calls it only after isWithinBound matched that position.
        int position = viewHolder.getAdapterPosition() - offset;
        // The row within this collection, not the adapter position, drives the shading below: rows
        // 0, 2, 4 are tinted, so every section starts with a tinted row whatever its offset.
        cursor.moveToPosition(position);

        // Alternate the background color of the rows
        if (position % 2 == 0)
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNk22));
        else
            viewHolder.itemView.setBackground(null);

        // Pass value to view holder
        viewHolder.labelTextView.setText(cursor.getString(columnIndexes[1]));

        // Apply logo according to type of autocomplete
        String chipLabel = cursor.getString(columnIndexes[2]);
        // Rows whose type column reads "guide" get the logo icon; all others get the location
        // icon.
        if (chipLabel.equals("guide"))
            viewHolder.iconImageView.setImageResource(R.drawable.ic_teldelio_logo_small);
        else
            viewHolder.iconImageView.setImageResource(R.drawable.ic_location_white);
    }

    @Override
    public int getLayout() {
        // This layout id doubles as the view type, which the adapter inflates and pairs with
        // AddressComponentTextItemViewHolder.
        return R.layout.address_component_result_item;
    }
}
