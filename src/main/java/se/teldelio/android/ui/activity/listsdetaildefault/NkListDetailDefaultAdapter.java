/*
 * Shows a mixed list of rows in a RecyclerView, where each item supplies its own layout resource
 * and binds itself to a holder. The layout id returned by getItemViewType is also the view type,
 * so onCreateViewHolder inflates it directly and picks the holder class by comparing it. Holders
 * receive the shared interactions object for their click callbacks.
 */
package se.teldelio.android.ui.activity.listsdetaildefault;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;

public class NkListDetailDefaultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Item> items = new ArrayList<>();
    private NkListsDetailDefaultContract.Interactions interactions;

    public NkListDetailDefaultAdapter(NkListsDetailDefaultContract.Interactions interactions) {
        this.interactions = interactions;
    }

    public void updateData(List<Item> items) {
        // Keeps the caller's list by reference and redraws every row, since no per-item difference
        // is computed.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.rv_item_site_vicinity_site:
                return new SiteVicinitySiteItem.ViewHolder(view, interactions);
            case R.layout.rv_item_map:
                return new MapItem.ViewHolder(view, interactions);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        items.get(position).bind(viewHolder);
    }

    @Override
    public int getItemViewType(int position) {
        // Using the layout resource id as the view type lets onCreateViewHolder inflate and switch
        // on the same value.
        return items.get(position).getLayout();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
