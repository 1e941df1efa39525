package se.teldelio.android.ui.activity.addresscomponent;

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
 * Adapter that will feed the recycler view with auto complete texts.
 */
public class AddressComponentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sections laid end to end, each covering adapter positions from its offset up to offset +
     * size. The list is kept by reference, not copied.
     */
    private List<CollectionItem> items = new ArrayList<>();
    private final ListItemClickListener listItemClickListener;
    private final AddressComponentContract.ClickListener addressComponentClickListener;

    public AddressComponentAdapter(AddressComponentContract.ClickListener addressComponentClickListener) {
        this.addressComponentClickListener = addressComponentClickListener;

        // A click on a list item will be handled here.
        listItemClickListener = new ListItemClickListener() {
            @Override
            public void onListItemClick(int listIndex) {
                handleOnListItemClick(listIndex);
            }
        };
    }

    /*
        Replaces the collections that are shown and reloads the list.
     */
    public void setItems(List<CollectionItem> items) {
        // The presenter passes the same list object every time and refills it in place, so
        // notifyDataSetChanged must follow every refill.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Display layout according to certain view type
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The view type is the layout resource id from getItemViewType, so it serves as both the
        // inflate id and the switch key.
        switch (viewType) {
            case R.layout.address_component_result_item:
                return new AddressComponentTextItemViewHolder(view, listItemClickListener);
            case R.layout.search_text_result_header_item:
                return new AddressComponentTextHeaderItemViewHolder(view);
            default:
                return null;
        }
    }

    /*
        Find the collection that holds the position and let it bind the view holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Offsets are chained, so sections do not overlap and the first match is the only match.
        for (CollectionItem item : items) {
            if (item.isWithinBound(i)) {
                item.bind(viewHolder);
                break;
            }
        }
    }

    /*
        The number of rows is the sum of the sizes of all collections.
     */
    @Override
    public int getItemCount() {
        // For example, sections of sizes 1 and 4 give 5 rows.
        return getSize();
    }

    private int getSize() {
        int size = 0;
        for (CollectionItem item : items) {
            size += item.getSize();
        }
        return size;
    }

    @Override
    public int getItemViewType(int i) {
        for (CollectionItem item : items) {
            if (item.isWithinBound(i)) {
                return item.getLayout();
            }
        }
        // 0 is returned when no section covers the position.
        return 0;
    }

    /*
        Pass the clicked item on to the address component click listener
     */
    private void handleOnListItemClick(int listIndex) {
        // Only result rows register a click listener, so listIndex normally falls inside a result
        // section, whose get returns an AutoCompletable.
        for (CollectionItem item : items) {
            if (item.isWithinBound(listIndex)) {
                addressComponentClickListener.onAddressComponentClick((AutoCompletable) item.get(listIndex));
                break;
            }
        }
    }

    /*
        Section header
     */
    public static class AddressComponentTextHeaderItemViewHolder extends RecyclerView.ViewHolder {
        public TextView labelTextView;

        public AddressComponentTextHeaderItemViewHolder(View itemView) {
            super(itemView);

            labelTextView = itemView.findViewById(R.id.label_text_view);
        }
    }

    /*
        For a particular address component
     */
    public static class AddressComponentTextItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        // Identify which item the user clicked on
        private ListItemClickListener listItemClickListener;

        public View itemView;
        public ImageView iconImageView;
        public TextView labelTextView;

        public AddressComponentTextItemViewHolder(View itemView, ListItemClickListener listItemClickListener) {
            super(itemView);

            // Add click listener
            this.listItemClickListener = listItemClickListener;

            this.itemView = itemView;
            iconImageView = itemView.findViewById(R.id.iconImageView);
            labelTextView = itemView.findViewById(R.id.labelTextView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // This can be RecyclerView.NO_POSITION (-1) while a layout is pending. No section
            // covers -1, so the click is then ignored.
            int clickedPosition = getAdapterPosition();
            listItemClickListener.onListItemClick(clickedPosition);
        }
    }
}
