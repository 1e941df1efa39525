/*
 * Defines the page screen's presenter and view contract. Interactions merges the click listeners
 * of the toolbar and of the PDF, link, site-vicinity and show-map list items, so one object can
 * handle clicks for every item. Presenter extends it, which is why PageActivity can pass the
 * presenter straight to PageAdapter. View lists the rendering, navigation, sharing and analytics
 * calls the presenter makes back.
 */
package se.teldelio.android.ui.activity.page;

import java.util.List;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.Page;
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

public interface PageContract {

    interface Interactions extends
            ToolbarView.ClickListener,
            PdfItem.ClickListener,
            LinkItem.ClickListener,
            SiteVicinitySiteItem.ClickListener,
            ContentShowMapItem.ClickListener {

    }

    interface Presenter extends BasePresenter, Interactions {
        /**
         * PageActivity passes the list width minus 32dp, measured after the list's first layout.
         */
        void start(float contentWidth);

        void onShareRequest(Recipient recipient);
    }

    interface View extends BaseView<Presenter> {
        void showInfoDialog(String errorMessage);

        void showBusyDialog();

        void dismissBusyDialog();

        void showItems(List<Item> items);

        void showShareView();

        void showToolbarView(List<ToolbarView.Config> configs);

        void showImageGallery(List<BaseSite.Image> imagesList);

        void gotoSiteActivity(int siteId);

        void share(ShareDataBundle<Page, Void> shareDataBundle);

        void viewPdf(String pdfUrl);

        void logAnalytics(Page page);

        void gotoMapActivity(FilterDataBundle filterDataBundle);

        /**
         * Replaces the items starting at firstIndex and leaves the rest of the list as it is.
         */
        void updateItems(List<Item> items, int firstIndex);
    }

}
