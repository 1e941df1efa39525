/*
 * Shows a fixed row with no data to bind and forwards a tap anywhere on it to
 * ClickListener.onVicinityItemClicked.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

public class VicinityItem implements Item<VicinityItem.ViewHolder> {

    private static final String TAG = "VicinityItem";

    public VicinityItem() {
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_vicinity;
    }

    @Override
    public void bind(ViewHolder holder) {
        // No data to bind
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ClickListener clickListener;

        public ViewHolder(View view, ClickListener clickListener) {
            super(view);

            this.clickListener = clickListener;

            // The holder listens on its root view, so the whole row is the tap target; the
            // listener passed in must be non-null, or onClick will fail.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            clickListener.onVicinityItemClicked();
        }

    }

    public interface ClickListener {
        void onVicinityItemClicked();
    }

}
