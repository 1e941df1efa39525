/*
 * Represents one map tile set in a RecyclerView list. bind copies the two texts onto the row and
 * stores the id as the image view's tag. The holder's single image click handler reads that tag
 * back to report which entry was tapped. As a Diffable, an entry is matched by its id and counts
 * as unchanged when both texts are equal.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.recyclerview.Item;

public class AvailableMapTilesItem implements Item<AvailableMapTilesItem.ViewHolder>, Diffable {

    private final String id;
    private final String text1;
    private final String text2;

    public AvailableMapTilesItem(String id, String text1, String text2) {
        this.id = id;
        this.text1 = text1;
        this.text2 = text2;
    }

    @Override
    public void bind(ViewHolder holder) {
        holder.text1.setText(text1);
        holder.text2.setText(text2);
        // The holder and its click handler are created once and reused across items, so the id
        // reaches the handler only through this tag and must be rewritten on every bind.
        holder.image1.setTag(id);
    }

    @Override
    public boolean areItemsTheSame(Object otherItem) {
        if (otherItem instanceof AvailableMapTilesItem) {
            AvailableMapTilesItem item = (AvailableMapTilesItem) otherItem;
            // Identity is the id alone, so two entries with equal texts but different ids count as
            // different entries.
            return item.id.equals(this.id);
        }
        return false;
    }

    @Override
    public boolean areContentsTheSame(Object otherItem) {
        // Precondition: otherItem is an AvailableMapTilesItem and text1 and text2 are non-null;
        // the row counts as unchanged only when both texts match.
        AvailableMapTilesItem item = (AvailableMapTilesItem) otherItem;
        return text1.equals(item.text1) && text2.equals(item.text2);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_available_map_tiles;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView text1;
        private final TextView text2;
        private final ImageView image1;

        public ViewHolder(View itemView, final ClickListener clickListener) {
            super(itemView);
            text1 = itemView.findViewById(R.id.textView1);
            text2 = itemView.findViewById(R.id.textView2);
            image1 = itemView.findViewById(R.id.imageView1);
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onAvailableMapTilesItemClicked((String) v.getTag());
                }
            });
        }
    }

    public interface ClickListener {

        void onAvailableMapTilesItemClicked(String id);

    }
}
