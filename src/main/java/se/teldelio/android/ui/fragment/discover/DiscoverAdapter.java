/*
 * Shows a mixed vertical list of Item rows for the discover screen. Each item's getLayout() value
 * is a layout resource id that acts as both the RecyclerView view type and the layout to inflate.
 * onCreateViewHolder inflates that layout, then switches on the same id to pick the matching
 * ViewHolder and hand it its listeners. Binding goes back to the item itself. The list is replaced
 * whole through setItems or changed one slot at a time through updateItem.
 */
package se.teldelio.android.ui.fragment.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.GuideItemClickListener;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ArticlesItem;
import se.teldelio.android.ui.recyclerview.item.CategoryItem;
import se.teldelio.android.ui.recyclerview.item.GuideEventsItem;
import se.teldelio.android.ui.recyclerview.item.GuideHeaderItem;
import se.teldelio.android.ui.recyclerview.item.GuideIntroItem;
import se.teldelio.android.ui.recyclerview.item.GuideNewsItem;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.NearbyGuideItem;
import se.teldelio.android.ui.recyclerview.item.NearbyTripsAndListsItem;
import se.teldelio.android.ui.recyclerview.item.PagesItem;
import se.teldelio.android.ui.recyclerview.item.ToursItem;

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to every holder that reports clicks. DiscoverContract.Interactions extends the
     * listener interfaces of all row types, so this one object can fill more than one listener
     * slot, which is why several holders receive it twice.
     */
    private final DiscoverContract.Interactions interactions;
    /**
     * Only the nearby-guide holder gets this listener.
     */
    private final GuideItemClickListener guideItemCl;
    /**
     * Starts empty rather than null, so getItemCount returns 0 before the first setItems call.
     */
    private List<Item> items = new ArrayList<>();

    public DiscoverAdapter(DiscoverContract.Interactions interactions, GuideItemClickListener guideItemCl) {
        this.interactions = interactions;
        this.guideItemCl = guideItemCl;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row.
     */
    public void setItems(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size-1 of the current list, otherwise List.set throws
     * IndexOutOfBoundsException; only that one row is rebound.
     */
    public void updateItem(Item item, int position) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    // Create new views (invoked by the layoutManager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, @LayoutRes int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        RecyclerView.ViewHolder vh = null;

        // A new Item type needs a case here whose layout id equals its getLayout() value.
        switch (viewType) {
            case R.layout.rv_item_guide_header_4:
                vh = new GuideHeaderItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_category:
                vh = new CategoryItem.ViewHolder(view, interactions, interactions);
                break;
            case R.layout.rv_item_map:
                vh = new MapItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_guide_news:
                vh = new GuideNewsItem.ViewHolder(view, interactions, interactions);
                break;
            case R.layout.rv_item_guide_events:
                vh = new GuideEventsItem.ViewHolder(view, interactions, interactions);
                break;
            case R.layout.rv_item_nearby_guide:
                vh = new NearbyGuideItem.ViewHolder(view, interactions, guideItemCl);
                break;
            case R.layout.rv_item_articles:
                vh = new ArticlesItem.ViewHolder(view, interactions, interactions);
                break;
            case R.layout.rv_item_tours:
                vh = new ToursItem.ViewHolder(view, interactions, interactions);
                break;
            case R.layout.rv_item_pages:
                vh = new PagesItem.ViewHolder(view, interactions, interactions);
                break;
            case R.layout.rv_item_nearby_trips_and_lists:
                vh =  new NearbyTripsAndListsItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_guide_intro:
                vh = new GuideIntroItem.ViewHolder(view);
                break;

        }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // RecyclerView passes a holder created for the view type this position reported, so each
        // item binds a holder built from its own layout.
        items.get(position).bind(holder);
    }

    @Override
    public int getItemViewType(final int position) {

        // items is null only after setItems(null) was called; the message carries the position,
        // e.g. "items cannot be null position: 3".
        if (items == null) {
            throw new IllegalStateException("items cannot be null" + " position: " + position);
        }

        return items.get(position).getLayout();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
