/*
 * Backs the news list with a list of Item objects. Each Item reports its layout resource as the
 * view type; onCreateViewHolder inflates that layout and picks the matching view holder, and
 * onBindViewHolder lets the item bind itself. Holders for clickable rows are given the
 * interactions object, so setInteractions must be called before the list is first laid out.
 */
package se.teldelio.android.ui.activity.news;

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
import se.teldelio.android.ui.recyclerview.item.NewsItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.ui.recyclerview.item.ToolbarItem;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Item> items = new ArrayList<>();
    private NewsContract.Interactions interactions;

    public void setInteractions(NewsContract.Interactions interactions) {
        this.interactions = interactions;
    }

    public void setData(List<Item> items) {
        // Keeps the caller's list itself, so a later changeData writes into that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void changeData(List<Item> items, int start) {
        // Example: with start 2 and three new items, positions 2, 3 and 4 are overwritten and a
        // change of three items from position 2 is reported. start plus the new count must not
        // exceed the current size, or List.set throws IndexOutOfBoundsException.
        int k = 0;
        for (int i = start; i < items.size() + start; i++) {
            this.items.set(i, items.get(k));
            k++;
        }
        notifyItemRangeChanged(start, items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout resource id, so it can be inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // A layout missing from the switch leaves the holder null.
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case R.layout.rv_item_content_show_map:
                vh = new ContentShowMapItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_headline:
                vh = new HeadlineItem.ViewHolder(view);
                break;
            case R.layout.rv_item_link:
                vh = new LinkItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_news:
                vh = new NewsItem.ViewHolder(view);
                break;
            case R.layout.rv_item_pdf:
                vh = new PdfItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_site_vicinity_site:
                vh = new SiteVicinitySiteItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_toolbar:
                vh = new ToolbarItem.ViewHolder(view, interactions);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        items.get(position).bind(viewHolder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id ties view type to layout, so items that share a layout also
        // share recycled holders.
        return items.get(position).getLayout();
    }
}
