/*
 * Shows a mixed list of Item rows, letting each item choose its own layout and bind itself. The
 * layout resource id returned by an item doubles as the view type, so onCreateViewHolder inflates
 * that layout and maps it to the matching holder. Interactive holders receive the shared
 * interactions object.
 */
package se.teldelio.android.ui.activity.listsedit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.NkListEditCheckboxItem;
import se.teldelio.android.ui.recyclerview.item.NkListEditItem;
import se.teldelio.android.ui.recyclerview.item.NkListEditSaveItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;

public class NkListsEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private NkListsEditContract.Interactions interactions;
    private List<Item> items = new ArrayList<>();

    public NkListsEditAdapter(NkListsEditContract.Interactions interactions) {
        this.interactions = interactions;
    }

    /**
     * Keeps the given list itself rather than a copy, and redraws every row.
     */
    public void updateData(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Swaps out only the last row: with seven rows, index 6 is replaced and rebound, and an empty
     * list is left alone.
     */
    public void updateLastItem(Item item) {
        int index = items.size()-1;
        if(index < 0) return;
        items.set(index, item);
        notifyItemChanged(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case R.layout.rv_item_site_vicinity_site:
                // Site rows are built without a listener, so only the edit, checkbox and save rows
                // report back.
                holder = new SiteVicinitySiteItem.ViewHolder(v, null);
                break;
            case R.layout.rv_item_nk_list_edit:
                holder = new NkListEditItem.ViewHolder(v, interactions);
                break;
            case R.layout.rv_item_nk_list_edit_checkbox:
                holder = new NkListEditCheckboxItem.ViewHolder(v, interactions);
                break;
            case R.layout.rv_item_nk_list_edit_save:
                holder = new NkListEditSaveItem.ViewHolder(v, interactions);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).bind(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is the view type, so items that share a layout share recycled holders.
        return items.get(position).getLayout();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
