/*
 * Holds the selection state of a row with two categories side by side and lets the filter adapter
 * toggle each side. The ViewHolder sends a tap on either side to the adapter's
 * ListItemClickListener together with the row's adapter position. The adapter then calls
 * onClickLeft or onClickRight on the item at that position, which flips that side's flag, and
 * refreshes the row. The two selection flags are the only state the item keeps.
 */
package se.teldelio.android.ui.activity.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

/**
 * Two categories on the same line positioned next to each other.
 */
public class DoubleCategoryFilterItem implements Item<DoubleCategoryFilterItem.ViewHolder>,
        Clickable {

    private boolean selectedLeft;
    private boolean selectedRight;

    public DoubleCategoryFilterItem(IDummy categoryLeft, IDummy categoryRight, boolean selectedLeft,
            boolean selectedRight) {
        this.selectedLeft = selectedLeft;
        this.selectedRight = selectedRight;
    }

    public boolean getSelectedLeft() {
        return selectedLeft;
    }

    public boolean getSelectedRight() {
        return selectedRight;
    }

    public IDummy getCategoryLeft() {
        return null;
    }

    public IDummy getCategoryRight() {
        return null;
    }

    @Override
    public void bind(ViewHolder holder) {

    }

    @Override
    public int getLayout() {
        return R.layout.filter_item_double_category_item;
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onClickLeft() {
        // Toggles the flag, so two taps on the left side restore the starting value. onClickRight
        // works the same way for the right side.
        selectedLeft = !selectedLeft;
    }

    @Override
    public void onClickRight() {
        selectedRight = !selectedRight;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        View leftCategory;
        ImageView leftIconImageView;
        TextView leftLabelTextView;
        View rightCategory;
        ImageView rightIconImageView;
        TextView rightLabelTextView;
        /**
         * The adapter's listener. It receives the row index, not the item itself.
         */
        private final FilterAdapter.ListItemClickListener listItemClickListener;

        public ViewHolder(View itemView,
                FilterAdapter.ListItemClickListener listItemClickListener) {
            super(itemView);
            this.listItemClickListener = listItemClickListener;

            leftCategory = itemView.findViewById(R.id.left_category);
            rightCategory = itemView.findViewById(R.id.right_category);

            leftIconImageView = (ImageView) itemView.findViewById(R.id.left_icon_image_view);
            leftLabelTextView = (TextView) itemView.findViewById(R.id.left_label_text_view);

            rightIconImageView = (ImageView) itemView.findViewById(R.id.right_icon_image_view);
            rightLabelTextView = (TextView) itemView.findViewById(R.id.right_label_text_view);

            // One listener serves both halves, and onClick tells them apart by view id.
            leftCategory.setOnClickListener(this);
            rightCategory.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at tap time, so the index stays current after rows above are inserted or
            // removed.
            int index = getAdapterPosition();
            // Clicks from any other view id are ignored.
            switch (v.getId()) {
                case R.id.left_category:
                    listItemClickListener.onListItemLeftClick(index);
                    break;
                case R.id.right_category:
                    listItemClickListener.onListItemRightClick(index);
                    break;
            }
        }
    }
}
