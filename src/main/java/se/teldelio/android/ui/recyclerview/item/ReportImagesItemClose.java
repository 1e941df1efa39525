/*
 * Defines a stateless row that acts as a close button. Any tap on the item view calls
 * Interactions.onCloseClicked, and bind does nothing because the layout carries no data. All
 * instances compare equal as items and in their contents, so comparing two of them never reports a
 * change.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.recyclerview.Item;

public class ReportImagesItemClose implements Item<ReportImagesItemClose.ViewHolder>, Diffable {

    @Override
    public void bind(ViewHolder holder) {
    }

    @Override
    public boolean areItemsTheSame(Object o) {
        return o instanceof ReportImagesItemClose;
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_report_images_close;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ReportImagesItemClose.Interactions interactions;

        public ViewHolder(View view, ReportImagesItemClose.Interactions interactions) {
            super(view);

            this.interactions = interactions;

            // The listener is registered on the root view, so the full row area triggers the close
            // callback.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            interactions.onCloseClicked();
        }
    }

    public interface Interactions {
        /**
         * Implemented by the owner of the list to react to a tap on the close row.
         */
        void onCloseClicked();
    }
}
