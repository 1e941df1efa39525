/*
 * Recycler adapter for the report screen. The presenter supplies a list of Item objects, each
 * naming its own layout; the adapter uses that layout id as the view type, inflates it and builds
 * the matching view holder. Binding is delegated to the item itself, and updateData swaps in a new
 * list while letting DiffUtil decide which rows change.
 */
package se.teldelio.android.ui.activity.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ReportDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.ReportFacilityItem;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItem;
import se.teldelio.android.ui.recyclerview.item.ReportImagesLocationItem;
import se.teldelio.android.ui.recyclerview.item.ReportImpactItem;
import se.teldelio.android.ui.recyclerview.item.ReportLocationItem;
import se.teldelio.android.ui.recyclerview.item.ReportNearbySiteItem;
import se.teldelio.android.ui.recyclerview.item.ReportSendItem;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Passed to the view holders that react to user input; the two location rows are built without
	 * it.
	 */
	private final ReportContract.Interactions interactions;
	/**
	 * Owned list that is cleared and refilled in place, never replaced.
	 */
	private List<Item> items = new ArrayList<>();

	public ReportAdapter(ReportContract.Interactions interactions) {
		this.interactions = interactions;
	}

	public void updateData(List<Item> newItems) {
		// The diff has to be computed while items still holds the old rows; clearing first would
		// compare against an empty list.
		DiffUtil.DiffResult res = DiffUtil.calculateDiff(new ReportDiffCallback(newItems, items));
		items.clear();
		items.addAll(newItems);
		// Dispatched after the refill so the RecyclerView reads the new rows when it rebinds.
		res.dispatchUpdatesTo(this);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		// viewType is the layout resource id returned by getItemViewType, so it can be inflated
		// directly.
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		switch (viewType) {
			case R.layout.rv_item_report_images:
				viewHolder = new ReportImagesItem.ViewHolder(view, interactions);
				break;
			case R.layout.rv_item_report_images_location:
				viewHolder = new ReportImagesLocationItem.ViewHolder(view);
				break;
			case R.layout.rv_item_report_facility:
				viewHolder = new ReportFacilityItem.ViewHolder(view, interactions);
				break;
			case R.layout.rv_item_report_description:
				viewHolder = new ReportDescriptionItem.ViewHolder(view, interactions);
				break;
			case R.layout.rv_item_report_location:
				viewHolder = new ReportLocationItem.ViewHolder(view);
				break;
			case R.layout.rv_item_report_send:
				viewHolder = new ReportSendItem.ViewHolder(view, interactions);
				break;
			case R.layout.rv_item_report_nearby_site:
				viewHolder = new ReportNearbySiteItem.ViewHolder(view, interactions);
				break;
			case R.layout.rv_item_report_impact:
				viewHolder = new ReportImpactItem.ViewHolder(view, interactions);
				break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The item binds its own data into the holder created for its layout.
		items.get(position).bind(holder);
	}

	@Override
	public int getItemViewType(int position) {
		// Using the layout id as the view type ties each type to one layout and one holder class.
		return items.get(position).getLayout();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

}
