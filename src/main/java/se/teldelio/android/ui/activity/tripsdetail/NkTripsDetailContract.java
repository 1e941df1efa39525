/*
 * Defines the trip detail screen's view and presenter roles. The view exposes header setters, list
 * updates, dialogs, a map view handoff and navigation. Through Interactions, the presenter also
 * answers callbacks from the map, listing and listing-with-description items, so one object can be
 * given straight to the adapter.
 */
package se.teldelio.android.ui.activity.tripsdetail;

import androidx.annotation.NonNull;

import java.util.List;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.NkListingItem;
import se.teldelio.android.ui.recyclerview.item.NkListingWithDescriptionItem;
import se.teldelio.android.widget.ClusterMapView2;

public interface NkTripsDetailContract {

    interface View extends BaseView<NkTripsDetailContract.Presenter> {

        void setImage(@NonNull String imgUrl);

        void setTitle(@NonNull String title);

        void setCount(int count);

        void setGuide(@NonNull String guide);

        void setDate(@NonNull String date);

        void updateItems(@NonNull List<Item> items);

        void showInfoDialog(@NonNull String message);

        void showBusyDialog();

        void dismissBusyDialog();

        /**
         * The activity keeps the map view passed here and forwards its lifecycle calls once
         * initiation has finished.
         */
        void onClusterMapView(@NonNull ClusterMapView2 clusterMapView);

        void gotoMapActivity(@NonNull FilterDataBundle fdb);

        void gotoSiteActivity(int id);
    }

    interface Presenter extends BasePresenter, Interactions {

    }

    /**
     * Combines the three callback types that the adapter's holders accept into the single type
     * NkTripsDetailAdapter takes.
     */
    interface Interactions extends MapItem.Interactions, NkListingItem.ClickListener, NkListingWithDescriptionItem.ClickListener {

    }
}
