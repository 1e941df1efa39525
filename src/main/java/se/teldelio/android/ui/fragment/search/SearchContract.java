/*
 * Declares the search screen's presenter–view pair. The presenter receives address, search-text
 * and filter changes as FilterDataBundle objects plus clicks on sites, map and filter buttons, and
 * inherits bundle handling from FdbPresenter and item clicks from SiteItemClickListener. The view
 * navigates to site, map and filter screens and shows results, the active filter count, a busy
 * dialog and broadcasts.
 */
package se.teldelio.android.ui.fragment.search;

import android.content.Intent;
import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;

import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.FdbPresenter;
import se.teldelio.android.ui.SiteItemClickListener;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public interface SearchContract {

    interface Presenter extends FdbPresenter, BasePresenter, SiteItemClickListener {

        void onAddressComponentChanged(FilterDataBundle fdb);

        void onSearchTextChanged(FilterDataBundle fdb);

        void onFilterChanged(FilterDataBundle fdb);

        void onSiteClicked(int siteId);

        void onMapButtonClicked();

        void onFilterButtonClicked();

        void onAddressComponentTextClicked();

        void onSearchTextClicked();

        void onSearchTextCleared();
    }

    interface View extends BaseView<Presenter> {
        /**
         * The guide id travels with the site id so the site screen can open it within a guide.
         */
        void gotoSiteActivity(int siteId, int guideId);

        void gotoMapActivity(FilterDataBundle fdb, String title);

        void gotoFilterActivity(FilterDataBundle fdb);

        /**
         * The location is passed with the cursor so both reach the result adapter together.
         */
        void showSearchResult(Cursor cursor, LatLng latLng);

        /**
         * Zero hides the count badge; one or more shows the number.
         */
        void showActiveFilterCount(int value);

        void showBusyDialog();

        void dismissBusyDialog();

        void showAddressComponent(ReverseGeocode.AddressComponent addressComponent);

        void showSearchText(String text);

        void sendBroadcast(Intent intent);

        /**
         * Both expand/collapse calls receive the full bundle rather than a single field.
         */
        void expandCollapseAddressComponent(FilterDataBundle fdb);

        void expandCollapseSearchText(FilterDataBundle fdb);
    }

}
