/*
 * Displays a mixed list of Item objects, using each item's layout resource id as its view type.
 * onCreateViewHolder inflates that layout and picks the matching ViewHolder class, and
 * onBindViewHolder lets the item bind itself to the holder. updateData swaps the list and
 * refreshes all rows.
 */
package se.teldelio.android.ui.activity.tripsdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.FactsItem;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.NkListDetailDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.NkListingItem;
import se.teldelio.android.ui.recyclerview.item.NkListingWithDescriptionItem;

public class NkTripsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so the list shows nothing until the first updateData.
     */
    private List<Item> items = new ArrayList<>();
    private NkTripsDetailContract.Interactions interactions;

    public NkTripsDetailAdapter(@NonNull NkTripsDetailContract.Interactions interactions) {
        this.interactions = interactions;
    }

    public void updateData(@NonNull List<Item> list) {
        this.items = list;
        // A full refresh without per-item change events, so no item animations run.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the view type is a layout id, it can be inflated directly before the switch
        // chooses a holder.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder viewHolder = null;

        // The listing, listing-with-description and map holders receive interactions so their
        // clicks reach the presenter. The description and facts holders take only the view.
        switch (viewType) {
            case R.layout.rv_item_nk_listing_with_description:
                viewHolder = new NkListingWithDescriptionItem.ViewHolder(itemLayoutView, interactions);
                break;
            case R.layout.rv_item_nk_listing:
                viewHolder = new NkListingItem.ViewHolder(itemLayoutView, interactions);
                break;
            case R.layout.rv_item_map:
                viewHolder = new MapItem.ViewHolder(itemLayoutView, interactions);
                break;
            case R.layout.rv_item_nk_list_detail_description:
                viewHolder = new NkListDetailDescriptionItem.ViewHolder(itemLayoutView);
                break;
            case R.layout.rv_item_facts:
                viewHolder = new FactsItem.ViewHolder(itemLayoutView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Item item = items.get(position);
        item.bind(viewHolder);
    }

    @Override
    public int getItemViewType(int position) {
        Item item = items.get(position);
        // The layout id returned here is the viewType that onCreateViewHolder receives, so it has
        // to match one of the switch cases.
        return item.getLayout();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
