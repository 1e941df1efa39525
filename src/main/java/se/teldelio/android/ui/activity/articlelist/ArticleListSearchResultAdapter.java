/*
 * Binds rows of an article search Cursor into RecyclerView items showing an image, a title and a
 * short publish date. The constructor looks up the indexes of the four needed columns once.
 * onBindViewHolder moves the cursor to each position, reads those columns, stores the article id
 * as a tag on the item view and loads the first image with Glide. Each ViewHolder reads that tag
 * back on click and hands it to the ClickListener.
 */
package se.teldelio.android.ui.activity.articlelist;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

public class ArticleListSearchResultAdapter extends RecyclerView.Adapter<ArticleListSearchResultAdapter.ViewHolder> {
    /**
     * Holds the views of one row and listens for clicks on the whole item view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView background;
        public TextView title;
        public TextView subTitle;

        private ClickListener clickListener;

        public ViewHolder(View view, ClickListener clickListener) {
            super(view);

            this.clickListener = clickListener;

            background = view.findViewById(R.id.image_view);
            title = view.findViewById(R.id.text_view);
            subTitle = view.findViewById(R.id.text_view_2);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tag was set in onBindViewHolder, so it holds the id of the article currently
            // bound to this recycled view; the cast unboxes the stored Integer.
            int itemId = (int) view.getTag(R.id.article_id);
            clickListener.onArticleClicked(itemId);
        }
    }

    private final TeldelioRepository nkr;

    private final IconRepository iconRepository;

    private Cursor cursor;

    /**
     * The order matters: onBindViewHolder reads columnIndexes by position, 0 for the id through 3
     * for the serialized image list.
     */
    private String[] columnNames = {"_id", "title", "publish_at", "images" };
    private int[] columnIndexes;

    private ClickListener clickListener;

    private final Context context;

    public ArticleListSearchResultAdapter(Context context, Cursor cursor, ClickListener clickListener) {
        this.context = context;
        this.cursor = cursor;
        this.clickListener = clickListener;

        nkr = Injection.provideTeldelioRepository(context);
        iconRepository = Injection.provideIconRepository(context);

        // Resolving the indexes once spares a name lookup per row; a cursor lacking any of these
        // columns makes the constructor throw through getColumnIndexOrThrow.
        findColumns(cursor, columnNames);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_item_article_list, viewGroup, false);

        return new ViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every row reads from the one shared cursor, so it must be repositioned before each read;
        // position runs from 0 to getItemCount() minus one.
        cursor.moveToPosition(position);
        int articleId = cursor.getInt(columnIndexes[0]);
        String title = cursor.getString(columnIndexes[1]);
        String publishAt = cursor.getString(columnIndexes[2]);
        // Only the first image is used below; an empty list passes null to
        // ImgixUtils.generateDecoratedImgixUrl.
        List<BaseSite.Image> images = SerializerUtils.deserializeImages(cursor.getString(columnIndexes[3]));

        holder.itemView.setTag(R.id.article_id, articleId);
        holder.title.setText(title);
        holder.subTitle.setText(TextUtils.printShortDate(DateTimeUtils.toDateTime(publishAt)));

        // default to static image if article has no image
        RequestBuilder<Drawable> fallback = Glide.with(context)
                .load(ImgixUtils.generateDecoratedImgixUrl(images.isEmpty() ? null : images.get(0)))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(R.drawable.img_default_activity) // used on error
                .fallback(R.drawable.img_default_activity); // used when no url is provided

        // DATA caching stores the fetched source data on disk before decoding, and the same
        // default drawable covers both a failed load and a null model.
        fallback.into(holder.background);
    }

    @Override
    public int getItemCount() {
        // A null cursor gives an empty list instead of a crash.
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Fills columnIndexes with each requested name's column position, reusing the array when its
     * length already matches and clearing it for a null cursor; with the four names above the
     * array has length 4.
     */
    private void findColumns(Cursor cursor, String[] columnNames) {
        if (cursor != null) {
            int columnCount = columnNames.length;
            if (columnIndexes == null || columnIndexes.length != columnCount) {
                columnIndexes = new int[columnCount];
            }

            for (int i = 0; i < columnCount; ++i) {
                columnIndexes[i] = cursor.getColumnIndexOrThrow(columnNames[i]);
            }
        } else {
            columnIndexes = null;
        }
    }

    /**
     * Called with the article id taken from the tapped row's tag.
     */
    interface ClickListener {
        void onArticleClicked(int articleId);
    }
}
