/*
 * Defines the contract for the tour screen: what the activity must show and open, what the
 * presenter must start and handle, and the bundle of row click listeners. Because the presenter
 * also extends Interactions, one object both drives the view and serves every clickable row in the
 * list.
 */
package se.teldelio.android.ui.activity.tour;

import java.util.List;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.Tour;
import se.teldelio.android.share.Recipient;
import se.teldelio.android.share.ShareDataBundle;
import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ContentShowMapItem;
import se.teldelio.android.ui.recyclerview.item.LinkItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.widget.ToolbarView;

public interface TourContract {
    interface View extends BaseView<Presenter> {

        void showBusyDialog();
        void dismissBusyDialog();

        void showItems(List<Item> items);
        void updateItems(List<Item> items, int startPosition);
        void showToolbarView(List<ToolbarView.Config> configs);
        void showShareView();

        void showImageGallery(List<BaseSite.Image> images);

        void share(ShareDataBundle<Tour, Void> shareDataBundle);

        void viewPdf(String url);
        void gotoMapActivity(FilterDataBundle filterDataBundle);
        void gotoSiteActivity(int siteId);

        void logAnalytics(Tour tour);
    }

    interface Presenter extends BasePresenter, Interactions {
        /**
         * The activity calls this after its list is laid out, passing the list width minus 32dp.
         */
        void start(float itemWidth);
        void onShareRequest (Recipient recipient);
    }

    /**
     * Groups the click callbacks of the toolbar, PDF, link, site vicinity site and show-map rows,
     * so the adapter can hand one object to each holder.
     */
    interface Interactions
            extends
            ToolbarView.ClickListener,
            PdfItem.ClickListener,
            LinkItem.ClickListener,
            SiteVicinitySiteItem.ClickListener,
            ContentShowMapItem.ClickListener {
    }
}
