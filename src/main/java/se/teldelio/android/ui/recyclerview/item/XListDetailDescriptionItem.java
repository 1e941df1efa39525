/*
 * Places a fixed description layout in a list; bind has no data to apply, and the holder keeps no
 * view references or listeners.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

public class XListDetailDescriptionItem implements Item<XListDetailDescriptionItem.ViewHolder> {

    public XListDetailDescriptionItem() {
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_x_list_detail_description;
    }

    @Override
    public void bind(ViewHolder holder) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

    }

}
