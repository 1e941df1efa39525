/*
 * Lists a site's practical place data (website, telephone, opening hours and address) as rows
 * inside one LinearLayout. bind clears the container, then for each field that PlaceData reports
 * as present it inflates that field's row layout, fills it and appends it, always in that order.
 * The holder carries a ClickListener that only the website row uses. Opening hours are reformatted
 * to show a colon in each time, or a fixed open or closed text, and addresses are broken into
 * lines at commas.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.ui.recyclerview.Item;

public class SitePlaceDataItem implements Item<SitePlaceDataItem.ViewHolder> {

    private final ExtendedSite site;

    /**
     * The callback carries no URL, so the receiver must look up the site's website itself.
     */
    public interface ClickListener {
        void onWebsiteUrlClicked();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        /**
         * Supplied when the holder is created and reused for every site bound into it.
         */
        ClickListener listener;

        public ViewHolder(View itemView, ClickListener listener) {
            super(itemView);

            container = itemView.findViewById(R.id.linearLayout);
            this.listener = listener;
        }
    }

    public SitePlaceDataItem(ExtendedSite site) {
        this.site = site;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_site_place_data;
    }

    @Override
    public void bind(ViewHolder holder) {
        // bind expects getPlaceData() to be non-null; each has-check below decides whether a row
        // appears, so place data with no fields leaves the container empty.
        ExtendedSite.PlaceData placeData = site.getPlaceData();

        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());

        // Always remove existing views
        holder.container.removeAllViews();

        if (placeData.hasWebsiteUrl()) {
            addWebsiteItem(inflater, holder.container, holder.listener, placeData.getWebsiteUrl());
        }

        if (placeData.hasTelephone()) {
            addTelephoneItem(inflater, holder.container, placeData.getTelephone());
        }

        if (placeData.hasOpeningHours()) {
            addOpeningHoursItem(inflater, holder.container, placeData.getOpeningHours());
        }

        if (placeData.hasAddress()) {
            addAddress(inflater, holder.container, placeData.getAddress());
        }
    }

    private void addWebsiteItem(LayoutInflater inflater, final ViewGroup container, final ClickListener listener, String websiteUrl) {
        // attachToRoot is false so the row gets layout params suited to the container without
        // being added yet; the addView at the end is the one place it joins the container.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.site_place_data_item_website_item, container, false);
        TextView websiteTextView = viewGroup.findViewById(R.id.websiteTextView);
        websiteTextView.setText(websiteUrl);
        // A new listener is attached on each bind and forwards the tap to the holder's
        // ClickListener.
        websiteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onWebsiteUrlClicked();
            }
        });
        container.addView(viewGroup);
    }

    private void addTelephoneItem(LayoutInflater inflater, ViewGroup container, String telephone) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.site_place_data_item_telephone_item, container, false);
        TextView telephoneTextView = viewGroup.findViewById(R.id.telephoneTextView);
        telephoneTextView.setText(telephone);
        container.addView(viewGroup);
    }

    /**
     * Expects at least seven entries: index 0 fills the Monday view and index 6 the Sunday view. A
     * shorter list makes get throw IndexOutOfBoundsException.
     */
    private void addOpeningHoursItem(LayoutInflater inflater, ViewGroup container, List<ExtendedSite.PlaceData.OpeningHour> openingHours) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.site_place_data_item_opening_hours_item, container, false);

        TextView monTextView = viewGroup.findViewById(R.id.monTextView);
        monTextView.setText(formatOpeningHour(openingHours.get(0)));

        TextView tueTextView = viewGroup.findViewById(R.id.tueTextView);
        tueTextView.setText(formatOpeningHour(openingHours.get(1)));

        TextView wedTextView = viewGroup.findViewById(R.id.wedTextView);
        wedTextView.setText(formatOpeningHour(openingHours.get(2)));

        TextView thuTextView = viewGroup.findViewById(R.id.thuTextView);
        thuTextView.setText(formatOpeningHour(openingHours.get(3)));

        TextView friTextView = viewGroup.findViewById(R.id.friTextView);
        friTextView.setText(formatOpeningHour(openingHours.get(4)));

        TextView satTextView = viewGroup.findViewById(R.id.satTextView);
        satTextView.setText(formatOpeningHour(openingHours.get(5)));

        TextView sunTextView = viewGroup.findViewById(R.id.sunTextView);
        sunTextView.setText(formatOpeningHour(openingHours.get(6)));

        container.addView(viewGroup);
    }

    private void addAddress(LayoutInflater inflater, ViewGroup container, String address) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.site_place_data_item_address_item, container, false);
        TextView addressTextView = viewGroup.findViewById(R.id.addressTextView);
        addressTextView.setText(formatAddress(address));
        container.addView(viewGroup);
    }

    /**
     * When both times are present and non-empty, each is split after its second character, so an
     * opening of "0830" and a closing of "1700" give "08:30-17:00". A one-character time would
     * make substring(0, 2) throw.
     */
    private String formatOpeningHour(ExtendedSite.PlaceData.OpeningHour openingHour) {
        if ((openingHour.getOpeningTime() != null && !openingHour.getOpeningTime().isEmpty()) &&
                (openingHour.getClosingTime() != null && !openingHour.getClosingTime().isEmpty())) {
            return openingHour.getOpeningTime().substring(0, 2) + ":" + openingHour.getOpeningTime().substring(2) + "-"  +
                    openingHour.getClosingTime().substring(0, 2) + ":" + openingHour.getClosingTime().substring(2);
        }

        // A missing or empty time falls back to isOpen(): true shows the open-24-hours string and
        // false the closed string. Both are read through GlobalState's context rather than the
        // view's.
        return openingHour.isOpen() ? GlobalState.getContext().getString(R.string.site_place_data_item_open_24_hours)
                                    : GlobalState.getContext().getString(R.string.site_place_data_item_closed);
    }

    /**
     * Keeps at most three comma-separated parts, each trimmed and on its own line, so "Main St 1,
     * 12345 Town, Country, Extra" becomes three lines and drops "Extra". An empty address splits
     * into one empty part and gives an empty string.
     */
    private String formatAddress(String rawAddress) {
        StringBuilder builder = new StringBuilder();

        // Split on commas and put up to the first three parts on separate lines
        String[] addressSplit = rawAddress.split(",");
        if (addressSplit.length >= 1) {
            builder.append(addressSplit[0].trim());
        }

        if (addressSplit.length >= 2) {
            builder.append("\n");
            builder.append(addressSplit[1].trim());
        }

        if (addressSplit.length >= 3) {
            builder.append("\n");
            builder.append(addressSplit[2].trim());
        }

        return builder.toString();
    }
}
