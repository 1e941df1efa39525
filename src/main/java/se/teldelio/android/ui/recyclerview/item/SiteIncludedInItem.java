/*
 * Shows a header and a horizontally paged strip of the guides that include a site. The constructor
 * wraps each Guide in a GuideSmallItem once, and bind hands that list, with the holder's
 * GuideItemClickListener, to a new SiteIncludedInAdapter. The holder sets up the inner
 * RecyclerView's layout manager, snapping and dividers when it is created, so bind only swaps the
 * adapter.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.ui.CustomDividerItemDecoration;
import se.teldelio.android.ui.GuideItemClickListener;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.adapter.SiteIncludedInAdapter;

public class SiteIncludedInItem implements Item<SiteIncludedInItem.ViewHolder> {

    private final ExtendedSite site;

    /**
     * Built once in the constructor and reused by every bind: one GuideSmallItem per guide, in the
     * same order as the guides list.
     */
    private final List<Item> items;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView headerTextView;

        private final GuideItemClickListener guideItemClickListener;
        private final RecyclerView recyclerView;

        public ViewHolder(View itemView, GuideItemClickListener guideItemClickListener) {
            super(itemView);

            this.guideItemClickListener = guideItemClickListener;

            Context context = itemView.getContext();

            headerTextView = itemView.findViewById(R.id.text_view);

            recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);

            // Horizontal and not reversed, so the guides run left to right in list order.
            final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

            recyclerView.setLayoutManager(layoutManager);

            // PagerSnapHelper settles the strip on a single item after each fling, so it scrolls
            // like a pager instead of stopping between items.
            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);

            // Done in the constructor because item decorations accumulate: adding one in bind
            // would stack another divider on every rebind. The orientation is read back from the
            // layout manager so the dividers follow the horizontal scroll.
            CustomDividerItemDecoration dividerItemDecoration = new CustomDividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) layoutManager).getOrientation());
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_16dp));
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    public SiteIncludedInItem(ExtendedSite site, List<Guide> guides) {
        this.site = site;

        items = new ArrayList<>();

        for (Guide guide : guides) {
            items.add(new GuideSmallItem(guide));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_site_included_in;
    }

    @Override
    public void bind(ViewHolder holder) {
        Context context = holder.headerTextView.getContext();

        // A fresh adapter on each bind replaces whatever the recycled holder showed before; an
        // empty guide list gives an empty strip under the header.
        holder.recyclerView.setAdapter(new SiteIncludedInAdapter(items, holder.guideItemClickListener));
    }
}
