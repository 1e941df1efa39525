/*
 * One-row section header for the search suggestion list, covering only its own adapter position,
 * offset. It gives its Type as the row's value, so a click on it carries no AutoCompletable, and
 * binds by writing the type's label into the header layout.
 */
package se.teldelio.android.ui.activity.searchtext;

import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.CollectionItem;

/**
 * A one-row collection: the header of the section that follows it.
 */
public class HeaderItem implements CollectionItem<RecyclerView.ViewHolder> {

    /**
     * Each constant carries the Swedish text shown in the header row.
     */
    public enum Type {
        SWEDEN("Sverige"),
        LATEST("Senaste"),
        NEARBY_COUNTIES("Län i närheten"),
        NEARBY_GUIDES("Guider i närheten"),
        COUNTIES("Län"),
        GUIDES("Guider"),
        SUGGESTIONS("Förslag"),
        ACTIVITIES("Aktiviteter"),
        ACCESSIBILITY("Tillgänglighet"),
        FACILITIES("Faciliteter"),
        SITES("Platser");

        private final String label;

        Type(String label) {
            this.label = label;
        }
    }

    private final int offset;
    private final Type type;

    public HeaderItem(@IntRange(from = 0) int offset, Type type) {
        this.offset = offset;
        this.type = type;
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public Object get(@IntRange(from = 0) int index) {
        // Returns null for any other position, so the adapter's instanceof check drops clicks on
        // headers.
        return isWithinBound(index) ? type : null;
    }

    @Override
    public boolean isWithinBound(@IntRange(from = 0) int index) {
        // A header covers exactly one position; with offset 4, only index 4 belongs to it.
        return index == offset;
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {
        TextView labelTextView = viewHolder.itemView.findViewById(R.id.label_text_view);
        labelTextView.setText(type.label);
    }

    @Override
    public int getLayout() {
        return R.layout.search_text_result_header_item;
    }
}
