/*
 * Binds rows of a pages cursor to list items that show only a title and the first image. The
 * constructor resolves column positions once. Each bind moves the shared cursor to its position
 * before reading. A tap travels from the ViewHolder to onListItemClick, which reads the row's _id
 * and passes it to interactions.onPageClicked.
 */
package se.teldelio.android.ui.fragment.content;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.Map;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.ListItemClickListener;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.SerializerUtils;

/**
 * RecyclerViewAdapter for pages displayed as a list.
 *
 */
public class PagesRecyclerViewAdapter
        extends RecyclerView.Adapter<PagesRecyclerViewAdapter.ViewHolder>
        implements ListItemClickListener {

    private final Cursor cursor;

    /**
     * Index order matches columnIndexes: 0 _id, 1 title, 2 body, 3 publish_at, 4 images, 5
     * guide_id; all six must exist in the cursor.
     */
    private String[] columnNames =
            {
                    "_id",
                    "title",
                    "body",
                    "publish_at",
                    "images",
                    "guide_id"
            };

    /**
     *  The column indexes of the columns we are interested in
     */
    private int[] columnIndexes;

    /**
     * Guide names by guide id.
     */
    private final Map<Integer, String> guideMap;

    /**
     * Receives the id of a tapped page.
     */
    private final ContentContract.Interactions interactions;

    /**
     * Constructor. The cursor MUST have the columns listed in columnNames.
     */
    public PagesRecyclerViewAdapter(
            Cursor cursor,
            Map<Integer, String> guideMap,
            ContentContract.Interactions interactions) {
        this.cursor = cursor;
        this.guideMap = guideMap;
        this.interactions = interactions;
        // A non-null cursor without any of the listed columns makes construction throw.
        findColumns(cursor, columnNames);
    }

    @Override
    public void onListItemClick(int position) {
        cursor.moveToPosition(position);
        // Column 0 is _id, so the page id is sent, not the row index.
        int pageId = cursor.getInt(columnIndexes[0]);
        interactions.onPageClicked(pageId);
    }

    /**
     * Looks up and stores the indexes of the specified columns.
     *
     * @param cursor The cursor to get indexes from
     * @param columnNames The names of the columns
     */
    private void findColumns(Cursor cursor, String[] columnNames) {
        // A null cursor leaves columnIndexes null; getItemCount returns 0, so no bind reads it.
        if (cursor != null) {
            int numColumns = columnNames.length;
            // Replaces the array only when it is missing or its length differs.
            if (columnIndexes == null || columnIndexes.length != numColumns) {
                columnIndexes = new int[numColumns];
            }
            for (int i = 0; i < numColumns; i++) {
                // getColumnIndexOrThrow raises IllegalArgumentException on a missing column.
                columnIndexes[i] = cursor.getColumnIndexOrThrow(columnNames[i]);
            }
        } else {
            columnIndexes = null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_content_tour, parent, false);
        // Items use the rv_item_content_tour layout, and the adapter itself handles every holder's
        // clicks.
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Context for Glide comes from the item view, since this holder has no subtitle or
        // timestamp views.
        Context context = holder.itemView.getContext();

        // An unreachable position leaves the holder's earlier content in place.
        if (cursor.moveToPosition(position)) {

            // title
            holder.titleTextView.setText(
                    cursor.getString(columnIndexes[1]));

            // image
            List<BaseSite.Image> images =
                    SerializerUtils.deserializeImages(
                            cursor.getString(columnIndexes[4]));
            // No images means null goes to the URL builder. The placeholder shows while loading,
            // and DATA caches the fetched data on disk.
            Glide.with(context)
                    .load(ImgixUtils.generateDecoratedImgixUrl(
                            images.isEmpty() ? null : images.get(0)))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.img_default_activity)
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // An absent cursor yields no rows.
        return cursor == null ? 0 : cursor.getCount();
    }

    public static class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView titleTextView;
        public ImageView imageView;

        private final ListItemClickListener listItemClickListener;

        public ViewHolder(View view, ListItemClickListener listItemClickListener) {
            super(view);
            this.listItemClickListener = listItemClickListener;
            imageView =
                    (ImageView) view.findViewById(R.id.imageView);
            titleTextView =
                    (TextView) view.findViewById(R.id.titleTextView);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The clicked holder's adapter position, used to move the cursor to the same row.
            int position = getAdapterPosition();
            listItemClickListener.onListItemClick(position);
        }
    }
}
