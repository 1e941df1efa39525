package se.teldelio.android.ui.activity.guidelist;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;

/**
 * Binds guide rows from a cursor. Column positions are looked up once, in the constructor.
 */
public class GuideListSearchResultAdapter extends RecyclerView.Adapter<GuideListSearchResultAdapter.ViewHolder> {

    private final Context context;
    private final TeldelioRepository nkr;

    private Cursor cursor;

    /**
     * The order matters: onBindViewHolder reads indexes 0 to 3 as id, name, background URL and
     * logo URL.
     */
    private String[] columnNames = {
            BaseColumns._ID,
            "name",
            "background_image_url",
            "image_url"
    };
    private int[] columnIndexes = null;

    private ClickListener clickListener;

    // Provide a suitable constructor (depends on the kind of dataset).
    public GuideListSearchResultAdapter(Context context, Cursor cursor, ClickListener clickListener) {
        this.context = context;
        this.cursor = cursor;
        this.clickListener = clickListener;
        nkr = Injection.provideTeldelioRepository(context);

        // Throws IllegalArgumentException if a column is missing. A null cursor leaves
        // columnIndexes null, and getItemCount then reports 0 rows.
        findColumns(cursor, columnNames);
    }

    // Create new views (invoked by the layout manager).
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_guide_list, parent, false);

        return new ViewHolder(v, clickListener);
    }

    // Replace the contents of a view (invoked by the layout manager).
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position stays within 0 to getCount() - 1 because getItemCount reports the cursor's
        // count.
        cursor.moveToPosition(position);
        int id = cursor.getInt(columnIndexes[0]);
        String name = cursor.getString(columnIndexes[1]);
        String backgroundImageUrl = cursor.getString(columnIndexes[2]);
        String imageUrl = cursor.getString(columnIndexes[3]);

        // Read back in ViewHolder.onClick. It is set on every bind because holders are recycled
        // across rows.
        holder.itemView.setTag(R.id.guide_id, id);
        holder.name.setText(name);
        // With the application context, these loads are tied to the app's lifetime, not to the
        // activity's.
        Glide.with(context).load(backgroundImageUrl).into(holder.background);
        Glide.with(context).load(imageUrl).into(holder.logo);
    }

    // Return the size of your dataset (invoked by the layout manager).
    @Override
    public int getItemCount() {
        if (cursor == null) {
            return 0;
        }
        return cursor.getCount();
    }


    // Provide a reference to the views for each data item.
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder.
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ClickListener clickListener;

        public ImageView background;
        public ImageView logo;
        public TextView name;

        public ViewHolder(View v, ClickListener clickListener) {
            super(v);
            this.clickListener = clickListener;
            background = (ImageView) v.findViewById(R.id.backgroundImageView);
            logo = (ImageView) v.findViewById(R.id.logoImageView);
            name = (TextView) v.findViewById(R.id.nameTextView);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The guideId is set in the adapter onBindViewHolder.
            int guideId = (int) v.getTag(R.id.guide_id);

            if (clickListener != null) {
                clickListener.onGuideClicked(guideId);
            }
        }
    }

    /**
     * Reuses the index array when its length already matches. A null cursor clears it.
     */
    private void findColumns(Cursor cursor, String[] columnNames) {
        int i;
        int j;

        if (null != cursor) {
            j = columnNames.length;
            if (null == columnIndexes || columnIndexes.length != j) {
                columnIndexes = new int[j];
            }
            for (i = 0; i < j; i++) {
                columnIndexes[i] = cursor.getColumnIndexOrThrow(columnNames[i]);
            }
        } else {
            columnIndexes = null;
        }
    }

    interface ClickListener {
        void onGuideClicked(int guideId);
    }
}
