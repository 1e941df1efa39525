/*
 * Renders the event screen's rows. Each Item supplies its layout id as the view type and binds its
 * own data, so the adapter only maps a layout id to the matching ViewHolder. Holders that react to
 * taps receive the click handler. setData replaces the whole list, while changeData overwrites a
 * run of rows in place without changing the list's size.
 */
package se.teldelio.android.ui.activity.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ContentShowMapItem;
import se.teldelio.android.ui.recyclerview.item.EventItem;
import se.teldelio.android.ui.recyclerview.item.HeadlineItem;
import se.teldelio.android.ui.recyclerview.item.LinkItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.ui.recyclerview.item.ToolbarItem;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holders receive this only when they are created, so it must be set before the first rows
     * appear.
     */
    private EventContract.Interactions interactions;
    private List<Item> items = new ArrayList<>();

    public void setInteractions(EventContract.Interactions interactions) {
        this.interactions = interactions;
    }

    public void setData(List<Item> items) {
        // Keeps the caller's list object itself, so later changeData calls write into that same
        // list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void changeData(List<Item> items, int position) {
        // Overwrites rows position to position+size-1 with the new items, in order. For example,
        // position 2 with three items replaces rows 2, 3 and 4. The whole range must lie inside
        // the current list, because List.set throws for an index past its end.
        for (int i = 0, pos = position; pos < position + items.size(); pos++, i++) {
            this.items.set(pos, items.get(i));
        }
        // Only the replaced range is notified, so the other rows are not rebound.
        notifyItemRangeChanged(position, items.size());
    }

    // The view type is the item's layout resource id
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        RecyclerView.ViewHolder viewHolder = null;
        // Each layout that an Item can return needs a case here to get its holder type.
        switch (layout) {
            case R.layout.rv_item_event:
                viewHolder = new EventItem.ViewHolder(v);
                break;
            case R.layout.rv_item_pdf:
                viewHolder = new PdfItem.ViewHolder(v, interactions);
                break;
            case R.layout.rv_item_link:
                viewHolder = new LinkItem.ViewHolder(v, interactions);
                break;
            case R.layout.rv_item_headline:
                viewHolder = new HeadlineItem.ViewHolder(v);
                break;
            case R.layout.rv_item_site_vicinity_site:
                viewHolder = new SiteVicinitySiteItem.ViewHolder(v, interactions);
                break;
            case R.layout.rv_item_toolbar:
                viewHolder = new ToolbarItem.ViewHolder(v, interactions);
                break;
            case R.layout.rv_item_content_show_map:
                viewHolder = new ContentShowMapItem.ViewHolder(v, interactions);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The Item fills the holder itself, so binding logic lives in each item class rather than
        // here.
        Item item = items.get(position);
        item.bind(viewHolder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayout();
    }

}
