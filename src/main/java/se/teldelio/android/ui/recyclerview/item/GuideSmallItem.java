/*
 * Shows one guide as a small card with its name, a background image and a foreground logo, loaded
 * with Glide. Clicks report only the holder's adapter position to ListItemClickListener; the
 * caller maps that position back to its own list, where getGuide gives the bound Guide.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.ui.ListItemClickListener;
import se.teldelio.android.ui.recyclerview.Item;

public class GuideSmallItem implements Item<GuideSmallItem.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements
            View.OnClickListener {

        ImageView backgroundImageView;
        ImageView foregroundImageView;
        TextView titleTextView;

        ListItemClickListener clickListener;

        public ViewHolder(View itemView, ListItemClickListener clickListener) {
            super(itemView);

            itemView.setOnClickListener(this);

            this.clickListener = clickListener;

            backgroundImageView = itemView.findViewById(R.id.backgroundImageView);
            foregroundImageView = itemView.findViewById(R.id.logoImageView);
            titleTextView = itemView.findViewById(R.id.nameTextView);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed or the adapter has pending changes; that value is passed on as is.
            int adapterPosition = getAdapterPosition();
            clickListener.onListItemClick(adapterPosition);
        }

    }

    private final Guide guide;

    public GuideSmallItem(Guide guide) {
        this.guide = guide;
    }

    @Override
    public void bind(ViewHolder holder) {
        Context context = holder.titleTextView.getContext();

        holder.titleTextView.setText(guide.getName());

        // Background and logo are two separate Glide requests, each into its own view, with no
        // placeholder set.
        Glide
                .with(context)
                .load(guide.getBackgroundImageUrl())
                .into(holder.backgroundImageView)
        ;

        Glide
                .with(context)
                .load(guide.getImageUrl())
                .into(holder.foregroundImageView)
        ;
    }

    @Override
    public int getLayout() {
        return R.layout.generic_item_horizontal_list_guide_small;
    }

    public Guide getGuide() {
        return guide;
    }

}
