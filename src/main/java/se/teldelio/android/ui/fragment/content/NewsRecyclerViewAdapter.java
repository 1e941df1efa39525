/*
 * Binds rows of a news cursor to list items. Column positions are looked up once in the
 * constructor. Each bind moves the shared cursor to its position and fills the title, the body
 * rendered from Markdown, a colored guide name above the publish date, and the first image loaded
 * by Glide. A tap goes from the ViewHolder to onListItemClick, which reads the row's _id and calls
 * interactions.onNewsClicked.
 */
package se.teldelio.android.ui.fragment.content;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.uncod.android.bypass.Markdown;

import java.util.List;
import java.util.Map;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.ListItemClickListener;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.SerializerUtils;
import se.teldelio.android.util.TextUtils;

/**
 * RecyclerViewAdapter for news displayed as a list.
 *
 */
public class NewsRecyclerViewAdapter
        extends RecyclerView.Adapter<NewsRecyclerViewAdapter.ViewHolder>
        implements ListItemClickListener {

    private final Cursor cursor;

    /**
     * Positions here match columnIndexes: 0 _id, 1 title, 2 body, 3 publish_at, 4 images, 5
     * guide_id.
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
     * Gets the news id of a tapped row.
     */
    private final ContentContract.Interactions interactions;

    /**
     * Constructor. The cursor MUST have the columns listed in columnNames.
     */
    public NewsRecyclerViewAdapter(
            Cursor cursor,
            Map<Integer, String> guideMap,
            ContentContract.Interactions interactions) {
        this.cursor = cursor;
        this.guideMap = guideMap;
        this.interactions = interactions;
        // A non-null cursor missing any listed column makes construction throw.
        findColumns(cursor, columnNames);
    }

    @Override
    public void onListItemClick(int position) {
        cursor.moveToPosition(position);
        // Reads _id from column 0, so the callback receives the item's id rather than its row
        // position.
        int newsId = cursor.getInt(columnIndexes[0]);
        interactions.onNewsClicked(newsId);
    }

    /**
     * Looks up and stores the indexes of the specified columns.
     *
     * @param cursor The cursor to get indexes from
     * @param columnNames The names of the columns
     */
    private void findColumns(Cursor cursor, String[] columnNames) {
        // With a null cursor, columnIndexes stays null, and getItemCount reports 0 so nothing
        // reads it.
        if (cursor != null) {
            int numColumns = columnNames.length;
            // Allocates a new array only if none exists or its length differs from the column
            // count.
            if (columnIndexes == null || columnIndexes.length != numColumns) {
                columnIndexes = new int[numColumns];
            }
            for (int i = 0; i < numColumns; i++) {
                // Throws IllegalArgumentException when the cursor has no column of this name.
                columnIndexes[i] = cursor.getColumnIndexOrThrow(columnNames[i]);
            }
        } else {
            columnIndexes = null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_item, parent, false);
        // Each holder reports clicks back to this adapter's onListItemClick.
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.imageView.getContext();

        // If the cursor cannot move to the position, the holder is left showing its previous
        // content.
        if (cursor.moveToPosition(position)) {

            // title
            holder.titleTextView.setText(
                    cursor.getString(columnIndexes[1]));

            // subtitle
            Markdown markdown = Injection.provideMarkdown(context);
            // Renders body Markdown with the injected link and highlight colors.
            holder.subtitleTextView.setText(
                    markdown.markdownToSpannable(
                            cursor.getString(columnIndexes[2]),
                            Injection.provideLinksColor(),
                            Injection.provideHighlightColor(),
                            null, null));

            int guideId = cursor.getInt(columnIndexes[5]);
            // Remains empty for a guide id not in the map, leaving only the newline and date.
            String guideName = "";
            if (guideMap.containsKey(guideId)) {
                guideName = guideMap.get(guideId);
            }
            // Upper-cased guide name on the first line, then publish_at as a short date without
            // time.
            Spannable timestamp = new SpannableString(
                    guideName.toUpperCase()
                            + "\n"
                            + TextUtils.printShortDate(
                            DateTimeUtils.toDateTime(
                                    cursor.getString(columnIndexes[3]))));
            // Spans indices 0 to guideName.length(). A guide "Arts" yields "ARTS\n..." with
            // indices 0 to 4 colored. An empty name makes a zero-length span that colors nothing.
            timestamp.setSpan(
                    new ForegroundColorSpan(
                            ContextCompat
                                    .getColor(
                                            context,
                                            R.color.colorNk18)),
                    0,
                    guideName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.timestampTextView.setText(timestamp);

            // image
            List<BaseSite.Image> images =
                    SerializerUtils.deserializeImages(
                            cursor.getString(columnIndexes[4]));
            // An empty image list passes null to the URL builder. The placeholder stays until the
            // load completes, and DATA keeps the fetched source data in the disk cache.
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
        // Zero rows when the cursor is null.
        return cursor == null ? 0 : cursor.getCount();
    }

    public static class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public ImageView imageView;
        public TextView titleTextView;
        public TextView subtitleTextView;
        public TextView timestampTextView;

        private final ListItemClickListener listItemClickListener;

        public ViewHolder(View view, ListItemClickListener listItemClickListener) {
            super(view);
            this.listItemClickListener = listItemClickListener;
            imageView =
                    (ImageView) view.findViewById(R.id.imageView);
            titleTextView =
                    (TextView) view.findViewById(R.id.titleTextView);
            subtitleTextView =
                    (TextView) view.findViewById(R.id.subtitleTextView);
            timestampTextView =
                    (TextView) view.findViewById(R.id.timestampTextView);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The holder's adapter position, used to move the cursor to the matching row.
            int position = getAdapterPosition();
            listItemClickListener.onListItemClick(position);
        }
    }
}
