/*
 * Binds rows of a news search cursor to list items showing a title, a short publish date and a
 * background image, and reports taps with the row's news id. Column positions are looked up once
 * in the constructor and reused on every bind. Each bind moves the shared cursor to the row's
 * position before reading it. The id stored as a view tag during binding is what
 * ViewHolder.onClick reads and passes to the listener.
 */
package se.teldelio.android.ui.activity.newslist;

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

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.icon.IconRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.SerializerUtils;
import se.teldelio.android.util.TextUtils;

public class NewsListSearchResultAdapter extends RecyclerView.Adapter<NewsListSearchResultAdapter.ViewHolder>{

    private final Context context;
    private final TeldelioRepository nkr;
    private final IconRepository iconRepository;
    private Cursor cursor;
    private ClickListener clickListener;
    private int[] columnIndexes;
    /**
     * Order matters: onBindViewHolder reads columnIndexes 0 to 3 as id, title, publish time and
     * serialized images.
     */
    private String[] columnNames = {
            "_id",
            "title",
            "publish_at",
            "images"
    };

    public NewsListSearchResultAdapter(Context context, Cursor cursor, ClickListener clickListener) {
        this.context = context;
        this.cursor = cursor;
        this.clickListener = clickListener;
        this.nkr = Injection.provideTeldelioRepository(context);
        this.iconRepository = Injection.provideIconRepository(context);
        findColumns(cursor, columnNames);
    }

    @Override
    public NewsListSearchResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_news_list,
                parent, false);
        return new NewsListSearchResultAdapter.ViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cursor is shared by all rows, so it is repositioned before each read.
        cursor.moveToPosition(position);

        // Get values from Cursor
        int id = cursor.getInt(columnIndexes[0]);
        String title = cursor.getString(columnIndexes[1]);
        String publishAt = cursor.getString(columnIndexes[2]);
        // The images column holds a serialized list, and only its first image is used.
        List<BaseSite.Image> images = SerializerUtils.deserializeImages(cursor.getString(columnIndexes[3]));

        // Bind data
        holder.itemView.setTag(R.id.news_id, id);
        holder.title.setText(title);
        holder.subTitle.setText(TextUtils.printShortDate(DateTimeUtils.toDateTime(publishAt)));
        // With no images, null is passed to the URL builder. Glide shows the default drawable via
        // fallback when the model is null and via error when loading fails, and DATA keeps the
        // downloaded source on disk.
        Glide.with(context)
                .load(ImgixUtils.generateDecoratedImgixUrl(images.isEmpty() ? null : images.get(0)))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(R.drawable.img_default_activity)
                .fallback(R.drawable.img_default_activity)
                .into(holder.background);
    }

    @Override
    public int getItemCount() {
        // A null cursor gives zero rows, so binding never runs with the null columnIndexes set by
        // findColumns.
        return (cursor == null) ? 0 : cursor.getCount();
    }

    private void findColumns(Cursor fromCursor, String[] columnNames) {
        if (fromCursor != null) {
            final int columnCount = columnNames.length;
            // The index array is reused when its length already matches.
            if (columnIndexes == null || columnIndexes.length != columnCount) {
                columnIndexes = new int[columnCount];
            }
            for (int i = 0; i < columnCount; i++) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a
                // cursor lacking any listed column fails at construction.
                columnIndexes[i] = fromCursor.getColumnIndexOrThrow(columnNames[i]);
            }
        } else {
            columnIndexes = null;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView background;
        public TextView title;
        public TextView subTitle;
        private ClickListener clickListener;

        public ViewHolder(View view, ClickListener clickListener) {
            super(view);
            this.clickListener = clickListener;
            background = (ImageView) view.findViewById(R.id.image_view);
            title = (TextView) view.findViewById(R.id.text_view);
            subTitle = (TextView) view.findViewById(R.id.text_view_2);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is set in onBindViewHolder before the row can be tapped; the cast unboxes
            // the stored Integer.
            int id = (int) v.getTag(R.id.news_id);
            clickListener.onNewsClicked(id);
        }
    }

    interface ClickListener {
        void onNewsClicked(int id);
    }
}
