/*
 * Declares the news screen's view and presenter sides. The view renders the item list, toolbar,
 * gallery and dialogs and performs navigation, while the presenter starts from a width and handles
 * share requests. Interactions joins the toolbar listener and the clickable list item listeners,
 * and the presenter extends it, so one object receives every click on the screen.
 */
package se.teldelio.android.ui.activity.news;

import java.util.List;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.News;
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

public interface NewsContract {

    interface View extends BaseView<Presenter> {

        void showBusyDialog();

        void dismissBusyDialog();

        void showItems(List<Item> items);

        /**
         * Replaces items from position start onward without resetting the rest of the list.
         */
        void updateItems(List<Item> items, int start);

        void showToolbarView(List<ToolbarView.Config> configs);

        void showShareView();

        void share(ShareDataBundle<News, Void> shareDataBundle);

        void showInfoDialog(String message);

        void showImageGallery(List<BaseSite.Image> images);

        void gotoSiteActivity(int id);

        void viewPdf(String url);

        void logAnalytics(News news);

        void gotoMapActivity(FilterDataBundle fdb);
    }

    interface Presenter extends BasePresenter, Interactions {

        /**
         * maxWidth is the list width in pixels less a margin, measured by the view after its first
         * layout.
         */
        void start(float maxWidth);

        void onShareRequest(Recipient recipient);
    }

    interface Interactions extends ToolbarView.ClickListener, PdfItem.ClickListener,
            LinkItem.ClickListener, SiteVicinitySiteItem.ClickListener,
            ContentShowMapItem.ClickListener {

        // Empty.
    }
}
