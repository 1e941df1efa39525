/*
 * Shows one labelled check box in a list-editor row and keeps its state in the item, so a recycled
 * row shows each item's own state. bind detaches the holder from any item while it sets text and
 * state, then attaches this item. The holder's change listener writes the new state back into the
 * attached item and reports it to the ClickListener.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

/**
 * A labelled check box of the list editor (e.g. "hidden").
 */
public class NkListEditCheckboxItem implements Item<NkListEditCheckboxItem.ViewHolder> {

    private final String label;
    /**
     * Updated by the holder's listener on each user change, so a later bind shows the user's
     * choice rather than the constructor's value.
     */
    private boolean checked;

    public NkListEditCheckboxItem(String label, boolean checked) {
        this.label = label;
        this.checked = checked;
    }

    @Override
    public void bind(ViewHolder holder) {
        // Without the null, setChecked would fire the listener on the row's previous item,
        // overwriting its state and reporting a change the user did not make.
        holder.item = null;
        holder.checkBox.setText(label);
        holder.checkBox.setChecked(checked);
        holder.item = this;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_nk_list_edit_checkbox;
    }

    public interface ClickListener {

        void onCheckboxCheckedChanged(boolean newChecked);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox checkBox;
        private NkListEditCheckboxItem item;

        public ViewHolder(View itemView, final ClickListener clickListener) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (item != null) {
                        item.checked = isChecked;
                        clickListener.onCheckboxCheckedChanged(isChecked);
                    }
                }
            });
        }
    }
}
