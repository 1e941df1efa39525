/*
 * Shows a thumbnail that has already been added, together with a remove button. bind draws the
 * thumbnail's bitmap. Identity is the thumbnail's id together with its path, and contents are
 * always treated as unchanged. A tap on the remove button reports the row's adapter position
 * through Interactions, and the owner maps that position back to a thumbnail.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.data.media.Thumbnail;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.recyclerview.Item;

public class ReportImagesItemAddedThumbnail implements Item<ReportImagesItemAddedThumbnail.ViewHolder>,
        Diffable {

    private final Thumbnail thumbnail;

    public ReportImagesItemAddedThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void bind(final ViewHolder holder) {
        holder.thumbnailImageView.setImageBitmap(thumbnail.getBitmap());
    }

    @Override
    public boolean areItemsTheSame(Object o) {
        if (!(o instanceof ReportImagesItemAddedThumbnail)) {
            return false;
        }

        ReportImagesItemAddedThumbnail reportImagesItemAddedThumbnail =
                (ReportImagesItemAddedThumbnail) o;

        // Two rows match only when both id and path are equal, for example id 7 with paths a.jpg
        // and b.jpg gives false.
        if (thumbnail.getId() != reportImagesItemAddedThumbnail.thumbnail.getId()) {
            return false;
        }

        // Paths are compared with equals, and only after the cheaper id check has passed.
        if (!thumbnail.getPath().equals(reportImagesItemAddedThumbnail.thumbnail.getPath())) {
            return false;
        }

        return true;
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_report_images_added_thumbnail;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final Interactions interactions;
        private final ImageView thumbnailImageView;
        private final View thumbnailRemoveButton;

        public ViewHolder(View view, Interactions interactions) {
            super(view);

            this.interactions = interactions;

            thumbnailImageView = view.findViewById(R.id.thumbnailImageView);
            thumbnailRemoveButton = view.findViewById(R.id.thumbnailRemoveButton);

            // Only the remove button is clickable, so taps elsewhere on the thumbnail do nothing
            // here.
            thumbnailRemoveButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is tapped while
            // being removed or before layout completes, and the receiver gets that value
            // unchanged.
            interactions.onRemoveAddedThumbnailClicked(getAdapterPosition());
        }
    }

    public interface Interactions {
        void onRemoveAddedThumbnailClicked(int position);
    }
}
