/*
 * Keeps an editable report description in a RecyclerView row. The item copies the description from
 * the Report when it is constructed. The ViewHolder itself is the TextWatcher. bind detaches it,
 * writes the stored text, moves the cursor to the end and reattaches it, and later edits reach
 * Interactions.onDescriptionTextChanged after each change.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.data.report.Report;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.recyclerview.Item;

/**
 * UI representation of a report description.
 *
 * All interactions performed by the user are observed and relayed back to the delegate.
 */
public class ReportDescriptionItem
        implements Item<ReportDescriptionItem.ViewHolder>, Diffable {

    private int titleResourceId;
    private String description;

    public ReportDescriptionItem(int titleResourceId, Report report) {
        this.titleResourceId = titleResourceId;
        // A snapshot of the report's description. bind and areContentsTheSame both dereference it,
        // so it must not be null.
        this.description = report.getDescription();
    }

    @Override
    public void bind(ViewHolder viewHolder) {
        viewHolder.headline.setText(titleResourceId);

        // Avoid firing interactions when binding
        viewHolder.descriptionEditText.removeTextChangedListener(viewHolder);
        viewHolder.descriptionEditText.setText(description);
        // Places the cursor after the last character. The listener is reattached only after this,
        // so programmatic text never reaches the delegate as a user edit.
        viewHolder.descriptionEditText.setSelection(description.length());
        viewHolder.descriptionEditText.addTextChangedListener(viewHolder);
    }

    @Override
    public boolean areItemsTheSame(Object other) {
        // Any two description items count as the same row, so only their text decides whether the
        // row is rebound.
        return other instanceof ReportDescriptionItem;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        // The unchecked cast relies on areItemsTheSame having already matched the class.
        ReportDescriptionItem otherItem = (ReportDescriptionItem) other;
        return description.equals(otherItem.description);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_report_description;
    }

    public static class ViewHolder
            extends RecyclerView.ViewHolder
            implements TextWatcher {

        private final Interactions interactions;

        private final TextView headline;
        private final EditText descriptionEditText;

        public ViewHolder(View itemView, Interactions interactions) {
            super(itemView);

            this.interactions = interactions;

            this.headline = itemView.findViewById(R.id.headlineTextView);
            this.descriptionEditText = itemView.findViewById(R.id.descriptionEditText);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Sends the full current text after every change, not just the changed part.
            interactions.onDescriptionTextChanged(editable.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
    }

    public interface Interactions {

        void onDescriptionTextChanged(String text);
    }
}
