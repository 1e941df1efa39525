/*
 * Binds rows of a tour search cursor to list items showing a title, a short publish date and a
 * Glide-loaded background image. The constructor resolves the column indexes of four named columns
 * once, and every bind reuses them. Each bind stores the row's tour id as a view tag, and the
 * ViewHolder's click handler reads the tag and passes the id to the ClickListener.
 */
package se.teldelio.android.ui.activity.tourlist;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class TourListSearchResultAdapter extends RecyclerView.Adapter<TourListSearchResultAdapter.ViewHolder> {
    private final Context context;
    private Cursor cursor;
    private ClickListener clickListener;
    private final TeldelioRepository nkr;
    private final IconRepository iconRepository;

    /**
     * The order matters. findColumns fills columnIndexes in this order, and onBindViewHolder reads
     * slot 0 as the id, 1 as the title, 2 as the publish date and 3 as the serialized images.
     */
    private String[] columnNames = {
            "_id",
            "title",
            "publish_at",
            "images"
    };
    private int[] columnIndexes;

    public TourListSearchResultAdapter(@NonNull Context context, @NonNull Cursor cursor, @NonNull ClickListener clickListener) {
        this.context = context;
        this.cursor = cursor;
        this.clickListener = clickListener;

        this.nkr = Injection.provideTeldelioRepository(context);
        this.iconRepository = Injection.provideIconRepository(context);

        // getColumnIndexOrThrow throws IllegalArgumentException here if the cursor lacks any of
        // the four columns, so a bad query fails at construction rather than at bind time.
        findColumns(cursor, columnNames);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_tour_list, parent, false);
        return new ViewHolder(itemLayoutView, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // All rows share one cursor, so each bind must reposition it before reading any column.
        cursor.moveToPosition(position);
        int tourId = cursor.getInt(columnIndexes[0]);
        String title = cursor.getString(columnIndexes[1]);
        String publishAt = cursor.getString(columnIndexes[2]);
        // The images column holds a serialized list; only its first entry is used below.
        List<BaseSite.Image> searchItemImages = SerializerUtils.deserializeImages(cursor.getString(columnIndexes[3]));

        // The tag has to be rewritten on every bind because holders are recycled across positions.
        // ViewHolder.onClick reads it back.
        holder.itemView.setTag(R.id.tour_id, tourId);
        holder.title.setText(title);
        holder.subTitle.setText(TextUtils.printShortDate(DateTimeUtils.toDateTime(publishAt)));

        // With no images, null is passed to the URL builder. The error and fallback options show
        // the default drawable if the load fails or the resulting model is null.
        Glide.with(this.context)
                .load(ImgixUtils.generateDecoratedImgixUrl(searchItemImages.isEmpty() ? null : searchItemImages.get(0)))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(R.drawable.img_default_activity)
                .fallback(R.drawable.img_default_activity)
                .into(holder.background);
    }

    @Override
    public int getItemCount() {
        // A null cursor yields an empty list instead of a NullPointerException.
        if (cursor == null) {
            return 0;
        }
        return cursor.getCount();
    }

    /**
     * Reuses the index array when its length matches the name count and allocates a new one
     * otherwise. For the four names here, columnIndexes becomes an int[4]. A null cursor sets
     * columnIndexes to null.
     */
    private void findColumns(Cursor cursor, String[] colNames) {
        if (cursor != null) {
            int cols = colNames.length;
            if (columnIndexes == null || columnIndexes.length != cols) {
                columnIndexes = new int[cols];
            }
            for (int i = 0; i < cols; i++) {
                columnIndexes[i] = cursor.getColumnIndexOrThrow(colNames[i]);
            }
        } else {
            columnIndexes = null;
        }
    }

    interface ClickListener {
        void onTourClicked(int id);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView background;
        public TextView title;
        public TextView subTitle;

        private ClickListener clickListener;

        public ViewHolder(@NonNull View view, @NonNull ClickListener clickListener) {
            super(view);
            this.clickListener = clickListener;

            background = view.findViewById(R.id.image_view);
            title = view.findViewById(R.id.text_view);
            subTitle = view.findViewById(R.id.text_view_2);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Unboxes the Integer tag set in onBindViewHolder.
            int id = (int) view.getTag(R.id.tour_id);
            clickListener.onTourClicked(id);
        }
    }
}
