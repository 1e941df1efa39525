/*
 * Lays out a list of CollectionItem blocks, headers and suggestion lists, one after another in one
 * RecyclerView. Each adapter position belongs to the first block whose isWithinBound accepts it,
 * and that block gives the layout, binds the row and resolves clicks. The blocks' offsets must
 * match their order and sizes, because nothing here computes offsets. A click on a suggestion goes
 * from the view holder, through a position-based listener, to the caller's
 * SearchTextItemClickListener.
 */
package se.teldelio.android.ui.activity.searchtext;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.ui.CollectionItem;
import se.teldelio.android.ui.ListItemClickListener;

/**
 * Adapter that feeds the toolbar's recycler view with search text suggestions.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SearchTextItemClickListener {

        void onSearchTextItemClick(AutoCompletable autoCompletable);

    }

    private List<CollectionItem> items = new ArrayList<>();
    private final ListItemClickListener listItemClickListener;

    public SearchAdapter(final SearchTextItemClickListener searchTextItemClickListener) {
        // Turns a clicked position back into its value by finding the block that owns it.
        listItemClickListener = new ListItemClickListener() {
            @Override
            public void onListItemClick(int position) {
                for (CollectionItem item : items) {
                    if (item.isWithinBound(position)) {
                        Object clicked = item.get(position);
                        if (clicked instanceof AutoCompletable) {
                            searchTextItemClickListener.onSearchTextItemClick((AutoCompletable) clicked);
                        }
                        // Stops at the first owning block even when its value is not an
                        // AutoCompletable, so a header click ends here without a callback.
                        break;
                    }
                }
            }
        };
    }

    public void setItems(List<CollectionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Only suggestion rows get a holder that listens for clicks.
        if (viewType == R.layout.search_text_result_item) {
            return new SearchTextItemViewHolder(view, listItemClickListener);
        }
        // Every other layout, such as headers, gets a plain anonymous holder with no click
        // handling.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        for (CollectionItem item : items) {
            if (item.isWithinBound(position)) {
                item.bind(viewHolder);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The total is the sum of block sizes, for example a header (1) plus 4 suggestions gives
        // 5.
        int size = 0;
        for (CollectionItem item : items) {
            size += item.getSize();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        for (CollectionItem item : items) {
            if (item.isWithinBound(position)) {
                return item.getLayout();
            }
        }
        // Zero is returned only when no block owns the position, which happens when offsets and
        // sizes disagree.
        return 0;
    }

    public static class SearchTextItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ListItemClickListener listItemClickListener;

        public final ImageView iconImageView;
        public final TextView labelTextView;

        public SearchTextItemViewHolder(View itemView, ListItemClickListener listItemClickListener) {
            super(itemView);
            this.listItemClickListener = listItemClickListener;
            iconImageView = itemView.findViewById(R.id.iconImageView);
            labelTextView = itemView.findViewById(R.id.labelTextView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the current adapter position, which the listener maps back to a block.
            listItemClickListener.onListItemClick(getAdapterPosition());
        }
    }
}
