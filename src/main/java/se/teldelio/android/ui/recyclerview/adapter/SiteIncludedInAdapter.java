/*
 * Shows a list of guides as small guide cards, inflating the same card layout for every row and
 * letting each Item bind its own data into the holder. A click that a row's holder reports as an
 * index is turned back into the Item at that index and forwarded as a guide id to the
 * GuideItemClickListener given to the constructor.
 */
package se.teldelio.android.ui.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.GuideItemClickListener;
import se.teldelio.android.ui.ListItemClickListener;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.GuideSmallItem;

public class SiteIncludedInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Item> items;

    private final GuideItemClickListener guideItemClickListener;

    /**
     * Every element of items must be a GuideSmallItem, because a click casts the clicked element
     * to that type. The reported index must also still be valid in items.
     */
    private final ListItemClickListener listItemClickListener = new ListItemClickListener() {

        @Override
        public void onListItemClick(int clickedItemIndex) {
            Item item = items.get(clickedItemIndex);
            guideItemClickListener.onGuideClicked(((GuideSmallItem) item).getGuide().getId());
        }

    };

    public SiteIncludedInAdapter(List<Item> items, GuideItemClickListener guideItemClickListener) {
        this.items = items;
        this.guideItemClickListener = guideItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.generic_item_horizontal_list_guide_small, parent, false);
        return new GuideSmallItem.ViewHolder(view, listItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).bind(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
