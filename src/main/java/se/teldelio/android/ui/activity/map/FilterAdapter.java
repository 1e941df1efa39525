/*
 * Shows the active map filters as a horizontal list whose rows can be of two kinds. Each Item
 * names its own layout resource, which serves both as the view type and as the layout to inflate.
 * The chosen holder receives the interactions passed in through setClickListener.
 */
package se.teldelio.android.ui.activity.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.MapAddressComponentFilterItem;
import se.teldelio.android.ui.recyclerview.item.MapFilterItem;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Item> items;

    /**
     * Each holder captures this value when it is created, so holders built before setClickListener
     * keep the value they got at that time; MapActivity sets it in setPresenter.
     */
    private MapContract.Interactions interactions;

    public void setClickListener(MapContract.Interactions interactions) {
        this.interactions = interactions;
    }

    public void setData(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType
    ) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(viewType, parent, false);

        RecyclerView.ViewHolder viewHolder = null;

        // viewType is the layout id returned by getItemViewType, so it picks the holder class that
        // matches the layout just inflated.
        switch (viewType) {
            case R.layout.rv_item_map_address_component_filter:
                viewHolder = new MapAddressComponentFilterItem.ViewHolder(
                        view,
                        interactions
                );
                break;
            case R.layout.rv_item_map_filter:
                viewHolder = new MapFilterItem.ViewHolder(
                        view,
                        interactions
                );
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        items.get(position).bind(viewHolder);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayout();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
