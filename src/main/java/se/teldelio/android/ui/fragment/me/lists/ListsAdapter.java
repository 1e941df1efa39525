/*
 * Shows a flat list of Item objects in a RecyclerView, each item giving its layout resource as its
 * view type. onCreateViewHolder inflates that layout and picks the default-list or custom-list
 * holder. onBindViewHolder lets the item fill the holder. updateData keeps the given list itself
 * and refreshes every row.
 */
package se.teldelio.android.ui.fragment.me.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.NkListCustomItem;
import se.teldelio.android.ui.recyclerview.item.NkListDefaultItem;

public class ListsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Item> items;
    private ListsContract.Interactions interactions;

    public ListsAdapter(@NonNull ListsContract.Interactions interactions) {
        items = new ArrayList<>();
        this.interactions = interactions;
    }

    public void updateData(@NonNull List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout ID. It is inflated unattached because RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder result = null;

        switch (viewType) {
            case R.layout.rv_item_nk_list_default:
                result = new NkListDefaultItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_nk_list_custom:
                // The same interactions object fills both listener parameters.
                // ListsContract.Interactions extends both NkListCustomItem.ClickListener and
                // NkListCustomItem.Adapter.ClickListener.
                result = new NkListCustomItem.ViewHolder(view, interactions, interactions);
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).bind(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayout();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
