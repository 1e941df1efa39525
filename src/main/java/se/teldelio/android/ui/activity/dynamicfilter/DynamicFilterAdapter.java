/*
 * Feeds filter rows into a RecyclerView, using each item's layout resource as its view type.
 * onCreateViewHolder inflates that layout and builds the matching holder, passing the shared click
 * listener to the clickable kinds. onBindViewHolder then lets each item bind itself into the
 * holder made for its layout.
 */
package se.teldelio.android.ui.activity.dynamicfilter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.activity.filter.HeaderFilterItem;
import se.teldelio.android.ui.recyclerview.Item;

public class DynamicFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @SuppressWarnings("unused")
    private static final String TAG = DynamicFilterAdapter.class.getSimpleName();

    private List<Item> items;
    private final DynamicFilterItem.ClickListener clickListener;

    public DynamicFilterAdapter(@Nullable DynamicFilterItem.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(@NonNull List<Item> items) {
        // The list is kept by reference, so flags toggled in its items show up on later binds.
        // notifyDataSetChanged rebinds every row.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType, so it can be inflated directly.
        // Passing false for attachToRoot lets RecyclerView add the view itself.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case R.layout.double_dynamic_filter_item:
                viewHolder = new DoubleDynamicFilterItem.ViewHolder(itemView, clickListener);
                break;
            case R.layout.single_dynamic_filter_item:
                viewHolder = new SingleDynamicFilterItem.ViewHolder(itemView, clickListener);
                break;
            case R.layout.filter_item_header_item:
                viewHolder = new HeaderFilterItem.ViewHolder(itemView);
                break;
            case R.layout.filter_item_wheelchair_tested_item:
                viewHolder = new WheelchairTestedFilterItem.ViewHolder(itemView, clickListener);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayout();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Item item = items.get(position);
        // The raw bind call works because the holder was created from this item's own layout, so
        // it is the holder type the item's bind expects.
        item.bind(viewHolder);
    }

    @Override
    public int getItemCount() {
        // Until setData runs the list is null, and the list shows no rows.
        return items == null ? 0 : items.size();
    }
}
