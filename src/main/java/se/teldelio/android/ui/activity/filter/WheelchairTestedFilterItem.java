/*
 * Checkbox row for the wheelchair-tested option in the filter list. The item keeps its own
 * selected flag, bind copies it to the checkbox, and onClick flips it. The holder forwards
 * checkbox taps to the adapter's click listener with its adapter position. Its layout id is also
 * the view type the divider decoration looks for.
 */
package se.teldelio.android.ui.activity.filter;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

public class WheelchairTestedFilterItem implements Item<WheelchairTestedFilterItem.ViewHolder>, Clickable {
	private boolean selected = false;

	/**
	 * The category argument is ignored; only the selected flag is kept.
	 */
	public WheelchairTestedFilterItem(IDummy dummyCategory, boolean selected) {
		this.selected = selected;
	}

	public boolean getSelected() {
		return selected;
	}

	@Override
	public void bind(ViewHolder holder) {
		holder.checkbox.setChecked(selected);
	}

	@Override
	public int getLayout() {
		return R.layout.filter_item_wheelchair_tested_item;
	}

	/**
	 * Always returns null, whatever category was passed to the constructor.
	 */
	public IDummy getCategory() {
		return null;
	}

	@Override
	public void onClick() {
		// Only toggles the flag; the checkbox shows the new state after the next bind.
		selected = !selected;
	}

	@Override
	public void onClickLeft() {

	}

	@Override
	public void onClickRight() {

	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		CheckBox checkbox;
		private final FilterAdapter.ListItemClickListener listItemClickListener;

		public ViewHolder(View itemView, FilterAdapter.ListItemClickListener listItemClickListener) {
			super(itemView);

			this.listItemClickListener = listItemClickListener;

			checkbox = itemView.findViewById(R.id.check_box);

			checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// During a pending layout this position can be RecyclerView.NO_POSITION (-1),
					// and it is passed on unchanged.
					int clickedPosition = getAdapterPosition();
					listItemClickListener.onListItemClick(clickedPosition);
				}
			});
		}
	}
}
