/*
 * Feeds the report's image row from a list of Item objects, each of which names its own layout
 * resource, and that id doubles as the view type. updateData diffs the new list against the
 * current one with ReportImagesItemDiffCallback and dispatches fine-grained change events.
 * onCreateViewHolder inflates the layout named by the view type, picks the matching holder class
 * and passes it the shared interactions, and onBindViewHolder lets the item bind itself.
 * setInteractions should be called before holders are created, because each holder receives the
 * field's value at creation.
 */
package se.teldelio.android.ui.activity.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemAdd;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemAddedThumbnail;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemCapture;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemClose;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemGet;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemThumbnail;

/**
 * The Adapter for the reportImagesRecyclerView
 */
public class ReportImagesItemAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed to each new view holder by value; holders created while this is null get null and
     * never see a later setInteractions call.
     */
    private ReportContract.Interactions interactions;
    /**
     * The adapter's own list: updateData copies the new items into it rather than keeping the
     * caller's list, so later edits to that list do not reach the adapter.
     */
    private List<Item> items = new ArrayList<>();

    /**
     * @param interactions the interactions
     */
    public void setInteractions(ReportContract.Interactions interactions) {
        this.interactions = interactions;
    }

    /**
     * Gets the new items and compares with the old items w the diffCallback
     *
     * @param newItems the new items
     */
    public void updateData(List<Item> newItems) {
        // The diff is computed synchronously while items still holds the old contents, because the
        // callback receives this same list object; clearing first would compare the new list
        // against itself. The arguments are passed new list first, old list second.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                new ReportImagesItemDiffCallback(newItems, this.items));
        items.clear();
        items.addAll(newItems);
        // Dispatched after the swap so that the RecyclerView, when it reacts to the notifications,
        // reads the new contents.
        result.dispatchUpdatesTo(this);
    }

    /**
     * @param parent   the parent ViewGroup
     * @param viewType the viewType from the List<Item>
     * @return the view holder for the layout, or null for an unknown layout
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // viewType is a layout resource id, because getItemViewType returns the item's layout, so
        // it can be inflated directly. attachToRoot is false because the RecyclerView attaches the
        // view itself.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case R.layout.rv_item_report_images_add:
                holder = new ReportImagesItemAdd.ViewHolder(itemView, interactions);
                break;
            case R.layout.rv_item_report_images_thumbnail:
                holder = new ReportImagesItemThumbnail.ViewHolder(itemView, interactions);
                break;
            case R.layout.rv_item_report_images_capture:
                holder = new ReportImagesItemCapture.ViewHolder(itemView, interactions);
                break;
            case R.layout.rv_item_report_images_get:
                holder = new ReportImagesItemGet.ViewHolder(itemView, interactions);
                break;
            case R.layout.rv_item_report_images_close:
                holder = new ReportImagesItemClose.ViewHolder(itemView, interactions);
                break;
            case R.layout.rv_item_report_images_added_thumbnail:
                holder = new ReportImagesItemAddedThumbnail.ViewHolder(itemView, interactions);
                break;
        }
        return holder;
    }

    /**
     * @param holder   the VH
     * @param position pos in RV
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class always fits the item, because its view type came from this same
        // item's layout.
        items.get(position).bind(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * @param position pos in RV
     * @return item.getLayout
     */
    @Override
    public int getItemViewType(int position) {
        // Using the layout id as the view type ties holders to layouts: for example, every item
        // laid out with rv_item_report_images_thumbnail shares and recycles
        // ReportImagesItemThumbnail.ViewHolder instances.
        return items.get(position).getLayout();
    }
}
