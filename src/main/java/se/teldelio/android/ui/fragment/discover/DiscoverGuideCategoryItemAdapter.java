/*
 * Binds a nested list of site rows that all share one click listener. Each item's getLayout() id
 * is its view type, and onCreateViewHolder builds a DiscoverSiteItem holder only for the
 * discover-site layout. The list is therefore meant to hold only items reporting that layout.
 * Binding is delegated to each item.
 */
package se.teldelio.android.ui.fragment.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.DiscoverSiteItem;

public class DiscoverGuideCategoryItemAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the constructor and never copied or modified here.
     */
    private final List<Item> items;
    private final DiscoverSiteItem.ClickListener clickListener;

    public DiscoverGuideCategoryItemAdapter(List<Item> items, DiscoverSiteItem.ClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, @LayoutRes int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case R.layout.rv_item_discover_site:
                vh = new DiscoverSiteItem.ViewHolder(view, clickListener);
                break;
            default:
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).bind(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id returned here arrives as viewType in onCreateViewHolder.
        return items.get(position).getLayout();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
