/*
 * Binds article rows from a cursor into a RecyclerView. Column indexes are looked up once in the
 * constructor from a fixed list of names, so binding reads columns by index. A cursor that lacks
 * any listed column makes construction throw IllegalArgumentException. Each row shows the title
 * and the first image, loaded with Glide. A row click goes through the ViewHolder back to this
 * adapter, which reads the row's _id and passes it to interactions.onArticleClicked.
 */
package se.teldelio.android.ui.fragment.content;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.Map;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.ListItemClickListener;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.SerializerUtils;

public class ArticlesRecyclerViewAdapter extends RecyclerView.Adapter<ArticlesRecyclerViewAdapter.ViewHolder> implements ListItemClickListener {

    private final Cursor cursor;
    private final Map<Integer, String> guideMap;
    private final ContentContract.Interactions interactions;

    /**
     * Order matters: columnIndexes[i] matches columnNames[i], so index 0 is _id, 1 is title and 4
     * is images, as read below.
     */
    private String[] columnNames = new String[]{
            "_id",
            "title",
            "body",
            "publish_at",
            "images",
            "guide_id",
    };
    /**
     * Null when the adapter was built with a null cursor.
     */
    private int [] columnIndexes;

    public ArticlesRecyclerViewAdapter(Cursor cursor, Map<Integer, String> guideMap, ContentContract.Interactions interactions) {
        this.cursor = cursor;
        this.guideMap = guideMap;
        this.interactions = interactions;

        findColumns(this.cursor, columnNames);
    }

    @Override
    public void onListItemClick(int position) {
        // Moves the shared cursor to the clicked row, so the id read next belongs to that row and
        // not to the last bound one.
        cursor.moveToPosition(position);
        int id = cursor.getInt(columnIndexes[0]);
        interactions.onArticleClicked(id);
    }

    /**
     * Reuses the index array when its length matches the names list and allocates a new one
     * otherwise. A null cursor leaves columnIndexes null, which is harmless because getItemCount
     * then returns 0 and no row is ever bound.
     */
    private void findColumns(Cursor cursor, String [] columnNames) {
        if (cursor != null) {
            int columnCount = columnNames.length;

            if (columnIndexes == null || columnIndexes.length != columnCount) {
                columnIndexes = new int[columnCount];
            }

            for (int i = 0; i < columnCount; i++) {
                columnIndexes[i] = cursor.getColumnIndexOrThrow(columnNames[i]);
            }
        } else {
            columnIndexes = null;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView titleTextView;

        private final ListItemClickListener listItemClickListener;

        public ViewHolder(View itemView, ListItemClickListener listItemClickListener) {
            super(itemView);
            this.listItemClickListener = listItemClickListener;

            imageView = itemView.findViewById(R.id.imageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The holder's adapter position is passed back to the adapter, which maps it to a
            // cursor row.
            int position = getAdapterPosition();
            listItemClickListener.onListItemClick(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_content_article, parent, false);

        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final Context context = holder.itemView.getContext();

        // moveToPosition returns false for a position outside the cursor, and the row is then left
        // as it was.
        if (cursor.moveToPosition(position)) {

            String title = cursor.getString(columnIndexes[1]);
            holder.titleTextView.setText(title);

            String images = cursor.getString(columnIndexes[4]);
            List<BaseSite.Image> imageList = SerializerUtils.deserializeImages(images);


            // The first image is used as the row image; an empty list passes null to the URL
            // builder.
            BaseSite.Image mainImage = imageList.isEmpty() ? null : imageList.get(0);
            String url = ImgixUtils.generateDecoratedImgixUrl(mainImage);
            // DiskCacheStrategy.DATA keeps the fetched source data on disk, and the placeholder
            // shows until the load completes.
            RequestBuilder<Drawable> builder = Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.img_default_activity);

            builder.into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // A null cursor yields an empty list instead of an exception.
        return cursor == null ? 0 : cursor.getCount();
    }
}
