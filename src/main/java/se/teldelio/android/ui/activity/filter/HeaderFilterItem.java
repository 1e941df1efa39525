/*
 * Section heading row in the filter list. Each Type carries a string resource id, bind writes that
 * label into the holder's text view, and getLayout names the header layout used for this row.
 */
package se.teldelio.android.ui.activity.filter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

public class HeaderFilterItem implements Item<HeaderFilterItem.ViewHolder> {
	private final Type type;

	public enum Type {
		ACCESSIBILITY(R.string.header_filter_item_accessibility),
		ACTIVITY(R.string.header_filter_item_activity),
		FACILITY(R.string.header_filter_item_facility);

		private final int labelResourceId;

		Type(int labelResourceId) {
			this.labelResourceId = labelResourceId;
		}

		public int getLabelResourceId() {
			return labelResourceId;
		}
	}

	public HeaderFilterItem(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	@Override
	public void bind(ViewHolder holder) {
		// The int overload of setText treats the value as a string resource id.
		holder.labelTextView.setText(type.getLabelResourceId());
	}

	@Override
	public int getLayout() {
		return R.layout.filter_item_header_item;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView labelTextView;

		public ViewHolder(View itemView) {
			super(itemView);
			// The label view is looked up once per holder, so bind only has to set text.
			labelTextView = itemView.findViewById(R.id.label_text_view);
		}
	}
}
