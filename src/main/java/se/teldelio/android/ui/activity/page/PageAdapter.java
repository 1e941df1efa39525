/*
 * Adapts a list of Item objects to a RecyclerView, using each item's layout resource id as its
 * view type. onCreateViewHolder inflates that layout and picks the matching ViewHolder class.
 * Holder types that react to clicks are given the shared Interactions object. onBindViewHolder
 * then lets the item fill its holder. setData replaces the items wholesale, while changeData
 * replaces only part of them.
 */
package se.teldelio.android.ui.activity.page;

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
import se.teldelio.android.ui.recyclerview.item.PageItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.ui.recyclerview.item.ToolbarItem;

/**
 * {@link RecyclerView.Adapter} for {@link se.teldelio.android.ui.recyclerview.Item}s
 */
public class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Item> items = new ArrayList<>();
    /**
     * Must be set before the first holder is created, because holders receive it at construction.
     */
    private PageContract.Interactions interactions;

    public void setInteractions(PageContract.Interactions interactions) {
        this.interactions = interactions;
    }

    public void setData(List<Item> items) {
        // Keeps the caller's list reference itself, so later changeData writes go into that same
        // list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void changeData(List<Item> items, int firstIndex) {
        // Overwrites positions firstIndex through firstIndex plus size minus 1; for example,
        // firstIndex 3 with two items sets positions 3 and 4 and notifies the range (3, 2). The
        // range must lie inside the current list, since List.set throws IndexOutOfBoundsException
        // otherwise, and the list must support set.
        int i = firstIndex;
        for(int j = 0; i < firstIndex + items.size(); i++, j++){
            this.items.set(i, items.get(j));
        }
        notifyItemRangeChanged(firstIndex, items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is a layout id returned by getItemViewType, so it can be inflated directly.
        View view = inflater.inflate(viewType, parent, false);

        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case R.layout.rv_item_headline:
                // Headline and page holders are built without the interactions object.
                holder = new HeadlineItem.ViewHolder(view);
                break;
            case R.layout.rv_item_page:
                holder = new PageItem.ViewHolder(view);
                break;
            case R.layout.rv_item_pdf:
                holder = new PdfItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_link:
                holder = new LinkItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_toolbar:
                holder = new ToolbarItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_site_vicinity_site:
                holder = new SiteVicinitySiteItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_content_show_map:
                holder = new ContentShowMapItem.ViewHolder(view, interactions);
                break;
            default:
                holder = null;
                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).bind(holder);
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
