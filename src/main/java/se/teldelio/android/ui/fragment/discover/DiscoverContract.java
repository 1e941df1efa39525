/*
 * Defines the presenter and view pair for the discover screen plus one umbrella listener type. The
 * fragment implements View. Presenter extends Interactions, so the presenter itself is what
 * DiscoverAdapter hands to each row holder, and clicks inside rows go straight to it. The
 * presenter pushes rows through showItems and updateItem and answers clicks by calling the goto
 * methods. The fragment forwards toolbar and activity events back through the Presenter methods.
 */
package se.teldelio.android.ui.fragment.discover;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.FdbPresenter;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ArticlesItem;
import se.teldelio.android.ui.recyclerview.item.CategoryItem;
import se.teldelio.android.ui.recyclerview.item.DiscoverSiteItem;
import se.teldelio.android.ui.recyclerview.item.GuideEventsItem;
import se.teldelio.android.ui.recyclerview.item.GuideHeaderItem;
import se.teldelio.android.ui.recyclerview.item.GuideNewsItem;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.NearbyGuideItem;
import se.teldelio.android.ui.recyclerview.item.NearbyTripsAndListsItem;
import se.teldelio.android.ui.recyclerview.item.PagesItem;
import se.teldelio.android.ui.recyclerview.item.ToursItem;
import se.teldelio.android.widget.ClusterMapView2;

public interface DiscoverContract {
    interface View extends BaseView<Presenter> {

        /**
         * Hands the map widget to the fragment, which keeps it so it can forward lifecycle calls
         * once the widget reports INITIATE_FINISHED.
         */
        void onClusterMapView(ClusterMapView2 clusterMapView);

        /**
         * The fragment replaces the whole row list and scrolls back to the first row.
         */
        void showItems(List<Item> items);

        /**
         * position indexes the list last passed to showItems; the fragment ignores a null item.
         */
        void updateItem(Item item, int position);

        // Navigation
        void gotoSiteActivity(int siteId, int guideId);

        void gotoMainActivity(FilterDataBundle b, MainActivity.Screen screen);

        void gotoMapActivity(FilterDataBundle b, @Nullable String title);

        /**
         * Started for a result; its return reaches Presenter.onActivityResult.
         */
        void gotoOfflineActivity(int guideId);

        void gotoGuideInfoActivity(int guideId);

        /**
         * The fragment answers this with a broadcast rather than opening a screen directly.
         */
        void requestLogin();

        void gotoNewsActivity(int newsId);

        void gotoEventActivity(int eventId);

        void gotoArticleActivity(int articleId);

        void gotoTourActivity(int tourId);

        void gotoPageActivity(int pageId);

        void gotoReportActivity(int siteId);

        void gotoCategoryActivity(FilterDataBundle b, @NonNull String categoryName);

        void gotoGuideListActivity(FilterDataBundle b);

        void gotoArticleListActivity(FilterDataBundle b);

        void gotoTourListActivity(FilterDataBundle b);

        void gotoNewsListActivity(FilterDataBundle b, @Nullable String heading);

        void gotoEventListActivity(FilterDataBundle b, @Nullable String heading);

        void gotoNkTripsDetailActivity(int tripsId);

        void gotoXListDetailActivity(String itemType, int listId);

        void expandCollapseAddressComponent(FilterDataBundle b);

        void expandCollapseSearchText(FilterDataBundle b);

        void showSearchText(String filter);

        void showInfoDialog(int message);

        void showInfoDialog(String message);

        /**
         * Paired with dismissBusyDialog.
         */
        void showBusyDialog();

        void dismissBusyDialog();

        void showAddressComponent(ReverseGeocode.AddressComponent addressComponent);
    }

    interface Presenter extends FdbPresenter, BasePresenter, Interactions {

        /**
         * Called by the fragment only for the request it started in gotoOfflineActivity, whatever
         * the result code.
         */
        void onActivityResult();

        void onSearchTextChanged(FilterDataBundle b);

        void onSearchTextClicked();

        void onSearchTextCleared();

        void onAddressComponentTextClicked();

        void onAddressComponentChanged(FilterDataBundle b);

        /**
         * Reached from nearby-guide rows through the fragment's GuideItemClickListener.
         */
        void onGuideClicked(int guideId);

        /**
         * The fragment fires this when it receives onActionExtendedDataUpdated.
         */
        void onRequestForOfflineDone();
    }

    /**
     * Union of the click and interaction interfaces of every row type the adapters create, so a
     * single implementation serves all holders. A new row type's listener must be added here for
     * the presenter to receive its events.
     */
    interface Interactions extends MapItem.Interactions,
            GuideHeaderItem.Interactions,
            CategoryItem.ClickListener,
            DiscoverSiteItem.ClickListener,
            GuideNewsItem.ClickListener,
            GuideNewsItem.AdapterItem.ClickListener,
            GuideEventsItem.ClickListener,
            GuideEventsItem.AdapterItem.ClickListener,
            NearbyGuideItem.ClickListener,
            ArticlesItem.ClickListener,
            ArticlesItem.AdapterItem.ClickListener,
            ToursItem.ClickListener,
            ToursItem.AdapterItem.ClickListener,
            PagesItem.ClickListener,
            PagesItem.AdapterItem.ClickListener,
            NearbyTripsAndListsItem.Adapter.ClickListener {
    }
}
