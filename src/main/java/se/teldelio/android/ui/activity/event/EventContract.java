/*
 * Defines the contract between the event screen and its presenter. View lists what the presenter
 * can ask the screen to show or open, and Presenter adds start and share handling. Interactions
 * gathers the click listeners of the toolbar and of the row types that react to taps. Because
 * Presenter extends Interactions, the presenter object itself serves as the click handler for
 * every row.
 */
package se.teldelio.android.ui.activity.event;

import java.util.List;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.Event;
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

public interface EventContract {

    interface View extends BaseView<Presenter> {

        void showItems(List<Item> items);

        void updateItems(List<Item> items, int position);

        void showToolbarView(List<ToolbarView.Config> configs);

        void showImageGallery(List<BaseSite.Image> images);

        void gotoSiteActivity(int siteId);

        void share(ShareDataBundle<Event, Void> shareDataBundle);

        void viewPdf(String pdfUrl);

        void showBusyDialog();

        void dismissBusyDialog();

        void logAnalytics(Event event);

        void showShareView();

        void gotoMapActivity(FilterDataBundle filterData);

        void showInfoDialog(String message);
    }

    interface Presenter extends BasePresenter, Interactions {

        /**
         * Starts loading; the width is the space left for row text, measured once the list has
         * been laid out.
         */
        void start(float categoriesTextViewWidth);

        void onShareRequest(Recipient recipient);

    }

    /**
     * Declares no methods of its own; it joins the listener interfaces so that a single object can
     * serve all row types.
     */
    interface Interactions extends
            ToolbarView.ClickListener,
            PdfItem.ClickListener,
            LinkItem.ClickListener,
            SiteVicinitySiteItem.ClickListener,
            ContentShowMapItem.ClickListener {

    }

}
