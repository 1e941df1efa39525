/*
 * Shows the detail rows as a RecyclerView, where each Item supplies both its layout id and its own
 * binding. The layout id doubles as the view type, so creating a holder means inflating that id
 * and picking the matching holder class. The presenter-backed Interactions are passed only to the
 * map and site row holders.
 */
package se.teldelio.android.ui.activity.xlistdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.FactsItem;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.NkListDetailDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.XListDetailDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.XListSiteItem;

public class XListDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so counting and binding work before the first update.
     */
    private List<Item> items = new ArrayList<>();
    private XListDetailContract.Interactions interactions;

    public XListDetailAdapter(XListDetailContract.Interactions interactions) {
        this.interactions = interactions;
    }

    public void updateData(List<Item> items) {
        // Keeps the caller's list rather than a copy and redraws every row, since no finer change
        // notice is sent.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id taken from getItemViewType, so it can be inflated
        // directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        RecyclerView.ViewHolder viewHolder = null;

        // Only these five layouts get a holder; any other view type leaves viewHolder null.
        switch (viewType){
            case R.layout.rv_item_facts:
                viewHolder = new FactsItem.ViewHolder(view);
                break;
            case R.layout.rv_item_x_list_detail_description:
                viewHolder = new XListDetailDescriptionItem.ViewHolder(view);
                break;
            case R.layout.rv_item_nk_list_detail_description:
                viewHolder = new NkListDetailDescriptionItem.ViewHolder(view);
                break;
            case R.layout.rv_item_map:
                viewHolder = new MapItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_x_list_site:
                viewHolder = new XListSiteItem.ViewHolder(view, interactions);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each item fills its own holder, so holder types must match the layout the item reported
        // for this position.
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
