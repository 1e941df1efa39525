/*
 * A toggle row that expands or collapses one filter section, identified by its Type. A tap on the
 * row reaches the adapter through ListItemClickListener.onListItemClick. The adapter flips
 * expanded through onClick and rebinds the row so the button label follows the new state. It then
 * uses getType and getExpanded to insert or remove that section's items.
 */
package se.teldelio.android.ui.activity.filter;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

public class ExpandContractFilterItem implements Item<ExpandContractFilterItem.ViewHolder>,
        Clickable {

    private boolean expanded;
    private final Type type;

    public ExpandContractFilterItem(Type type, boolean expanded) {
        this.type = type;
        this.expanded = expanded;
    }

    public Type getType() {
        return type;
    }

    public boolean getExpanded() {
        return expanded;
    }

    @Override
    public void bind(ViewHolder holder) {
        // The label depends only on the expanded flag, so the row must be rebound after each
        // toggle.
        holder.expandContractButton.setText(expanded ? "Dölj alla filter" : "Visa alla filter");
    }

    @Override
    public int getLayout() {
        return R.layout.filter_item_expand_contract_item;
    }

    @Override
    public void onClick() {
        expanded = !expanded;
    }

    @Override
    public void onClickLeft() {

    }

    @Override
    public void onClickRight() {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        Button expandContractButton;
        private final FilterAdapter.ListItemClickListener listItemClickListener;

        public ViewHolder(View itemView,
                FilterAdapter.ListItemClickListener listItemClickListener) {
            super(itemView);
            this.listItemClickListener = listItemClickListener;

            expandContractButton = (Button) itemView.findViewById(R.id.button);
            // The whole row is clickable, and the tap goes to onListItemClick rather than the left
            // or right variants.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            listItemClickListener.onListItemClick(index);
        }
    }

    /**
     * Each value names a section that the adapter finds both by its header and by its toggle row.
     */
    public enum Type {ACCESSIBILITY, ACTIVITY, FACILITY}
}
