/*
 * Shows a label and an editable text in a list-editor row and keeps the edited text in the item,
 * so a recycled row shows each item's own text. bind detaches the holder, fills in label and text,
 * then attaches this item. The holder's TextWatcher copies each change into the attached item and
 * passes it to the ClickListener with the item's tag, which tells the listener which field
 * changed.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

/**
 * A labelled text field of the list editor; edits are reported with the item's tag.
 */
public class NkListEditItem implements Item<NkListEditItem.ViewHolder> {

    private final String label;
    private String value;
    /**
     * Passed back unchanged with each edit; the listener gets only this tag and the new text, so
     * the tag is what tells the fields apart.
     */
    private final String tag;

    public NkListEditItem(String label, String value, String tag) {
        this.label = label;
        this.value = value;
        this.tag = tag;
    }

    @Override
    public void bind(ViewHolder holder) {
        // Clearing first also keeps setText from writing the new text into the item this row was
        // bound to before.
        holder.item = null;
        holder.labelTextView.setText(label);
        holder.editText.setText(value);
        holder.item = this;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_nk_list_edit;
    }

    public interface ClickListener {

        void onEditTextChanged(String tag, String newValue);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView labelTextView;
        private final EditText editText;
        private NkListEditItem item;

        public ViewHolder(View itemView, final ClickListener clickListener) {
            super(itemView);
            labelTextView = itemView.findViewById(R.id.textView);
            editText = itemView.findViewById(R.id.editText);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // item is null while binding, so only the user's edits are reported
                    if (item != null) {
                        // Stored before the callback so that a rebind after scrolling restores
                        // what the user typed.
                        item.value = s.toString();
                        clickListener.onEditTextChanged(item.tag, item.value);
                    }
                }
            });
        }
    }
}
