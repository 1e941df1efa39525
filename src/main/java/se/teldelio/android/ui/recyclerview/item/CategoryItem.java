/*
 * Renders one titled category with a horizontal list of child items and an optional show-more
 * view. bind sets the title, shows the subtitle only when there are more entries, and attaches a
 * new DiscoverGuideCategoryItemAdapter over the child items, wired to the holder's child listener.
 * It also tags the subtitle with the label and the filter bundle. The subtitle click handler,
 * created once per holder, reads both tags back and passes them to the parent listener.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.GenericItemHorizontalListViewHolder;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.fragment.discover.DiscoverGuideCategoryItemAdapter;
import se.teldelio.android.ui.recyclerview.Item;

public class CategoryItem implements Item<CategoryItem.ViewHolder> {

    private final String label;
    private List<Item> items;
    private final boolean hasMore;
    private final FilterDataBundle fdb;

    public CategoryItem(String label, FilterDataBundle fdb, List<Item> items, boolean hasMore) {
        this.label = label;
        this.fdb = fdb;
        this.items = items;
        this.hasMore = hasMore;
    }

    @Override
    public void bind(ViewHolder holder) {
        Context context = holder.itemView.getContext();

        // Two keyed tags carry the filter bundle and the label, because the click handler outlives
        // any one item and must read the values of whichever item was bound last.
        holder.subtitleTextView.setTag(R.id.fdb_tag, fdb);
        // A null label becomes an empty string, both in the title and in the value handed to the
        // listener.
        holder.subtitleTextView.setTag(R.id.label_tag, label != null ? label : "");

        holder.titleTextView.setText(label != null ? label : "");
        // INVISIBLE rather than GONE keeps the subtitle's space in the layout when hasMore is
        // false.
        holder.subtitleTextView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
        holder.recyclerView.setAdapter(new DiscoverGuideCategoryItemAdapter(items, holder.childClickListener));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_category;
    }

    public static class ViewHolder extends GenericItemHorizontalListViewHolder {

        private final ClickListener parentClickListener;
        private final DiscoverSiteItem.ClickListener childClickListener;

        public ViewHolder(View itemView, final ClickListener parentClickListener, DiscoverSiteItem.ClickListener childClickListener) {
            super(itemView);
            this.parentClickListener = parentClickListener;
            this.childClickListener = childClickListener;
            // The title, subtitle and list views are inherited from
            // GenericItemHorizontalListViewHolder; only the title alignment and the subtitle click
            // behaviour are set here.
            titleTextView.setGravity(Gravity.LEFT);
            subtitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentClickListener.onShowMoreOfCategoryClicked((String) v.getTag(R.id.label_tag),
                            (FilterDataBundle) v.getTag(R.id.fdb_tag));
                }
            });
        }
    }

    public interface ClickListener {

        void onShowMoreOfCategoryClicked(String categoryLabel, FilterDataBundle fdb);

    }
}
