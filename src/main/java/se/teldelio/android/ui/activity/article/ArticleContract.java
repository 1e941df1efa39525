/*
 * Declares the three roles of the article screen: the View the activity implements, the Presenter,
 * and Interactions, which merges the toolbar's and the row types' click callbacks so a single
 * object can receive all of them. Presenter extends Interactions, which lets the activity hand its
 * presenter to the adapter as the click handler.
 */
package se.teldelio.android.ui.activity.article;

import java.util.List;

import se.teldelio.android.retrofit.model.Article;
import se.teldelio.android.retrofit.model.BaseSite;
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

public interface ArticleContract {

    interface Interactions extends
            ToolbarView.ClickListener,
            PdfItem.ClickListener,
            LinkItem.ClickListener,
            SiteVicinitySiteItem.ClickListener,
            ContentShowMapItem.ClickListener {
    }

    interface Presenter extends BasePresenter, Interactions {
        /**
         * Called by the activity after the list's first layout, with the list width minus 32 dp in
         * pixels.
         */
        void start(float textItemWidthPx);
        /**
         * Recipient comes from the share view; the presenter answers by calling View.share with
         * the loaded article.
         */
        void onShareRequest(Recipient recipient);
    }

    interface View extends BaseView<Presenter> {
        void showShareView();

        void showInfoDialog(String message);

        void showImageGallery(List<BaseSite.Image> images);

        void showItems(List<Item> items);

        /**
         * Replaces rows starting at startIndex rather than the whole list.
         */
        void updateItems(List<Item> items, int startIndex);

        void showToolbarView(List<ToolbarView.Config> toolbarConfigs);

        void logAnalytics(Article article);

        void gotoSiteActivity(int id);

        // ShareView
        void share(ShareDataBundle<Article, Void> shareDataBundle);

        // PdfItem
        void viewPdf(String filename);

        void gotoMapActivity(FilterDataBundle filterDataBundle);

        void showBusyDialog();

        void dismissBusyDialog();
    }

}
