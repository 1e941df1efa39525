/*
 * Renders a mixed list of Item objects, where each item's layout resource id doubles as its view
 * type. getItemViewType returns the layout, onCreateViewHolder inflates that same id and picks the
 * matching holder, and onBindViewHolder lets the item bind itself. Holders for clickable rows
 * receive the Interactions object, so setInteractions should be called before the list first
 * creates them.
 */
package se.teldelio.android.ui.activity.article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ArticleItem;
import se.teldelio.android.ui.recyclerview.item.ContentShowMapItem;
import se.teldelio.android.ui.recyclerview.item.HeadlineItem;
import se.teldelio.android.ui.recyclerview.item.LinkItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.ui.recyclerview.item.ToolbarItem;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 until setData supplies rows.
     */
    private List<Item> items;
    private ArticleContract.Interactions interactions;

    public ArticleAdapter() {
        items = new ArrayList<>();
    }

    public void setInteractions(ArticleContract.Interactions interactions) {
        this.interactions = interactions;
    }

    /**
     * Keeps the caller's list reference, so later changeData calls write into that same list.
     */
    public void setData(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Overwrites data.size() entries starting at startIndex; for example, startIndex 2 with three
     * items replaces positions 2, 3 and 4 and reports the range (2, 3). The range must lie within
     * the current list, or List.set throws IndexOutOfBoundsException; an empty data list changes
     * nothing.
     */
    public void changeData(List<Item> data, int startIndex) {
        // Replace items in original list, starting at startIndex position
        for (int i = startIndex, j = 0; i < startIndex + data.size(); i++, j++) {
            items.set(i, data.get(j));
        }
        notifyItemRangeChanged(startIndex, data.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layout, parent, false);
        RecyclerView.ViewHolder vh = null;
        switch (layout) {
            case R.layout.rv_item_article:
                vh = new ArticleItem.ViewHolder(view);
                break;
            case R.layout.rv_item_site_vicinity_site:
                vh = new SiteVicinitySiteItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_headline:
                vh = new HeadlineItem.ViewHolder(view);
                break;
            case R.layout.rv_item_content_show_map:
                vh = new ContentShowMapItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_link:
                vh = new LinkItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_pdf:
                vh = new PdfItem.ViewHolder(view, interactions);
                break;
            case R.layout.rv_item_toolbar:
                vh = new ToolbarItem.ViewHolder(view, interactions);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each item fills the holder created for its own layout, so the item and holder types must
        // match by layout id.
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
