/*
 * Binds one of the user's lists into a row with an icon, a name and a site count, and reports
 * clicks by the list's tag. bind stores the tag on the row view and the holder's click handler
 * reads it back, so a recycled row always reports the list it now shows.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.NkListUtils;

/**
 * A built-in list of the user (favourites, visited, wished for, commented): icon, name and number of sites.
 */
public class NkListDefaultItem implements Item<NkListDefaultItem.ViewHolder> {

    private final NkList list;

    public NkListDefaultItem(final NkList list) {
        this.list = list;
    }

    @Override
    public void bind(final ViewHolder viewHolder) {
        final Resources resources = viewHolder.itemView.getResources();

        viewHolder.iconImageView.setImageResource(NkListUtils.mapIcon(true, list));
        viewHolder.titleTextView.setText(list.getName());
        // The listing count is passed twice: once to choose the plural form and once as the number
        // shown. For one listing the "one" quantity is chosen, and for three the text shows 3 with
        // the form the locale uses for that count.
        viewHolder.subtitleTextView.setText(resources.getQuantityString(
                R.plurals.number_of_sites, list.getListings().size(), list.getListings().size()));

        // This tag is what the click listener receives; it is kept on the view, not in the holder.
        viewHolder.itemView.setTag(R.id.nk_list_tag, list.getTag());
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_nk_list_default;
    }

    /**
     * Called with the tag of the clicked list, and the parameter is marked non-null.
     */
    public interface ClickListener {
        void onNkListDefaultItemClicked(@NonNull String listTag);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ClickListener clickListener;
        private final ImageView iconImageView;
        private final TextView titleTextView;
        private final TextView subtitleTextView;

        public ViewHolder(final View itemView, final ClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            iconImageView = itemView.findViewById(R.id.iconImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            subtitleTextView = itemView.findViewById(R.id.subtitleTextView);
            // The whole row is clickable, and the holder acts as its own listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // Cast to String because bind stored list.getTag() under R.id.nk_list_tag.
            clickListener.onNkListDefaultItemClicked((String) view.getTag(R.id.nk_list_tag));
        }
    }
}
