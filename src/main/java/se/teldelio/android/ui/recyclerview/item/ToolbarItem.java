/*
 * Wraps a list of ToolbarView configurations as a single list row. bind hands the list to the
 * ToolbarView. The holder sets that view's click listener once, at creation, so reused rows keep
 * the same listener.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.widget.ToolbarView;

public class ToolbarItem implements Item<ToolbarItem.ViewHolder> {

    private final List<ToolbarView.Config> configs;

    public ToolbarItem(final List<ToolbarView.Config> configs) {
        // The list is stored by reference and returned as-is by getConfigs.
        this.configs = configs;
    }

    public List<ToolbarView.Config> getConfigs() {
        return configs;
    }

    @Override
    public void bind(final ViewHolder viewHolder) {
        // Pushed on every bind, so a reused holder shows this item's configurations.
        viewHolder.toolbarView.setConfigs(configs);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_toolbar;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ToolbarView toolbarView;

        public ViewHolder(final View itemView,
                          final ToolbarView.ClickListener clickListener) {
            super(itemView);
            toolbarView = itemView.findViewById(R.id.toolbarView);
            // Set once here, not in bind, because the listener belongs to the holder and not to an
            // item.
            toolbarView.setToolbarViewClickListener(clickListener);
        }

    }

}
