/*
 * Shows the list editor's save button as a row. Its opacity reflects whether there are changes to
 * save, and each click goes straight to the ClickListener whatever that state is.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

/**
 * The save button of the list editor, highlighted once a text was changed.
 */
public class NkListEditSaveItem implements Item<NkListEditSaveItem.ViewHolder> {

    /**
     * Only sets the alpha at bind: true shows the button at full opacity, false at half.
     */
    private final boolean enabled;

    public NkListEditSaveItem(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void bind(ViewHolder holder) {
        holder.button.setAlpha(enabled ? 1f : 0.5f); // stays clickable: a hidden-flag change alone is saved too
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_nk_list_edit_save;
    }

    public interface ClickListener {

        void onSaveListButtonClicked();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final Button button;

        public ViewHolder(View itemView, final ClickListener clickListener) {
            super(itemView);
            button = itemView.findViewById(R.id.button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No item state is consulted here, so the listener alone decides what to save.
                    clickListener.onSaveListButtonClicked();
                }
            });
        }
    }
}
