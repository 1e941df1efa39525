/*
 * Drives the filter screen's list of mixed Item rows and the expanding and collapsing of its
 * sections. Each item's layout resource doubles as its view type, and binding is handed to the
 * item. Row clicks arrive through an internal ListItemClickListener keyed by adapter index. The
 * item at that index toggles itself through Clickable, the row is refreshed, and the click is then
 * dispatched by the item's concrete type. Collapsing a section moves the rows between its header
 * and its toggle row into a holding list for that section, and expanding puts them back right
 * after the header.
 */
package se.teldelio.android.ui.activity.filter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.ui.recyclerview.Item;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = "FilterAdapter";

    private final FilterItemClickListener filterItemClickListener;
    private final ListItemClickListener listItemClickListener;

    /**
     * The rows currently shown. Collapsed rows are kept out of this list and held in the
     * per-section lists below.
     */
    private List<Item> items = new ArrayList<>();
    /**
     * Holding list for collapsed accessibility rows. It is filled on contract and cleared on
     * expand. The facility and activity lists below work the same way.
     */
    private List<Item> contractedAccessibilityItems = new ArrayList<>();
    private List<Item> contractedFacilityItems = new ArrayList<>();
    private List<Item> contractedActivityItems = new ArrayList<>();

    public FilterAdapter(List<IDummy> initialCategories,
            FilterItemClickListener filterItemClickListener) {
        this.filterItemClickListener = filterItemClickListener;
        this.listItemClickListener = new ListItemClickListener() {
            @Override
            public void onListItemClick(int index) {
                Log.d(TAG, "onListItemClick " + index);

                // Every item reached here must implement Clickable, or this cast throws
                // ClassCastException.
                Clickable clickable = (Clickable) items.get(index);
                // The item toggles its own state first, so the type-specific handler below sees
                // the new value. For example, a collapsed ExpandContractFilterItem now reports
                // expanded as true.
                clickable.onClick();
                // Rebinds the tapped row, for example so that an expand button's label changes.
                notifyItemChanged(index);

                if (clickable instanceof CategoryFilterItem) {
                    handleCategoryFilterItemClick((CategoryFilterItem) clickable);
                } else if (clickable instanceof ExpandContractFilterItem) {
                    handleExpandContractFilterItemClick((ExpandContractFilterItem) clickable);
                } else if (clickable instanceof WheelchairTestedFilterItem) {
                    handleWheelchairTestedFilterItemClick((WheelchairTestedFilterItem) clickable);
                }
            }

            @Override
            public void onListItemLeftClick(int index) {
                Log.d(TAG, "onListItemLeftClick " + index);

                Clickable clickable = (Clickable) items.get(index);
                clickable.onClickLeft();
                notifyItemChanged(index);

                // Left and right clicks come only from double-category rows, so the cast assumes
                // that type. The same holds for the right click below.
                handleDoubleCategoryLeftFilterItemClick((DoubleCategoryFilterItem) clickable);
            }

            @Override
            public void onListItemRightClick(int index) {
                Log.d(TAG, "onListItemRightClick " + index);

                Clickable clickable = (Clickable) items.get(index);
                clickable.onClickRight();
                notifyItemChanged(index);

                handleDoubleCategoryRightFilterItemClick((DoubleCategoryFilterItem) clickable);
            }
        };
    }

    private void addItems(List<IDummy> initialCategories) {

    }

    private void handleCategoryFilterItemClick(CategoryFilterItem clickable) {

    }

    private void handleDoubleCategoryLeftFilterItemClick(DoubleCategoryFilterItem clickable) {

    }

    private void handleDoubleCategoryRightFilterItemClick(DoubleCategoryFilterItem clickable) {

    }

    private void handleExpandContractFilterItemClick(ExpandContractFilterItem clickable) {

        ExpandContractFilterItem expandContractFilterItem = clickable;
        // onClick has already flipped the flag, so true means the user has just asked to expand.
        if (expandContractFilterItem.getExpanded()) {

            switch (expandContractFilterItem.getType()) {
                case ACCESSIBILITY:
                    expandAccessibility();
                    break;
                case ACTIVITY:
                    expandActivity();
                    break;
                case FACILITY:
                    expandFacility();
                    break;
            }
        } else {

            switch (expandContractFilterItem.getType()) {
                case ACCESSIBILITY:
                    contractAccessibility();
                    break;
                case ACTIVITY:
                    contractActivity();
                    break;
                case FACILITY:
                    contractFacility();
                    break;
            }
        }
    }

    private void expandAccessibility() {
        // The stored rows go back directly after the header, which places them between the header
        // and its toggle row again.
        int headerIndex = findIndexOf(HeaderFilterItem.Type.ACCESSIBILITY);
        items.addAll(headerIndex + 1, contractedAccessibilityItems);
        // The size is read before the clear on the next line, because clearing first would report
        // zero inserted rows. With the header at 2 and three stored rows, positions 3 to 5 are
        // inserted.
        notifyItemRangeInserted(headerIndex + 1, contractedAccessibilityItems.size());
        contractedAccessibilityItems.clear();
    }

    private void contractAccessibility() {
        int headerIndex = findIndexOf(HeaderFilterItem.Type.ACCESSIBILITY);
        int expandContractIndex = findIndexOf(ExpandContractFilterItem.Type.ACCESSIBILITY);
        // Collects every row strictly between the header and its toggle row. With the header at 2
        // and the toggle at 6, indexes 3, 4 and 5 are collected.
        for (int i = headerIndex + 1; i < expandContractIndex; i++) {
            contractedAccessibilityItems.add(items.get(i));
        }
        items.removeAll(contractedAccessibilityItems);
        // The range starts right after the header and spans the collected count, which matches the
        // contiguous block gathered above.
        notifyItemRangeRemoved(headerIndex + 1, contractedAccessibilityItems.size());
    }

    /**
     * The same steps as expandAccessibility, for the facility section.
     */
    private void expandFacility() {
        int headerIndex = findIndexOf(HeaderFilterItem.Type.FACILITY);
        items.addAll(headerIndex + 1, contractedFacilityItems);
        notifyItemRangeInserted(headerIndex + 1, contractedFacilityItems.size());
        contractedFacilityItems.clear();
    }

    /**
     * The same steps as contractAccessibility, for the facility section.
     */
    private void contractFacility() {
        int headerIndex = findIndexOf(HeaderFilterItem.Type.FACILITY);
        int expandContractIndex = findIndexOf(ExpandContractFilterItem.Type.FACILITY);
        for (int i = headerIndex + 1; i < expandContractIndex; i++) {
            contractedFacilityItems.add(items.get(i));
        }
        items.removeAll(contractedFacilityItems);
        notifyItemRangeRemoved(headerIndex + 1, contractedFacilityItems.size());
    }

    /**
     * The same steps as expandAccessibility, for the activity section.
     */
    private void expandActivity() {
        int headerIndex = findIndexOf(HeaderFilterItem.Type.ACTIVITY);
        items.addAll(headerIndex + 1, contractedActivityItems);
        notifyItemRangeInserted(headerIndex + 1, contractedActivityItems.size());
        contractedActivityItems.clear();
    }

    /**
     * The same steps as contractAccessibility, for the activity section.
     */
    private void contractActivity() {
        int headerIndex = findIndexOf(HeaderFilterItem.Type.ACTIVITY);
        int expandContractIndex = findIndexOf(ExpandContractFilterItem.Type.ACTIVITY);
        for (int i = headerIndex + 1; i < expandContractIndex; i++) {
            contractedActivityItems.add(items.get(i));
        }
        items.removeAll(contractedActivityItems);
        notifyItemRangeRemoved(headerIndex + 1, contractedActivityItems.size());
    }

    /**
     * Linear scan for the first header of the given type. It returns -1 if there is none, and then
     * the expand methods insert at position 0.
     */
    private int findIndexOf(HeaderFilterItem.Type accessibility) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof HeaderFilterItem &&
                    ((HeaderFilterItem) items.get(i)).getType() == accessibility) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The same scan for a section's toggle row. The contract loops stop just before this index.
     */
    private int findIndexOf(ExpandContractFilterItem.Type accessibility) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ExpandContractFilterItem &&
                    ((ExpandContractFilterItem) items.get(i)).getType() == accessibility) {
                return i;
            }
        }
        return -1;
    }

    private void handleWheelchairTestedFilterItemClick(WheelchairTestedFilterItem clickable) {

    }

    /**
     * Index-based, so holders need no reference to their items, and the adapter looks each item up
     * in items.
     */
    protected interface ListItemClickListener {

        /**
         * Handles a onClick for an item in list.
         *
         * @param index index of item in list
         */
        void onListItemClick(int index);

        /**
         * Handles a onClick for an item in list. For example a double category item has left and
         * right
         * category.
         *
         * @param index index of item in list
         */
        void onListItemLeftClick(int index);

        /**
         * Handles a onClick for an item in list. For example a double category item has left and
         * right
         * category.
         *
         * @param index index of item in list
         */
        void onListItemRightClick(int index);
    }

    /**
     * Outward listener, passed to the constructor, for changes in category selection.
     */
    public interface FilterItemClickListener {

        void onCategorySelected(IDummy category);

        void onCategoryUnSelected(IDummy category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        LayoutInflater.from(parent.getContext()).inflate(type, parent, false);
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Binding is handed to the item at this position, which receives the holder RecyclerView
        // created for its view type.
        items.get(position).bind(holder);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public int getItemViewType(final int index) {

        if (index == RecyclerView.NO_POSITION) {
            return 0; // this should not happen but stop crashes
        }
        // The layout resource id serves as the view type. onCreateViewHolder receives it as the id
        // to inflate, and items that share a layout share holders.
        return items.get(index).getLayout();
    }

}
