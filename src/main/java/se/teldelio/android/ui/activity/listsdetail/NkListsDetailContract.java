/*
 * Defines the view-presenter pair for the list detail screen. Interactions gathers the click
 * callbacks of the map, listing, listing-with-description and user row types into one type, and
 * Presenter extends it, so the adapter can hand one presenter to every row holder while View
 * exposes the display and navigation calls the presenter makes.
 */
package se.teldelio.android.ui.activity.listsdetail;

import java.util.List;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.NkListDetailUserItem;
import se.teldelio.android.ui.recyclerview.item.NkListingItem;
import se.teldelio.android.ui.recyclerview.item.NkListingWithDescriptionItem;
import se.teldelio.android.widget.ClusterMapView2;

public interface NkListsDetailContract {

    interface Interactions extends MapItem.Interactions, NkListingItem.ClickListener, NkListingWithDescriptionItem.ClickListener, NkListDetailUserItem.ClickListener {

    }

    interface View extends BaseView<Presenter> {
        void setTitle(String title);

        /**
         * Receives the number of listings in the list, which the view turns into a plural
         * subtitle.
         */
        void setCount(int i);

        void updateItems(List<Item> items);

        void onClusterMapView(ClusterMapView2 clusterMapView);

        void gotoNkListsEditActivity(int listId);

        void gotoMapActivity(FilterDataBundle filterDataBundle);

        void gotoSiteActivity(int siteId);

        void showInfoDialog(String message);

        void showBusyDialog();

        void dismissBusyDialog();
    }

    interface Presenter extends BasePresenter, Interactions {

    }
}
