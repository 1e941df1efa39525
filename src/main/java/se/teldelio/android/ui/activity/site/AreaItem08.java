/*
 * Adds a fixed row whose content comes only from the area_item_08 layout; bind changes nothing, so
 * every instance renders the same.
 */
package se.teldelio.android.ui.activity.site;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

public class AreaItem08 implements Item<AreaItem08.AreaItem08ViewHolder> {

	public AreaItem08() {
	}

	@Override
	public void bind(AreaItem08ViewHolder holder) {
	}

	@Override
	public int getLayout() {
		return R.layout.area_item_08;
	}

	public static class AreaItem08ViewHolder extends RecyclerView.ViewHolder {

		public AreaItem08ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
