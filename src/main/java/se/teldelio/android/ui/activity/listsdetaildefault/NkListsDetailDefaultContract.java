/*
 * Ties the list-detail screen to its presenter. Interactions merges the click callbacks of the map
 * row and the site rows. Presenter extends Interactions, so the presenter can be handed to the
 * adapter as the row listener. View lists the calls the presenter makes to update the header,
 * rows, dialogs and navigation.
 */
package se.teldelio.android.ui.activity.listsdetaildefault;

import androidx.annotation.DrawableRes;

import java.util.List;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.widget.ClusterMapView2;

public interface NkListsDetailDefaultContract {

    interface Interactions extends MapItem.Interactions, SiteVicinitySiteItem.ClickListener {

    }

    interface View extends BaseView<Presenter> {

        void updateItems(List<Item> items);

        /**
         * Receives the map view from the map row so the activity can forward lifecycle events to
         * it.
         */
        void onClusterMapView(ClusterMapView2 clusterMapView);

        void gotoMapActivity(FilterDataBundle filterDataBundle);

        void setIcon(@DrawableRes int drawableRes);

        void setTitle(String title);

        void setCount(int count);

        void gotoSiteActivity(int siteId);

        void showBusyDialog();

        void showInfoDialog(String message);

        void dismissBusyDialog();
    }

    interface Presenter extends BasePresenter, Interactions {

    }
}
