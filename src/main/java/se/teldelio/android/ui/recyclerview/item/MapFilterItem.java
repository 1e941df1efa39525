/*
 * Shows one active category filter as a chip with the category label. A tap on the row passes the
 * category tag to ClickListener so the caller can drop that filter. The tag is kept on the view,
 * so one holder can serve any category after recycling.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.ui.recyclerview.Item;

public class MapFilterItem implements Item<MapFilterItem.ViewHolder> {

    public interface ClickListener {

        void onRemoveFilterButtonClicked(String tag);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ClickListener clickListener;

        private TextView labelText;

        public ViewHolder(@NonNull View itemView, @Nullable ClickListener clickListener) {
            super(itemView);

            this.clickListener = clickListener;

            labelText = itemView.findViewById(R.id.filterLabelTextView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Reads the tag written in bind; with a null listener the click is ignored.
                clickListener.onRemoveFilterButtonClicked((String) v.getTag(R.id.category_tag));
            }
        }

    }

    private final CategoriesResponse.Category category;

    public MapFilterItem(@NonNull CategoriesResponse.Category category) {
        this.category = category;
    }

    @Override
    public void bind(ViewHolder holder) {
        // Stored under category_tag so onClick can report which category this row currently shows;
        // it is written on each bind because holders are reused.
        holder.itemView.setTag(R.id.category_tag, category.getTag());
        holder.labelText.setText(category.getLabel());
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_map_filter;
    }

}
