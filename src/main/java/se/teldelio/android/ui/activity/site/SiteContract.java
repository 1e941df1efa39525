/*
 * Defines the calls between the site screen and its presenter. Interactions gathers the click
 * listeners of every clickable site row into one interface, so the adapter can hand a single
 * object to all row holders. Presenter adds life-cycle, activity-result, location, sharing, media
 * and audio events. View covers showing and updating rows, dialogs, navigation to other screens,
 * and requests for audio, visits and location.
 */
package se.teldelio.android.ui.activity.site;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.share.Recipient;
import se.teldelio.android.share.ShareDataBundle;
import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.GuideItemClickListener;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ArticleCompactItem;
import se.teldelio.android.ui.recyclerview.item.EventCompactItem;
import se.teldelio.android.ui.recyclerview.item.LinkItem;
import se.teldelio.android.ui.recyclerview.item.NewsCompactItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteAudioItem;
import se.teldelio.android.ui.recyclerview.item.SiteOrganizationItem;
import se.teldelio.android.ui.recyclerview.item.SitePlaceDataItem;
import se.teldelio.android.ui.recyclerview.item.SiteShowMapItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.ui.recyclerview.item.SiteXListItem;
import se.teldelio.android.ui.recyclerview.item.TourCompactItem;
import se.teldelio.android.ui.recyclerview.item.VisitsWishesCommentsItem;
import se.teldelio.android.widget.ToolbarView;

/**
 * Contract between SiteActivity and SitePresenter.
 */
public interface SiteContract {

    /**
     * One type for every clickable row's listener; SiteAdapter gives it to the holders, and
     * Presenter extends it so the presenter handles those clicks.
     */
    interface Interactions extends
            ToolbarView.ClickListener,
            SiteXListItem.ClickListener,
            SiteAudioItem.ClickListener,
            PdfItem.ClickListener,
            LinkItem.ClickListener,
            SiteOrganizationItem.ClickListener,
            SitePlaceDataItem.ClickListener,
            SiteShowMapItem.ClickListener,
            SiteVicinitySiteItem.ClickListener,
            VisitsWishesCommentsItem.ClickListener,
            NewsCompactItem.ClickListener,
            EventCompactItem.ClickListener,
            ArticleCompactItem.ClickListener,
            TourCompactItem.ClickListener {
    }

    /**
     * Also a GuideItemClickListener, which matches the listener SiteAdapter gives to the
     * included-in row.
     */
    interface Presenter extends BasePresenter, Interactions, GuideItemClickListener {

        void onSiteUpdated();

        void onCurrentLocation(Location location);

        /**
         * Receives the result code from the comment screen, which returns RESULT_OK after a
         * comment was sent.
         */
        void onCommentActivityResult(int resultCode);

        /**
         * Receives the result code from the lists screen, which returns RESULT_OK after any list
         * was changed.
         */
        void onNkListActivityResult(int resultCode);

        void onShareRequest(Recipient recipient);

        /**
         * Takes the index of the clicked image, as gotoGalleryActivity does.
         */
        void onImageClicked(int itemIndex);

        void onVideoClicked(BaseSite.Image video);

        /**
         * Together with the next two, these are the audio events that the presenter receives after
         * View.requestAudioService.
         */
        void onAudioServiceConnected();

        void onAudioStateChanged(PlaybackStateCompat state);

        void onAudioMetadataChanged(String key, Object value);

        void onAddRemoveListVisitResult(int resultCode);
    }

    interface View extends BaseView<Presenter> {

        /**
         * Sets the whole row list; updateItems below also takes a full list.
         */
        void showItems(List<Item> items);

        void updateItems(List<Item> items);

        /**
         * These three swap one row each, which SiteAdapter does by matching the item's class.
         */
        void updateAudioItem(Item item);

        void updateSiteXListItem(Item item);

        void updateVisitsWishesCommentsItem(Item item);

        void updateLinkText(String text);

        /**
         * Takes a list of configs for the toolbar row's buttons.
         */
        void updateToolbarView(List<ToolbarView.Config> configs);

        void showImageGallery(List<BaseSite.Image> images);

        void updateImageGallery(List<BaseSite.Image> images);

        void showShareView();

        void share(ShareDataBundle<ExtendedSite, Guide> shareDataBundle);

        void showBusyDialog();

        void dismissBusyDialog();

        void showInfoDialog(String message);

        /**
         * A second info dialog that also takes a title.
         */
        void showInfoDialog3(String title, String message);

        void restartApp();

        /**
         * Lets the presenter check whether an intent can be opened before it asks for
         * launchActivity.
         */
        boolean canLaunchActivity(Intent intent);

        void launchActivity(Intent intent);

        void viewPdf(String url);

        void viewVideo(String url);

        void logAnalytics(ExtendedSite site);

        void gotoMyPageActivity();

        void gotoGalleryActivity(int siteId, int imageIndex);

        /**
         * Takes a filter, the ids of sites to show and a title for the map screen.
         */
        void gotoMapActivity(FilterDataBundle filterDataBundle, ArrayList<Integer> siteIds, String title);

        void gotoMainActivity(FilterDataBundle filterDataBundle);

        void gotoCommentActivity(int siteId);

        void gotoViewCommentsActivity(int siteId);

        void gotoUserProfileActivity(int userId);

        void gotoNewsActivity(int newsId);

        void gotoEventActivity(int eventId);

        void gotoArticleActivity(int articleId);

        void gotoTourActivity(int tourId);

        void gotoReportActivity(int siteId);

        /**
         * Opens the screen whose result comes back through Presenter.onNkListActivityResult.
         */
        void gotoNkListsActivity(int siteId);

        void gotoSiteActivity(int siteId, int guideId);

        /**
         * The audio requests that follow act on the audio service this call asks for.
         */
        void requestAudioService();

        void requestAudioPlay(Uri audioUri, Bundle extras);

        void requestAudioResume();

        void requestAudioPause();

        /**
         * Takes a position of type long to seek the current audio to.
         */
        void requestAudioSeekTo(long position);

        void requestAddTripVisit(int siteId);

        void requestRemoveTripVisit(int siteId);

        /**
         * Presenter.onAddRemoveListVisitResult takes a result code and pairs by name with this
         * request and the remove request.
         */
        void requestAddListVisit(int siteId);

        void requestRemoveListVisit(int siteId);

        /**
         * Asks for the device location; Presenter.onCurrentLocation takes a Location.
         */
        void requestGetCurrentLocation();
    }
}
