/*
 * Declares a single-category filter row for the filter adapter. It takes part in both the Item
 * binding contract and the Clickable click contract and has its own ViewHolder type.
 */
package se.teldelio.android.ui.activity.filter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.ui.recyclerview.Item;

public class CategoryFilterItem implements Item<CategoryFilterItem.ViewHolder>, Clickable {

    @Override
    public void bind(ViewHolder holder) {

    }

    @Override
    public int getLayout() {
        // 0 is also the view type that the adapter's getItemViewType returns for NO_POSITION.
        return 0;
    }

    @Override
    public void onClick() {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {

            super(itemView);
        }
    }

    @Override
    public void onClickLeft() {

    }

    @Override
    public void onClickRight() {

    }
}
