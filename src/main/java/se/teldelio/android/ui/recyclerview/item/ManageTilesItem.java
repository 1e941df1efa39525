/*
 * Renders a row with a single button that opens the tile map screen, and takes part in list
 * diffing as an item that holds no data.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.activity.tile.TileMapActivity;
import se.teldelio.android.ui.recyclerview.Item;

public class ManageTilesItem implements Item<ManageTilesItem.ViewHolder>, Diffable {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final Button tileMapButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tileMapButton = itemView.findViewById(R.id.tileMapButton);
        }

    }

    public ManageTilesItem() {
    }

    @Override
    public void bind(ViewHolder holder) {
        // The listener is set again on each bind; it uses the button's own context to build and
        // start the TileMapActivity intent.
        holder.tileMapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.getContext().startActivity(TileMapActivity.makeIntent(v.getContext()));
            }

        });
    }

    @Override
    public boolean areItemsTheSame(Object newItem) {
        // Any two ManageTilesItem instances count as the same item, so the differ treats them as
        // one row.
        return newItem instanceof ManageTilesItem;
    }

    @Override
    public boolean areContentsTheSame(Object newItem) {
        // The item holds no data, so once matched its contents never differ.
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_manage_tiles;
    }

}
