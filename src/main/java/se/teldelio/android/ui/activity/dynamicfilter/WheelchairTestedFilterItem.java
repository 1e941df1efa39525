/*
 * Shows the wheelchair-tested-only checkbox as a list row. bind points the holder at this item and
 * sets the box from its flag. The holder's click handler writes the box's new state back into the
 * item and reports it to the listener, so a later bind, after recycling or a clear, shows the
 * current value.
 */
package se.teldelio.android.ui.activity.dynamicfilter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

public class WheelchairTestedFilterItem implements Item<WheelchairTestedFilterItem.ViewHolder> {

    private boolean selected;

    public WheelchairTestedFilterItem(boolean selected) {
        this.selected = selected;
    }

    public void reset() {
        this.selected = false;
    }

    @Override
    public void bind(ViewHolder viewHolder) {
        // The holder keeps this reference so its click handler updates whichever item it was last
        // bound to.
        viewHolder.item = this;
        viewHolder.checkbox.setChecked(selected);
    }

    @Override
    public int getLayout() {
        return R.layout.filter_item_wheelchair_tested_item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        DynamicFilterItem.ClickListener clickListener;
        CheckBox checkbox;
        WheelchairTestedFilterItem item;

        public ViewHolder(@NonNull View itemView, final DynamicFilterItem.ClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            checkbox = itemView.findViewById(R.id.check_box);
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled itself when onClick runs, so isChecked is
                    // the new state.
                    boolean isChecked = ((CheckBox) v).isChecked();
                    if (item != null) {
                        item.selected = isChecked;
                    }
                    if (clickListener != null) {
                        // The presenter stores the flag in the bundle and recounts the matching
                        // sites.
                        clickListener.onWheelchairTestedOnlyClicked(isChecked);
                    }
                }
            });
        }
    }
}
