/*
 * Shows a selectable thumbnail, drawing the wrapped Thumbnail's bitmap at bind. Rows are matched
 * by thumbnail id alone, and contents are always treated as unchanged. Tapping anywhere on the row
 * passes the row's adapter position to Interactions.onAddThumbnailClicked, and getThumbnail lets
 * the receiver find which thumbnail sits at that position.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.data.media.Thumbnail;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.recyclerview.Item;

public class ReportImagesItemThumbnail implements Item<ReportImagesItemThumbnail.ViewHolder>, Diffable {

    private final Thumbnail thumbnail;

    public ReportImagesItemThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Exposes the wrapped thumbnail, so a position reported by a click can be resolved back to its
     * data.
     */
    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    @Override
    public void bind(final ViewHolder holder) {
        holder.thumbnailImageView.setImageBitmap(thumbnail.getBitmap());
    }

    @Override
    public boolean areItemsTheSame(Object o) {
        if (!(o instanceof ReportImagesItemThumbnail)) {
            return false;
        }

        ReportImagesItemThumbnail reportImagesItemThumbnail = (ReportImagesItemThumbnail) o;

        // Identity is the id only, unlike the added-thumbnail row, which also compares the path;
        // for example, ids 3 and 3 match even if the paths differ.
        return thumbnail.getId() == reportImagesItemThumbnail.thumbnail.getId();
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_report_images_thumbnail;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ReportImagesItemThumbnail.Interactions interactions;
        private final ImageView thumbnailImageView;

        public ViewHolder(View view, ReportImagesItemThumbnail.Interactions interactions) {
            super(view);

            this.interactions = interactions;

            // The whole row is clickable, unlike the added-thumbnail row, where only its remove
            // button is.
            view.setOnClickListener(this);

            thumbnailImageView = view.findViewById(R.id.thumbnailImageView);
        }

        @Override
        public void onClick(View v) {
            // The position is RecyclerView.NO_POSITION (-1) while a layout change is pending, and
            // it is passed on unchanged.
            interactions.onAddThumbnailClicked(getAdapterPosition());
        }
    }

    public interface Interactions {
        void onAddThumbnailClicked(int position);
    }
}
