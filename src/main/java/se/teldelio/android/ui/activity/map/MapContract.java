/*
 * Defines the two sides of the map screen's model-view-presenter pairing. The View interface lists
 * what the presenter may ask the screen to show or navigate to. The Presenter interface lists the
 * user and map events the screen reports back. Interactions folds the click callbacks of the
 * filter chip items into the presenter, so removing a filter from the chip list reaches the same
 * object that owns the filter state.
 */
package se.teldelio.android.ui.activity.map;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.fragment.map.SiteItem;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.MapAddressComponentFilterItem;
import se.teldelio.android.ui.recyclerview.item.MapFilterItem;
import se.teldelio.android.ui.recyclerview.item.MapSiteItem;

public interface MapContract {

    interface View extends BaseView<Presenter> {

        void initiateMap(FilterDataBundle fdb);

        void requestShowMyLocation();

        void gotoSiteActivity(int siteId, int guideId);

        void gotoFilterActivity(FilterDataBundle fdb);

        void restartApp();

        void initiateBottomSheet(List<MapSiteItem> mapSiteItems);

        void gotoReportActivity(int bottomSheetSiteId);

        void finish();

        void bottomSheetToggle();

        /**
         * The zoom flag lets the caller choose: the presenter passes true when the user scrolls
         * the bottom sheet, and false when selecting on cluster map readiness or after restoring
         * state.
         */
        void showSiteIdAsSelected(int id, boolean zoom);

        void updateMapScaleView(float zoom, double latitude);

        void updateMap(FilterDataBundle fdb);

        void clearAdditional();

        /**
         * The presenter checks this before bottomSheetShow, since a remembered or requested site
         * id may not be among the currently loaded sites.
         */
        boolean bottomSheetContains(int bottomSheetSiteId);

        void bottomSheetShow(int bottomSheetSiteId);

        void showActiveFilters(List<Item> items);

        /**
         * Changes the view filter count value
         *
         * @param filterCount The value to display
         */
        void showActiveFilterCount(int filterCount);

        void showActiveFilterSearchText(String searchText);

        void showMyLocationButton();

        void hideMyLocationButton();

        void showReportButton();

        void hideReportButton();

        void showSearchInThisAreaButton();

        void hideSearchInThisAreaButton();

        void showBusyDialog();

        void dismissBusyDialog();
    }

    interface Presenter extends BasePresenter, Interactions {

        /**
         * start(true) reloads the saved filter bundle and bottom sheet site before the map is
         * built; start(false) keeps the bundle given to the presenter's constructor.
         */
        void start(boolean restoreState);

        void onToolbarCloseButtonClicked();

        void onMyLocationButtonClicked();

        void onBottomSheetClicked();

        void showSiteInBottomSheetRequest(int site);

        void toggleBottomSheetRequest();

        void onReportButtonClicked();

        void onBottomSheetScrolled(int siteId);

        void onFilterButtonClicked();

        /**
         * When broadcastUpdate is true, the presenter also sends the new bundle as a broadcast
         * intent.
         */
        void onFilterChanged(FilterDataBundle fdb, boolean broadcastUpdate);

        void onMapScaleChanged(float zoom, double latitude);

        void onClusterMapReady();

        void onSearchInThisAreaButtonClicked();

        /**
         * The presenter keeps target as the center for a later area search only when the action
         * marks the camera as resting.
         */
        void onCameraActionChanged(int action, LatLng target, LatLngBounds bounds);

        /**
         * The presenter uses only the second list, the bottom sheet items.
         */
        void onSiteItemsConstructed(Pair<List<SiteItem>, List<MapSiteItem>> siteItems);

        void onSaveState();
    }

    interface Interactions extends MapFilterItem.ClickListener, MapAddressComponentFilterItem.ClickListener {

        void onRemoveFilterSearchTextButtonClicked();
    }
}
