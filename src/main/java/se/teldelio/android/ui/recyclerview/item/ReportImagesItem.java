/*
 * Renders a headline row that hosts a nested horizontal list of image items. The item owns one
 * ReportImagesItemAdapter for its whole lifetime. updateData forwards new child items to that
 * adapter, and bind wires it into whichever ViewHolder is currently shown, handing over that
 * holder's interactions. The ViewHolder configures the nested list once, at construction, with a
 * horizontal linear layout and start and end offset decorations built from the same 16dp divider
 * drawable.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.activity.report.ReportContract;
import se.teldelio.android.ui.activity.report.ReportImagesItemAdapter;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.decoration.EndOffsetItemDecoration;
import se.teldelio.android.ui.recyclerview.decoration.StartOffsetItemDecoration;

public class ReportImagesItem implements Item<ReportImagesItem.ViewHolder>, Diffable {

    private int titleResourceId;
    private List<String> imageUris;
    /**
     * One adapter is shared across binds, so child items set through updateData stay in place when
     * this row's views are recycled.
     */
    private ReportImagesItemAdapter reportImagesItemAdapter;

    public ReportImagesItem(int titleResourceId) {
        this.titleResourceId = titleResourceId;
        this.imageUris = new ArrayList<>();

        // Adapter is created up front and attached to the ViewHolder's list on bind
        reportImagesItemAdapter = new ReportImagesItemAdapter();
    }

    /**
     * Forwards the child items straight to the adapter, so this can be called before or after bind
     * because the adapter exists from construction.
     */
    public void updateData(List<Item> items) {
        reportImagesItemAdapter.updateData(items);
    }

    @Override
    public void bind(final ViewHolder holder) {
        holder.headline.setText(titleResourceId);

        // Re-attaches only when the holder's list shows a different adapter, which is null on a
        // fresh holder, so repeated binds of the same holder skip a redundant setAdapter.
        if (holder.imagesRecyclerView.getAdapter() != reportImagesItemAdapter) {
            // Interactions are handed to the adapter before it is attached, so nested items can
            // reach the holder's callbacks as soon as they bind.
            reportImagesItemAdapter.setInteractions(holder.interactions);
            holder.imagesRecyclerView.setAdapter(reportImagesItemAdapter);
        }


    }

    @Override
    public boolean areItemsTheSame(Object o) {
        // Any other ReportImagesItem counts as the same item regardless of its title, and because
        // areContentsTheSame is always true, comparing two of them never reports a change.
        return o instanceof ReportImagesItem;
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_report_images;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ReportContract.Interactions interactions;
        private final TextView headline;
        private final RecyclerView imagesRecyclerView;

        public ViewHolder(View view, ReportContract.Interactions interactions) {
            super(view);

            this.interactions = interactions;

            headline = view.findViewById(R.id.headlineTextView);
            imagesRecyclerView = view.findViewById(R.id.imagesRecyclerView);

            // A fixed size lets the nested list skip re-measuring itself when its contents change.
            imagesRecyclerView.setHasFixedSize(true);
            imagesRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            imagesRecyclerView.addItemDecoration(new StartOffsetItemDecoration(
                    ContextCompat.getDrawable(view.getContext(), R.drawable.divider_16dp)));
            imagesRecyclerView.addItemDecoration(new EndOffsetItemDecoration(
                    ContextCompat.getDrawable(view.getContext(), R.drawable.divider_16dp)));
        }
    }
}
