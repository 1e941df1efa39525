/*
 * Defines the contract between the detail screen and its presenter: View lists what the presenter
 * may ask of the screen, from filling in fields to opening screens, dialogs, services and location
 * lookups. Presenter adds the screen's own callbacks on top of BasePresenter and Interactions.
 * Interactions merges the map and site row listeners, so one presenter object can serve every row.
 */
package se.teldelio.android.ui.activity.xlistdetail;

import android.location.Location;

import java.util.List;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.XListSiteItem;
import se.teldelio.android.widget.ClusterMapView2;

public interface XListDetailContract {

    interface View extends BaseView<Presenter> {
        void setImage(String imageUrl);

        void setTitle(String title);

        void setCount(int count);

        void setGuide(String guide);

        void setDate(String endDate);

        /**
         * The activity maps 1 and 3 to loading, 2 to subscribed and anything else to unsubscribed.
         */
        void setSubscriptionState(int subscriptionState);

        void updateItems(List<Item> items);

        void onClusterMapView(ClusterMapView2 clusterMapView);

        void gotoMapActivity(FilterDataBundle filterDataBundle);

        void gotoSiteActivity(int siteId);

        void gotoMyPageActivity();

        void showInfoDialog(String message);

        void showInfoDialog3(String title, String message);

        void showBusyDialog();

        void dismissBusyDialog();

        void requestAddListVisit(int listId);

        void requestRemoveListVisit(int listId);

        void requestGetCurrentLocation();
    }

    interface Presenter extends BasePresenter, Interactions {
        void onXListSubscribeButtonClicked();

        void onAddRemoveListVisitResult(int resultCode);

        /**
         * Receives null when the lookup fails or finds no location.
         */
        void onCurrentLocation(Location location);
    }

    /**
     * Has no members of its own; it only joins the two row listener types into one.
     */
    interface Interactions extends MapItem.Interactions, XListSiteItem.ClickListener {

    }
}
