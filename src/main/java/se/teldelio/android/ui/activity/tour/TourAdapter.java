/*
 * Shows a mixed list of row items, each of which supplies its own layout resource and binds its
 * own view holder. The layout id returned by getItemViewType also serves as the view type, so
 * onCreateViewHolder inflates that layout and picks the matching holder class. Holders that react
 * to taps get the interactions object, so it must be set before the first holder is created.
 */
package se.teldelio.android.ui.activity.tour;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ContentShowMapItem;
import se.teldelio.android.ui.recyclerview.item.HeadlineItem;
import se.teldelio.android.ui.recyclerview.item.LinkItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.ui.recyclerview.item.ToolbarItem;
import se.teldelio.android.ui.recyclerview.item.TourItem;

public class TourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The handler passed to clickable holders; the activity sets it before any data arrives.
     */
    private TourContract.Interactions interactions;
    private List<Item> items = new ArrayList<>();

    public void setInteractions(TourContract.Interactions interactions) {
        this.interactions = interactions;
    }

    public void setData(List<Item> items) {
        // The caller's list itself is kept, not a copy, so later changeData calls write into that
        // same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void changeData(List<Item> items, int startPosition) {
        // Example: with 10 rows, startPosition 4 and 3 new items, positions 4, 5 and 6 take source
        // items 0, 1 and 2. startPosition plus the new count must not exceed the current size,
        // because set only replaces.
        for (int destinationPosition = startPosition, sourcePosition = 0; destinationPosition < (items.size() + startPosition); destinationPosition ++, sourcePosition ++) {
            this.items.set(destinationPosition, items.get(sourcePosition));
        }
        // Only the replaced range is redrawn, so the other rows keep their views.
        notifyItemRangeChanged(startPosition, items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type is a layout resource id, so it can be inflated directly.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);

        switch (viewType) {
            case R.layout.rv_item_tour:
                return new TourItem.ViewHolder(view);
            case R.layout.rv_item_content_show_map:
                return new ContentShowMapItem.ViewHolder(view, interactions);
            case R.layout.rv_item_site_vicinity_site:
                return new SiteVicinitySiteItem.ViewHolder(view, interactions);
            case R.layout.rv_item_pdf:
                return new PdfItem.ViewHolder(view, interactions);
            case R.layout.rv_item_link:
                return new LinkItem.ViewHolder(view, interactions);
            case R.layout.rv_item_headline:
                return new HeadlineItem.ViewHolder(view);
            case R.layout.rv_item_toolbar:
                return new ToolbarItem.ViewHolder(view, interactions);
            default:
                break;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        items.get(position).bind(viewHolder);
    }

    @Override
    public int getItemCount() { return items.size(); }

    /**
     * Two item classes that return the same layout would share one holder type.
     */
    @Override
    public int getItemViewType(int position) { return items.get(position).getLayout(); }
}
