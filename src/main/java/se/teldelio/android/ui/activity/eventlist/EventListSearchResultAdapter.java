/*
 * Binds the rows of an event search cursor to list items showing the title, a short publish date
 * and a background image. The column positions are looked up once in the constructor from the
 * fixed list of names. Each bind moves the cursor to its row and reads by those positions. The
 * event id is stored as a tag on the row view, so the holder's click handler can pass it to the
 * ClickListener.
 */
package se.teldelio.android.ui.activity.eventlist;

import android.annotation.SuppressLint;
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

public class EventListSearchResultAdapter extends RecyclerView.Adapter<EventListSearchResultAdapter.ViewHolder> {

    private final Context context;
    private Cursor cursor;
    private ClickListener clickListener;

    private final TeldelioRepository nkr;
    private final IconRepository iconRepository;

    /**
     * The order matters: bind reads columnIndexes[0] to [3] as id, title, publish time and
     * serialized images.
     */
    private String[] columnNames = new String[] {
            "_id",
            "title",
            "publish_at",
    	    "images",
    };

    /**
     * Runs parallel to columnNames. It is null when the cursor is null, and then getItemCount
     * returns 0, so bind is never reached.
     */
    private int[] columnIndexes;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView background;
        public TextView title;
        public TextView subTitle;

        private ClickListener clickListener;
        public ViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            background = (ImageView) itemView.findViewById(R.id.image_view);
            title = (TextView) itemView.findViewById(R.id.text_view);
            subTitle = (TextView) itemView.findViewById(R.id.text_view_2);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the tag written in onBindViewHolder. The tag holds an Integer, which the cast
            // unboxes.
            int id = (int) view.getTag(R.id.event_id);
            this.clickListener.onEventClicked(id);
        }
    }

    public EventListSearchResultAdapter(Context context, Cursor cursor, ClickListener clickListener) {
        this.context = context;
        this.cursor = cursor;
        this.clickListener = clickListener;

        nkr = Injection.provideTeldelioRepository(context);
        iconRepository = Injection.provideIconRepository(context);

        // getColumnIndexOrThrow throws IllegalArgumentException if any of the four columns is
        // missing from the cursor.
        findColumns(cursor, columnNames);
    }

    @Override
    public EventListSearchResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_event_list, parent, false);
        return new ViewHolder(v, clickListener);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        //Retrieve data
        cursor.moveToPosition(position);
        // All rows share one cursor, so the moveToPosition call above must come before every read.
        int id = cursor.getInt(columnIndexes[0]);
        String name = cursor.getString(columnIndexes[1]);
        String publishAt = cursor.getString(columnIndexes[2]);
	    List<BaseSite.Image> images = SerializerUtils.deserializeImages(cursor.getString(columnIndexes[3]));

        // Set on every bind because a recycled holder is reused for other rows.
        holder.itemView.setTag(R.id.event_id, id);
        holder.title.setText(name);
        holder.subTitle.setText(TextUtils.printShortDate(DateTimeUtils.toDateTime(publishAt)));

        // Only the first image is used. With no images, null is passed to the URL builder.
        String imgixUrl = ImgixUtils.generateDecoratedImgixUrl(images.isEmpty() ? null : images.get(0));

	    // DATA caching keeps the original downloaded bytes on disk. Error and fallback both show
	    // the default activity image, and fallback covers a null URL.
	    Glide.with(context)
			    .load(imgixUrl)
			    .diskCacheStrategy(DiskCacheStrategy.DATA)
			    .error(R.drawable.img_default_activity)
			    .fallback(R.drawable.img_default_activity)
			    .into(holder.background);
    }

    @Override
    public int getItemCount() {
        return this.cursor == null ? 0 : cursor.getCount();
    }

    private void findColumns(Cursor cursor, String[] columnNames) {
        if (null != cursor) {
            int length = columnNames.length;
            // Reuses the existing array when its length already matches, so four columns keep one
            // int[4].
            if (null == columnIndexes || columnIndexes.length != length) {
                columnIndexes = new int[length];
            }
            for (int i = 0; i < length; i++)
                columnIndexes[i] = cursor.getColumnIndexOrThrow(columnNames[i]);
        } else {
            columnIndexes = null;
        }
    }

    interface ClickListener {
        void onEventClicked(int id);
    }
}
