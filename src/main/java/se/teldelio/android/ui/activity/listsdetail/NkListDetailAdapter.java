/*
 * Shows a mixed list of Item objects in a RecyclerView, where each Item supplies its own layout
 * and binds itself. The adapter only turns a layout id into the matching ViewHolder and passes the
 * shared Interactions object to the holders that report clicks.
 */
package se.teldelio.android.ui.activity.listsdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.NkListDetailDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.NkListDetailUserItem;
import se.teldelio.android.ui.recyclerview.item.NkListingItem;
import se.teldelio.android.ui.recyclerview.item.NkListingWithDescriptionItem;

public class NkListDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Starts empty so getItemCount returns 0 before the first updateData; the list passed in later
     * is kept by reference.
     */
    private List<Item> items = new ArrayList<>();
    private NkListsDetailContract.Interactions interactions;

    public NkListDetailAdapter(NkListsDetailContract.Interactions interactions) {
        this.interactions = interactions;
    }

    /**
     * Swaps the whole list and redraws every row; there is no per-row diffing, so each reload
     * rebinds all items.
     */
    public void updateData(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Get layout
        View recyclerViewItem = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        //Create ViewHolder
        RecyclerView.ViewHolder viewHolder = null;
        // The view type is the layout resource id returned by Item.getLayout, so it serves both as
        // the layout to inflate and as the key for choosing the holder class; the description
        // holder is the only one built without the interactions callback.
        switch (viewType) {
            case R.layout.rv_item_nk_list_detail_user:
                viewHolder = new NkListDetailUserItem.ViewHolder(recyclerViewItem, interactions);
                break;
            case R.layout.rv_item_nk_list_detail_description:
                viewHolder = new NkListDetailDescriptionItem.ViewHolder(recyclerViewItem);
                break;
            case R.layout.rv_item_map:
                viewHolder = new MapItem.ViewHolder(recyclerViewItem, interactions);
                break;
            case R.layout.rv_item_nk_listing_with_description:
                viewHolder = new NkListingWithDescriptionItem.ViewHolder(recyclerViewItem, interactions);
                break;
            case R.layout.rv_item_nk_listing:
                viewHolder = new NkListingItem.ViewHolder(recyclerViewItem, interactions);
                break;
        }

        return viewHolder;
    }

    /**
     * Binding is delegated to the Item at this position, whose holder was created from that same
     * Item's layout id.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //Hand over to itemType
        items.get(position).bind(holder);
    }

    @Override
    public int getItemViewType(int position) {
        //Hand over to itemType
        return items.get(position).getLayout();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
