/*
 * Binds each row of a tours cursor to a list item that shows a title and the first image, and
 * turns taps into tour-id callbacks. The constructor resolves column positions once, by name, into
 * columnIndexes. Binding and clicks both move the one shared cursor to the wanted position and
 * read from it at once, so no step relies on where the cursor was left. Each ViewHolder forwards
 * clicks to the adapter, which maps the position back to a row id and calls the interactions
 * object.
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

public class ToursRecyclerViewAdapter extends RecyclerView.Adapter<ToursRecyclerViewAdapter.ViewHolder> implements ListItemClickListener {

    /**
     * Order matters: columnIndexes uses the same positions, so index 0 is the id read on click, 1
     * the title and 4 the serialized images.
     */
    private String[] columnNames = new String[]{
            "_id",
            "title",
            "body",
            "publish_at",
            "images",
            "guide_id"
    };

    private int[] columnIndexes;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public TextView titleTextView;
        private final ListItemClickListener listItemClickListener;

        public ViewHolder(View view, ListItemClickListener listItemClickListener) {
            super(view);

            this.listItemClickListener = listItemClickListener;

            imageView = (ImageView) view.findViewById(R.id.imageView);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            listItemClickListener.onListItemClick(position);
        }
    }

    private final Cursor cursor;
    private final Map<Integer, String> guideMap;
    private final ContentContract.Interactions interactions;

    public ToursRecyclerViewAdapter(Cursor cursor, Map<Integer, String> guideMap, ContentContract.Interactions interactions) {
        this.cursor = cursor;
        this.guideMap = guideMap;
        this.interactions = interactions;
        findColumns(cursor, columnNames);
    }

    @Override
    public ToursRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_content_tour, parent, false);
        // The adapter itself is the click listener for every holder it creates.
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Context context = viewHolder.itemView.getContext();
        // If the cursor cannot move to the position, the holder keeps whatever it showed before.
        if (cursor.moveToPosition(position)) {
            viewHolder.titleTextView.setText(cursor.getString(columnIndexes[1]));
            List<BaseSite.Image> images = SerializerUtils.deserializeImages(cursor.getString(columnIndexes[4]));
            // Loads the first deserialized image, or null when the list is empty, through the
            // imgix URL helper. The placeholder shows while loading, and DATA caches the fetched
            // source data on disk, not the transformed result.
            Glide
                    .with(context)
                    .load(ImgixUtils.generateDecoratedImgixUrl(images.isEmpty() ? null : images.get(0)))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.img_default_activity)
                    .into(viewHolder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    @Override
    public void onListItemClick(int position) {
        // Repositions the shared cursor before reading, since binding may have left it on another
        // row.
        cursor.moveToPosition(position);
        int tourId = cursor.getInt(columnIndexes[0]);
        interactions.onTourClicked(tourId);
    }

    private void findColumns(Cursor cursor, String[] columnIndexNames) {
        if (cursor != null) {
            int count = columnIndexNames.length;
            // The array is reused when its length already matches the number of names, and
            // reallocated otherwise.
            if (columnIndexes == null || columnIndexes.length != count) {
                columnIndexes = new int[count];
            }
            for (int i = 0; i < count; i++) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any
                // named column, so a cursor without guide_id, for example, fails during
                // construction.
                columnIndexes[i] = cursor.getColumnIndexOrThrow(columnIndexNames[i]);
            }
        } else {
            // A null cursor leaves no column indexes at all.
            columnIndexes = null;
        }
    }
}
