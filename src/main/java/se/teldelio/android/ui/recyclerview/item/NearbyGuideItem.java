/*
 * Shows a nearby guides section: a fixed left-aligned title, an always-visible subtitle that acts
 * as a "show more" control, and a nested horizontal list filled by DiscoverGuideNearbyItemAdapter.
 * Section taps go to ClickListener; taps on single guides go to the GuideItemClickListener that
 * the holder keeps and passes to each adapter it is given.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.GenericItemHorizontalListViewHolder;
import se.teldelio.android.ui.GuideItemClickListener;
import se.teldelio.android.ui.fragment.discover.DiscoverGuideNearbyItemAdapter;
import se.teldelio.android.ui.recyclerview.Item;

public class NearbyGuideItem implements Item<NearbyGuideItem.ViewHolder> {

    public static class ViewHolder extends GenericItemHorizontalListViewHolder {

        private final GuideItemClickListener guideItemClickListener;

        public ViewHolder(
                @NonNull View itemView,
                @NonNull ClickListener listener,
                @NonNull GuideItemClickListener guideItemClickListener
        ) {
            super(itemView);

            titleTextView.setGravity(Gravity.LEFT);

            subtitleTextView.setVisibility(View.VISIBLE);
            // The handler ignores bound data, so it calls onShowMoreGuidesClicked whatever list is
            // shown.
            subtitleTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onShowMoreGuidesClicked();
                }

            });

            // Kept so that every bind can hand the same guide click listener to the new nested
            // adapter.
            this.guideItemClickListener = guideItemClickListener;
        }

    }

    public interface ClickListener {

        void onShowMoreGuidesClicked();

    }

    private List<Item> items;

    public NearbyGuideItem(@NonNull List<Item> items) {
        this.items = items;
    }

    @Override
    public void bind(ViewHolder holder) {
        holder.titleTextView.setText(R.string.nearby_guide_item_title);
        // A new adapter is made on every bind, so the nested list always shows the items of the
        // NearbyGuideItem bound last.
        holder.recyclerView.setAdapter(new DiscoverGuideNearbyItemAdapter(items, holder.guideItemClickListener));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_nearby_guide;
    }

}
