/*
 * Shows one active address filter as a chip labelled with the component's short name. A tap
 * anywhere on the row asks the listener to remove the address filter. The listener may be null,
 * and then taps do nothing.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.recyclerview.Item;

public class MapAddressComponentFilterItem implements Item<MapAddressComponentFilterItem.ViewHolder> {

    public interface ClickListener {

        void onRemoveAddressComponentFilterButtonClicked();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ClickListener clickListener;

        private TextView labelText;

        /**
         * A null listener is accepted, making the chip display-only; onClick checks for it before
         * calling.
         */
        public ViewHolder(@NonNull View itemView, @Nullable ClickListener clickListener) {
            super(itemView);

            this.clickListener = clickListener;

            labelText = itemView.findViewById(R.id.filterLabelTextView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onRemoveAddressComponentFilterButtonClicked();
            }
        }

    }

    private final ReverseGeocode.AddressComponent addressComponent;

    public MapAddressComponentFilterItem(@NonNull ReverseGeocode.AddressComponent addressComponent) {
        this.addressComponent = addressComponent;
    }

    @Override
    public void bind(ViewHolder holder) {
        // The component's result type is stored on the row under address_component_tag; it is
        // rewritten on every bind because the holder may be reused for another component.
        holder.itemView.setTag(R.id.address_component_tag, addressComponent.getResultType());
        holder.labelText.setText(addressComponent.getShortName());
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_map_address_component_filter;
    }

}
