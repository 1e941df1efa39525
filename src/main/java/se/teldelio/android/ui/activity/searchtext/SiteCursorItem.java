/*
 * Presents a site-search Cursor as a contiguous block of rows in the search list, starting at a
 * fixed offset. Column indexes are looked up once at construction. Adapter positions are turned
 * into cursor rows by subtracting the offset, both to build a SiteAutoCompletable in get and to
 * fill a view holder in bind. The item owns the cursor until dispose closes it.
 */
package se.teldelio.android.ui.activity.searchtext;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.data.autocomplete.SiteAutoCompletable;
import se.teldelio.android.data.icon.IconRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.CollectionItem;

public class SiteCursorItem implements CollectionItem<SearchAdapter.SearchTextItemViewHolder> {

    /** Names of the cursor columns read by this item */
    private String [] columnNames = {"_id", "name", "type", "type_icon", "organization_id"};

    /** Cached indexes of {@link #columnNames} in the cursor */
    private int [] columnIndexes;

    /** Offset to where these items appear */
    private final int offset;

    /** The lower bound of items that we contain */
    private final int low;

    /** The higher bound of items that we contain */
    private final int high;

    private final Cursor cursor;

    private final AutoCompletable.Type type;

    public SiteCursorItem(int offset, Cursor cursor, AutoCompletable.Type type) {
        this.type = type;

        this.cursor = cursor;
        this.offset = offset;
        this.low = offset;

        // getSize reads cursor.getCount once here, so the bounds are fixed at construction; for
        // example, offset 6 and 4 rows cover positions 6 through 9.
        this.high = this.offset + getSize();

        findColumns(cursor, columnNames);
    }

    public void dispose() {
        if (cursor != null)
            cursor.close();
    }

    private void findColumns(Cursor cursor, String[] columnNames) {
        if (cursor != null) {
            int N = columnNames.length;

            // Reuses the existing index array when its length already matches; a null cursor sets
            // the indexes to null.
            if (columnIndexes == null || columnIndexes.length != N)
                columnIndexes = new int[N];

            for (int i = 0; i < N; i++)
                columnIndexes[i] = cursor.getColumnIndexOrThrow(columnNames[i]);
        } else {
            columnIndexes = null;
        }
    }

    @Override public int getSize() {return cursor != null ? cursor.getCount() : 0;}
    @Override public int getOffset() { return offset; }

    @Override
    public Object get(int position) {
        // Positions outside [low, high) return null; inside, for example with offset 6, position 8
        // reads cursor row 2.
        if (isWithinBound(position)) {
            cursor.moveToPosition(position - offset);
            int id       = cursor.getInt(columnIndexes[0]);
            String label = cursor.getString(columnIndexes[1]);
            return new SiteAutoCompletable(type, id, label);
        }
        return null;
    }

    @Override public boolean isWithinBound(int position) { return position >= low && position < high; }

    @Override
    public @LayoutRes int getLayout() { return R.layout.search_text_result_item; }

    @Override
    public void bind(SearchAdapter.SearchTextItemViewHolder holder) {
        Context context = holder.itemView.getContext();
        int adapterPosition = holder.getAdapterPosition();
        int cursorPosition = adapterPosition - offset;
        cursor.moveToPosition(cursorPosition);
        // Even rows get a tint and odd rows have their background cleared explicitly, because a
        // recycled view may still carry the tint from an earlier row.
        if (cursorPosition % 2 == 0)
            holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.colorNk23));
        else
            holder.itemView.setBackground(null);

        holder.labelTextView.setText(cursor.getString(columnIndexes[1]));

        // Enum valueOf throws IllegalArgumentException if the stored type string is not an exact
        // BaseSite.Type constant name.
        BaseSite.Type siteType  = BaseSite.Type.valueOf(cursor.getString(columnIndexes[2]));
        String typeIcon         = cursor.getString(columnIndexes[3]);
        int organizationId      = cursor.getInt(columnIndexes[4]);

        IconRepository iconRepository = Injection.provideIconRepository(context);

        holder.iconImageView.setImageDrawable(iconRepository.getIcon(organizationId, siteType, typeIcon));
    }
}
