/*
 * Drives a site detail screen: it reads one site and its related news, events, articles, tours,
 * guides and neighbours from the local data source, turns them into a list of rows, and pushes
 * them to the view. It then handles the view's callbacks. These cover the toolbar actions (favor,
 * add to list, navigate, share, report), the x-list subscription with its optional location check,
 * comments, links, and audio playback and download. Shared state lives in the fields. The row list
 * always keeps the toolbar at index 1, and the audio and subscription state are replaced as events
 * arrive. start must run first, because the other handlers read the rows and flags that loading
 * sets.
 */
package se.teldelio.android.ui.activity.site;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.audio.SiteAudioState;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.data.lists.NkListRepository;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.data.offline.OfflineRepository;
import se.teldelio.android.retrofit.model.Article;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.retrofit.model.Event;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.News;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;
import se.teldelio.android.retrofit.model.Organization;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.retrofit.model.Tour;
import se.teldelio.android.share.Content;
import se.teldelio.android.share.Recipient;
import se.teldelio.android.share.ShareDataBundle;
import se.teldelio.android.task.Task;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ArticleCompactItem;
import se.teldelio.android.ui.recyclerview.item.CurrentItem;
import se.teldelio.android.ui.recyclerview.item.EventCompactItem;
import se.teldelio.android.ui.recyclerview.item.FactsItem;
import se.teldelio.android.ui.recyclerview.item.HeadlineItem;
import se.teldelio.android.ui.recyclerview.item.LinkItem;
import se.teldelio.android.ui.recyclerview.item.NewsCompactItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteAudioItem;
import se.teldelio.android.ui.recyclerview.item.SiteDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.SiteHeaderItem;
import se.teldelio.android.ui.recyclerview.item.SiteIncludedInItem;
import se.teldelio.android.ui.recyclerview.item.SiteOrganizationItem;
import se.teldelio.android.ui.recyclerview.item.SitePlaceDataItem;
import se.teldelio.android.ui.recyclerview.item.SitePropertiesItem;
import se.teldelio.android.ui.recyclerview.item.SiteShowMapItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinityCategoryHeadlineItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinityHeadlineItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.ui.recyclerview.item.SiteXListItem;
import se.teldelio.android.ui.recyclerview.item.ToolbarItem;
import se.teldelio.android.ui.recyclerview.item.TourCompactItem;
import se.teldelio.android.ui.recyclerview.item.VisitsWishesCommentsItem;
import se.teldelio.android.util.CloudinaryUtils;
import se.teldelio.android.util.ImageUtils;
import se.teldelio.android.util.ListUtils;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.util.NkListUtils;
import se.teldelio.android.util.XApplicationUtils;
import se.teldelio.android.widget.ToolbarView;

/**
 * Every view callback lands here, and the state in the fields below persists across the reloads
 * triggered by onSiteUpdated.
 */
public class SitePresenter implements SiteContract.Presenter {
    private static final String TAG = "SitePresenter";

    private final OfflineRepository offlineRepository;
    private final MeRepository meRepository;
    private final TeldelioRepository nkr;
    private final SiteContract.View view;
    /**
     * The site shown by this presenter; every lookup against the local data source uses it.
     */
    private final int siteId;
    /**
     * The guide the screen was opened from; it is passed on when opening a neighbouring site and
     * is the guide used for sharing.
     */
    private final int guideId;
    /**
     * Rows shown by the view, rebuilt on each load; index 1 always holds the ToolbarItem, which
     * loadItems, getAndUpdateToolbarItem and onFavoredButtonClicked rely on when they cast it.
     */
    private List<Item> items;
    /**
     * Copied from the site in loadItems before createItems runs, because createToolbarItem reads
     * both flags to decide whether the share and report buttons are added.
     */
    private boolean hasSharingUrl;
    private boolean isReportEnabled;
    /**
     * True when the local data source lists this site in at least one x-list; only then is a
     * SiteXListItem shown and its subscription state refreshed on updates.
     */
    private boolean xListed;
    /**
     * Created on the first load that finds audio, then replaced by a new instance built from the
     * previous one on each audio event; reloads reuse it.
     */
    private SiteAudioState siteAudioState;
    /**
     * Set once start has asked the view to restart, so onSiteUpdated stops loading.
     */
    private boolean restartingApp;
    /**
     * Makes view.logAnalytics run on the first update load only.
     */
    private boolean logAnalytics = true;
    // 0 = not subscribed, 2 = subscribed
    private int xListSubscriptionState = 0;

    /**
     * Registers itself with the view right away; no data is read until start runs.
     */
    public SitePresenter(int siteId,
                         int guideId,
                         OfflineRepository offlineRepository,
                         MeRepository meRepository,
                         TeldelioRepository nkr,
                         SiteContract.View view) {
        this.siteId = siteId;
        this.guideId = guideId;
        this.offlineRepository = offlineRepository;
        this.meRepository = meRepository;
        this.nkr = nkr;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // createItems needs CategoryRepository to group neighbouring sites by category; if it is
        // not set up, the app is restarted instead of building rows.
        if (needRestart()) {
            restartingApp = true;
            view.restartApp();
        } else {
            // The initial load builds and shows rows but skips the toolbar, subscription and
            // analytics refreshes, which run only on updates.
            loadItems(false);
        }
    }

    @Override
    public void onSiteUpdated() {
        // After start has requested a restart, updates are ignored, so no row building runs
        // without the category repository.
        if (! restartingApp) {
            loadItems(true);
        }
    }

    @Override
    public void onCurrentLocation(final Location location) {
        // Closes the busy dialog that trySubscribe opened before the location request.
        view.dismissBusyDialog();

        if (location == null) {
            // Inform that location was not found
            view.showInfoDialog(GlobalState.getContext().getString(R.string.x_list_location_unavailable));
        } else {
            ExtendedSite site = nkr.getLocalTeldelioDataSource().getExtendedSite(siteId);
            Location siteLocation = new Location("teldelio");
            siteLocation.setLatitude(site.getLatitude());
            siteLocation.setLongitude(site.getLongitude());

            // distanceTo returns metres, so the user must be within 30 m of the site's stored
            // coordinates; for example, a fix 25 m away requests the visit, while one 31 m away
            // shows the requirement dialog.
            if (siteLocation.distanceTo(location) <= 30.0F) {
                view.requestAddListVisit(siteId);
            } else {
                // Location criterias not met
                view.showInfoDialog3(
                        GlobalState.getContext().getString(R.string.x_list_location_requirement_not_met_title),
                        GlobalState.getContext().getString(R.string.x_list_location_requirement_not_met));
            }
        }
    }

    /**
     * getInstance throws IllegalStateException while the repository is not set up, and that case
     * is reported as needing a restart.
     */
    private boolean needRestart() {
        try {
            CategoryRepository.getInstance();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    private void loadItems(boolean isUpdate) {
        if (!nkr.getLocalTeldelioDataSource().siteExists(siteId)) {
            // This should not occur, but if it does, give an error
            view.showInfoDialog(GlobalState.getContext().getString(R.string.generic_error_message));
        } else {
            ExtendedSite site = nkr.getLocalTeldelioDataSource().getExtendedSite(siteId);
            // The guides feed the included-in row, and the four related lists feed the headline
            // sections built in createItems.
            List<Guide> guides = nkr.getLocalTeldelioDataSource().getGuides(site.getGuideIds());

            List<News> newsList = nkr.getLocalTeldelioDataSource().getNewsList(siteId);
            List<Event> eventsList = nkr.getLocalTeldelioDataSource().getEventsList(siteId);
            List<Article> articlesList = nkr.getLocalTeldelioDataSource().getArticlesList(siteId);
            List<Tour> toursList = nkr.getLocalTeldelioDataSource().getToursList(siteId);

            // These must be set before createItems, since createToolbarItem reads them.
            hasSharingUrl = site.hasSharingUrl();
            isReportEnabled = site.isReportsEnabled();
            items = createItems(site, newsList, eventsList, articlesList, toursList, guides);
            view.showImageGallery(ImageUtils.getImagesAndVideos(site));
            view.showItems(items);
            // The toolbar row sits at index 1; its configs are also sent to updateToolbarView so
            // both places show the same buttons.
            ToolbarItem toolbarItem = (ToolbarItem) items.get(1);
            view.updateToolbarView(toolbarItem.getConfigs());

            // createItems always starts the toolbar with favored and in-list inactive, so on
            // updates the real flags are fetched from the user's lists.
            if (isUpdate) {
                getAndUpdateToolbarItem();
            }

            // createItems always shows the x-list row as not subscribed (0), so on updates the
            // real state is computed from the user's visited list sites.
            if (isUpdate && xListed) {
                tryUpdateSubscriptionState();
            }

            if (isUpdate && logAnalytics) {
                logAnalytics = false;
                view.logAnalytics(site);
            }
        }
    }

    /**
     * Does nothing when logged out, leaving the toolbar as createItems built it. Otherwise it
     * fetches the user's lists and closes the busy dialog on success and on failure, which ends
     * the dialog opened by the favor actions.
     */
    private void getAndUpdateToolbarItem() {
        if (meRepository.isLoggedIn()) {
            Injection.provideNkListRepository().getMyLists(23,
                    new NkListRepository.NkListRepositoryTask<List<NkList>>() {
                        @Override
                        public void onSuccess(List<NkList> lists) {
                            view.dismissBusyDialog();

                            boolean isFavored = false;
                            boolean isInList = false;

                            // The list tagged favored drives the favored button, and any other
                            // list containing the site makes the add-to-list button active; for
                            // example, a favored list with the site and another list without it
                            // give favored true and in-list false.
                            for (NkList list : lists) {
                                if (list.getTag().equals("favored")) {
                                    isFavored = NkListUtils.siteIdInListings(siteId, list.getListings());
                                } else if (NkListUtils.siteIdInListings(siteId, list.getListings())) {
                                    isInList = true;
                                }
                            }

                            // Replaces index 1 in both items and the toolbar view, so the next
                            // favored click reads the new state.
                            ToolbarItem updatedToolbarItem = createToolbarItem(isFavored, isInList);
                            items.set(1, updatedToolbarItem);
                            view.updateItems(items);
                            view.updateToolbarView(updatedToolbarItem.getConfigs());
                        }

                        @Override
                        public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                            view.dismissBusyDialog();
                        }
                    });
        }
    }

    /**
     * Rebuilds only the visits, wishes and comments row from a fresh local read; nothing happens
     * when the row is absent, which is the case for sites that are not extended.
     */
    private void getAndUpdateVisitsWishesCommentsItem() {
        int visitsWishesCommentsItemIndex = getIndexOfVisitsWishesCommentsItem();

        if (visitsWishesCommentsItemIndex != -1) {
            ExtendedSite site = nkr.getLocalTeldelioDataSource().getExtendedSite(siteId);
            VisitsWishesCommentsItem item = new VisitsWishesCommentsItem(site);
            items.set(visitsWishesCommentsItemIndex, item);
            view.updateVisitsWishesCommentsItem(item);
        }
    }

    /**
     * A linear search that returns the first matching index, or -1 when there is none.
     */
    private int getIndexOfVisitsWishesCommentsItem() {
        for (int i = 0 ; i < items.size() ; i++) {
            if (items.get(i) instanceof VisitsWishesCommentsItem) {
                return i;
            }
        }

        return -1;
    }

    /**
     * When logged out the state resets to 0. When logged in with a cached profile, it becomes 2 if
     * any visited list site has this site's id and 0 otherwise. With no cached profile, the state
     * and the row are left untouched.
     */
    private void tryUpdateSubscriptionState() {
        if (!meRepository.isLoggedIn()) {
            xListSubscriptionState = 0;
            setSubscriptionState();
        } else {
            BoxMe.Me me = meRepository.getMe();
            if (me != null) {
                xListSubscriptionState = 0;
                // The else branch sets 0 again on each non-match, while the break keeps a match at
                // 2.
                for (BoxMe.Me.VisitedListSite visitedListSite : me.getVisitedListSites()) {
                    if (visitedListSite.getSiteId() == siteId) {
                        xListSubscriptionState = 2;
                        break;
                    } else {
                        xListSubscriptionState = 0;
                    }
                }

                setSubscriptionState();
            }
        }
    }

    private void setSubscriptionState() {
        // Sends the view a new row built from the current state; items itself is not changed here.
        SiteXListItem subscribeItem = new SiteXListItem(xListSubscriptionState);
        view.updateSiteXListItem(subscribeItem);
    }

    /**
     * The numeric ids 1 to 5 given to these configs are what onToolbarViewItemClicked switches on,
     * and onFavoredButtonClicked looks for id 1 to read the active flag.
     */
    private ToolbarView.Config createFavoredConfig(boolean isFavored) {
        return new ToolbarView.Config(
                1,
                GlobalState.getContext().getString(R.string.toolbar_view_favored),
                isFavored,
                R.drawable.ic_favored_disabled,
                R.drawable.ic_favored_enabled);
    }

    private ToolbarView.Config createAddListConfig(boolean isAddedToList) {
        return new ToolbarView.Config(
                2,
                GlobalState.getContext().getString(R.string.toolbar_view_add_to_list),
                isAddedToList,
                R.drawable.ic_add_list_disabled,
                R.drawable.ic_add_list_enabled);
    }

    /**
     * Navigate, share and report have no on/off state, so they pass false and use the same icon
     * for both states.
     */
    private ToolbarView.Config createNavigateThereConfig() {
        return new ToolbarView.Config(
                3,
                GlobalState.getContext().getString(R.string.toolbar_view_go_there),
                false,
                R.drawable.ic_navigate_there,
                R.drawable.ic_navigate_there);
    }

    private ToolbarView.Config createShareConfig() {
        return new ToolbarView.Config(
                4,
                GlobalState.getContext().getString(R.string.toolbar_view_share),
                false,
                R.drawable.ic_share,
                R.drawable.ic_share);
    }

    private ToolbarView.Config createAddReportConfig() {
        return new ToolbarView.Config(
                5,
                GlobalState.getContext().getString(R.string.toolbar_view_report),
                false,
                R.drawable.ic_flag,
                R.drawable.ic_flag);
    }

    /**
     * Builds rows in a fixed order: header, toolbar, optional rows each guarded by a check on the
     * site, the map row, vicinity groups, extended-only rows, related content sections and the
     * included-in row. As side effects it sets xListed and may create siteAudioState.
     */
    private List<Item> createItems(ExtendedSite site,
                                   List<News> newsList,
                                   List<Event> eventsList,
                                   List<Article> articlesList,
                                   List<Tour> toursList,
                                   List<Guide> guides) {
        List<Item> items = new ArrayList<>();

        // Get site vicinity sites
        List<BaseSite> vicinitySites = new ArrayList<>();
        // Neighbour ids missing from the local store are skipped, so the map row and the vicinity
        // groups see only locally available sites.
        for (int id : site.getNeighbourIds()) {
            if (nkr.getLocalTeldelioDataSource().siteExists(id)) {
                vicinitySites.add(nkr.getLocalTeldelioDataSource().getBaseSite(id));
            }
        }

        items.add(new SiteHeaderItem(site));
        items.add(createToolbarItem(false, false));

        List<Integer> subscribedXListListIds = nkr.getLocalTeldelioDataSource().getXListedListIds(siteId);

        xListed = !subscribedXListListIds.isEmpty();
        if (xListed) {
            // Starts as not subscribed; tryUpdateSubscriptionState sends the actual state later.
            items.add(new SiteXListItem(0));
        }

        if (site.hasCurrent()) {
            items.add(new CurrentItem(site.getProperties().getCurrent()));
        }

        if (site.hasDescription()) {
            items.add(new SiteDescriptionItem(site));
        }

        if (site.hasFacts()) {
            items.add(new FactsItem(site.getFacts()));
        }

        items.add(new SitePropertiesItem(site));

        if (site.hasPlaceData()) {
            items.add(new SitePlaceDataItem(site));
        }

        if (site.isExtended() && site.hasAudio()) {
            // Reuses the existing audio state on reloads, so the playback position and download
            // flags survive a rebuild; only the first build creates it.
            SiteAudioState audioState = siteAudioState;
            if (audioState == null) {
                audioState = createSiteAudioState(site);
            }

            items.add(new SiteAudioItem(audioState));
        }

        if (site.hasPdf()) {
            // The PDF row gets an empty label when there is no PDF text, whereas the link row
            // falls back to a string resource.
            String pdfText = site.hasPdfText() ? site.getPdfText() : "";
            items.add(new PdfItem(pdfText));
        }

        if (site.hasLink()) {
            String linkText = site.hasLinkText() ? site.getLinkText() : GlobalState.getString(R.string.site_link_item_info);
            items.add(new LinkItem(linkText));
        }

        // This row is shown only when an organization with the site's organization id is found in
        // one of the site's guides.
        Organization organization = getOrganization(site);

        if (organization != null) {
            items.add(new SiteOrganizationItem(organization));
        }

        items.add(new SiteShowMapItem(site, vicinitySites));

        // Construct vicinity site items calculating width
        int width = MetricsUtils.getScreenWidth() - MetricsUtils.dpToPx(GlobalState.getContext(), 191);

        // Groups neighbours by the label of the category that CategoryRepository resolves for
        // their main category and organization. Neighbours resolving to null are left out here but
        // stay on the map row. HashMap defines no order, so the category groups can appear in any
        // order.
        Map<String, List<BaseSite>> categoryVicinitySites = new HashMap<>();
        for (BaseSite vicinitySite : vicinitySites) {
            BaseSite.Category mainCategory = vicinitySite.getMainCategory();
            CategoriesResponse.Category category = CategoryRepository.getInstance().transform(
                    mainCategory, vicinitySite.getOrganizationId());
            if (category != null) {
                if (!categoryVicinitySites.containsKey(category.getLabel())) {
                    categoryVicinitySites.put(category.getLabel(), new ArrayList<BaseSite>());
                }

                categoryVicinitySites.get(category.getLabel()).add(vicinitySite);
            }
        }

        // The vicinity headline appears only if at least one neighbour was grouped.
        if (!categoryVicinitySites.isEmpty()) {
            items.add(new SiteVicinityHeadlineItem(GlobalState.getContext().getString(
                    R.string.site_activity_vicinity_sites_title)));

            for (Map.Entry<String, List<BaseSite>> categoryVicinitySitesEntry : categoryVicinitySites.entrySet()) {
                items.add(new SiteVicinityCategoryHeadlineItem(categoryVicinitySitesEntry.getKey()));

                for (BaseSite vicinitySite : categoryVicinitySitesEntry.getValue()) {
                    items.add(new SiteVicinitySiteItem(vicinitySite, width));
                }
            }
        }

        if (site.isExtended() && site.isWheelchairTested()) {
            items.add(new AreaItem06(site));
        }

        // The visits, wishes and comments row exists only for extended sites, which is why
        // getIndexOfVisitsWishesCommentsItem can return -1.
        if (site.isExtended()) {
            items.add(new VisitsWishesCommentsItem(site));
        }

        // Each non-empty related list adds a headline followed by one compact row per entry; empty
        // lists add nothing.
        if (!newsList.isEmpty()) {
            items.add(new HeadlineItem(GlobalState.getContext().getString(R.string.site_activity_related_news)));

            for (News news : newsList) {
                items.add(new NewsCompactItem(news, nkr));
            }
        }

        if (!eventsList.isEmpty()) {
            items.add(new HeadlineItem(GlobalState.getContext().getString(R.string.site_activity_related_events)));

            for (Event event : eventsList) {
                items.add(new EventCompactItem(event, nkr));
            }
        }

        if (!articlesList.isEmpty()) {
            items.add(new HeadlineItem(GlobalState.getContext().getString(R.string.site_activity_related_articles)));

            for (Article article : articlesList) {
                items.add(new ArticleCompactItem(article, nkr));
            }
        }

        if (!toursList.isEmpty()) {
            items.add(new HeadlineItem(GlobalState.getContext().getString(R.string.site_activity_related_tours)));

            for (Tour tour : toursList) {
                items.add(new TourCompactItem(tour, nkr));
            }
        }

        // Whether the included-in row appears is decided by an application-level check, not by the
        // site's data.
        if (XApplicationUtils.shouldCreateIncludeItem()) {
            items.add(new SiteIncludedInItem(site, guides));
        }

        return items;
    }

    /**
     * Walks the site's guides in order, skips ids with no local guide, and returns the first
     * organization whose id equals the site's organization id, or null.
     */
    private Organization getOrganization(ExtendedSite site) {
        for (int guideId : site.getGuideIds()) {
            Guide guide = nkr.getLocalTeldelioDataSource().getGuide(guideId);
            if (guide != null) {
                for (Organization organization : guide.getOrganizations()) {
                    if (organization.getId() == site.getOrganizationId()) {
                        return organization;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Marks the state downloaded when the offline store already holds audio for this site; the
     * result is stored in siteAudioState and also returned.
     */
    private SiteAudioState createSiteAudioState(ExtendedSite site) {
        SiteAudioState.Builder builder = new SiteAudioState.Builder(site);

        if (offlineRepository.audioExists(site.getId())) {
            builder.downloaded();
        }

        siteAudioState = builder.build();

        return siteAudioState;
    }

    /**
     * Both audio helpers read siteAudioState and are called only from the audio handlers.
     */
    private Uri getAudioUri() {
        return Uri.parse(siteAudioState.getUrl());
    }

    /**
     * Extras sent with each play request: the site id under EXTRA_SITE_ID and the title under
     * EXTRA_TITLE.
     */
    private Bundle getAudioBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_SITE_ID", siteAudioState.getSiteId());
        bundle.putString("EXTRA_TITLE", siteAudioState.getTitle());
        return bundle;
    }

    /**
     * Favored, add-to-list and navigate are always present, while report and share follow the
     * flags set in loadItems; for example, reports enabled without a sharing URL give four buttons
     * with ids 1, 2, 3 and 5.
     */
    private ToolbarItem createToolbarItem(boolean isFavored, boolean isAddedToList) {
        ArrayList<ToolbarView.Config> configs = new ArrayList<>();
        configs.add(createFavoredConfig(isFavored));
        configs.add(createAddListConfig(isAddedToList));
        configs.add(createNavigateThereConfig());
        if (isReportEnabled) {
            configs.add(createAddReportConfig());
        }
        if (hasSharingUrl) {
            configs.add(createShareConfig());
        }
        return new ToolbarItem(configs);
    }

    @Override
    public void onCommentActivityResult(int resultCode) {
        // Only a successful comment activity triggers the refresh; a cancelled one leaves the row
        // as it was.
        if (resultCode == Activity.RESULT_OK) {
            getAndUpdateVisitsWishesCommentsItem();
        }
    }

    @Override
    public void onNkListActivityResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // List membership may have changed in the list screen, so the toolbar flags are
            // fetched again.
            getAndUpdateToolbarItem();
        }
    }

    @Override
    public void onGuideClicked(int clickedGuideId) {
        // Opens the main screen filtered to the clicked guide, identified by its id and name as a
        // GUIDE result.
        String name = nkr.getLocalTeldelioDataSource().getGuide(clickedGuideId).getName();
        FilterDataBundle filterDataBundle = new FilterDataBundle.Builder()
                .setAddressComponent(new ReverseGeocode.AddressComponent(clickedGuideId,
                        name,
                        FilterDataBundle.ResultType.GUIDE))
                .build();
        view.gotoMainActivity(filterDataBundle);
    }

    @Override
    public void onShareRequest(Recipient recipient) {
        ExtendedSite site = nkr.getLocalTeldelioDataSource().getExtendedSite(siteId);
        // Shares along with the guide the screen was opened from, not a clicked guide.
        Guide guide = nkr.getLocalTeldelioDataSource().getGuide(guideId);

        ShareDataBundle share = new ShareDataBundle<>(recipient, Content.SITE, site, guide);
        view.share(share);
    }

    @Override
    public void onImageClicked(int itemIndex) {
        view.gotoGalleryActivity(siteId, itemIndex);
    }

    @Override
    public void onVideoClicked(BaseSite.Image video) {
        view.viewVideo(CloudinaryUtils.getVideo(video));
    }

    /**
     * Leaves the busy dialog open on success, because getAndUpdateToolbarItem closes it after
     * fetching the lists again; on failure it is closed here and an error is shown.
     */
    private void addToFavoredList() {
        view.showBusyDialog();
        Injection.provideNkListRepository().addListing(
                "favored",
                0,
                siteId,
                0,
                new NkListRepository.NkListRepositoryTask<NkListing>() {
                    @Override
                    public void onSuccess(NkListing nkListing) {
                        getAndUpdateToolbarItem();
                    }

                    @Override
                    public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                        view.dismissBusyDialog();
                        view.showInfoDialog(GlobalState.getContext().getString(R.string.generic_error_message));
                    }
                });
    }

    private void removeFromFavoredList() {
        view.showBusyDialog();
        Injection.provideNkListRepository().removeListing(
                "favored",
                0,
                siteId,
                new NkListRepository.NkListRepositoryTask<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Here the dialog closes before the fetch, so the toolbar can change after
                        // the dialog has gone.
                        view.dismissBusyDialog();
                        getAndUpdateToolbarItem();
                    }

                    @Override
                    public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                        view.dismissBusyDialog();
                        view.showInfoDialog(GlobalState.getContext().getString(R.string.generic_error_message));
                    }
                });
    }

    /**
     * Reads the favored state from the active flag of the id 1 config in the toolbar row and
     * toggles it; logged-out users are sent to the my page screen instead.
     */
    private void onFavoredButtonClicked() {
        if (meRepository.isLoggedIn()) {
            ToolbarItem toolbarItem = (ToolbarItem) items.get(1);
            boolean isFavored = false;
            for (ToolbarView.Config config : toolbarItem.getConfigs()) {
                if (config.getId() == 1) {
                    isFavored = config.isActive();
                }
            }

            if (isFavored) {
                removeFromFavoredList();
            } else {
                addToFavoredList();
            }
        } else {
            view.gotoMyPageActivity();
        }
    }

    private void onAddListButtonClicked() {
        if (meRepository.isLoggedIn()) {
            view.gotoNkListsActivity(siteId);
        } else {
            view.gotoMyPageActivity();
        }
    }

    private void onNavigateThereButtonClicked() {
        ExtendedSite site = nkr.getLocalTeldelioDataSource().getExtendedSite(siteId);

        // Builds geo:0,0?q=lat,lng(label) with the site name URI-encoded; for example, 59.3, 18.1
        // and the name A B give geo:0,0?q=59.3,18.1(A%20B).
        Uri geoUri = uri("geo:0,0?q="
                + site.getLatitude()
                + ","
                + site.getLongitude()
                + "("
                + encode(site.getName())
                + ")");

        // uri returns null only for null input or when parsing throws, and then nothing is
        // launched.
        if (geoUri != null) {
            Intent intent = createGoogleMapsIntent(geoUri);

            // First tries an intent limited to the maps package; if the view cannot resolve it,
            // the same geo URI goes out as a plain view intent.
            if (view.canLaunchActivity(intent)) {
                view.launchActivity(intent);
            } else {
                // Google Maps is not installed, try to find another app for the intent
                Intent unspecificActionIntent = createGenericIntent(geoUri);
                view.launchActivity(unspecificActionIntent);
            }
        }
    }

    /**
     * Returns an empty string for null input, and also when encoding throws, so the caller always
     * gets a string.
     */
    private String encode(String string) {
        if (string == null) {
            return "";
        }

        String encoded = "";
        try {
            encoded = Uri.encode(string);
        } catch (Exception e) {
        }

        return encoded;
    }

    /**
     * Returns null for null input or when parsing throws.
     */
    private Uri uri(String string) {
        if (string == null) {
            return null;
        }

        Uri uri = null;
        try {
            uri = Uri.parse(string);
        } catch (Exception e) {
        }

        return uri;
    }

        // Create intent
        private Intent createGoogleMapsIntent(Uri geoUri) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(geoUri);
            // Restrict to Google Maps
            intent.setPackage("com.google.android.apps.maps");

            return intent;
        }

        /**
         * The same view intent without a package, so the system can pick any app that handles geo
         * URIs.
         */
        private Intent createGenericIntent(Uri geoUri) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(geoUri);

            return intent;
        }

    /**
     * Only opens the share view; the sharing itself happens when the view calls onShareRequest
     * with a recipient.
     */
    private void onShareButtonClicked() {
        view.showShareView();
    }

    /**
     * Reporting requires a login, like the other user actions; logged-out users go to my page.
     */
    private void onAddReportButtonClicked() {
        if (meRepository.isLoggedIn()) {
            view.gotoReportActivity(siteId);
        } else {
            view.gotoMyPageActivity();
        }
    }


    @Override
    public void onToolbarViewItemClicked(ToolbarView.Config config) {
        // The cases match the ids set in the config factories above; any other id is ignored.
        switch (config.getId()) {
            case 1: onFavoredButtonClicked(); break;
            case 2: onAddListButtonClicked(); break;
            case 3: onNavigateThereButtonClicked(); break;
            case 4: onShareButtonClicked(); break;
            case 5: onAddReportButtonClicked(); break;
        }
    }

    @Override
    public void onUserProfileClicked(int userId) {
        view.gotoUserProfileActivity(userId);
    }

    @Override
    public void onCommentItemClicked() {
        view.gotoViewCommentsActivity(siteId);
    }

    @Override
    public void onCommentButtonClicked() {
        if (meRepository.isLoggedIn()) {
            view.gotoCommentActivity(siteId);
        } else {
            view.gotoMyPageActivity();
        }
    }

    @Override
    public void onLinkItemClicked() {
        ExtendedSite site = nkr.getLocalTeldelioDataSource().getExtendedSite(siteId);

        // The link is checked again on click because the site is read fresh from the local store.
        if (site.hasLink()) {
            Uri uri = Uri.parse(site.getLink());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            view.launchActivity(intent);
        }
    }

    @Override
    public void onPdfItemClicked() {
        ExtendedSite site = nkr.getLocalTeldelioDataSource().getExtendedSite(siteId);
        view.viewPdf(site.getPdf());
    }

    @Override
    public void onNewsCompactItemClicked(int id) {
        view.gotoNewsActivity(id);
    }

    @Override
    public void onEventCompactItemClicked(int id) {
        view.gotoEventActivity(id);
    }

    @Override
    public void onArticleCompactItemClicked(int id) {
        view.gotoArticleActivity(id);
    }

    @Override
    public void onTourCompactItemClicked(int id) {
        view.gotoTourActivity(id);
    }

    @Override
    public void onAudioServiceConnected() {
        // Marks the service connected and starts playback at once, since onPlayPauseButtonClicked
        // requests the service instead of playing while it is not connected.
        siteAudioState = new SiteAudioState.Builder(siteAudioState).connected(true).build();
        view.requestAudioPlay(getAudioUri(), getAudioBundle());
    }

    @Override
    public void onAudioStateChanged(PlaybackStateCompat state) {
        // Replaces siteAudioState with a copy carrying the new playback state, position and last
        // position update time, then redraws the audio row.
        siteAudioState = new SiteAudioState.Builder(siteAudioState)
                .state(state.getState())
                .position(state.getPosition())
                .lastPositionUpdateTime(state.getLastPositionUpdateTime())
                .build();
        view.updateAudioItem(new SiteAudioItem(siteAudioState));
    }

    @Override
    public void onAudioMetadataChanged(String key, Object value) {
        // The key is not checked: every metadata change is read as a duration, so the value must
        // be a Long or the cast throws ClassCastException.
        long duration = (Long) value;
        siteAudioState = new SiteAudioState.Builder(siteAudioState).duration(duration).build();
        view.updateAudioItem(new SiteAudioItem(siteAudioState));
    }

    @Override
    public void onAddRemoveListVisitResult(int resultCode) {
        // Closes the busy dialog from trySubscribe or tryUnsubscribe and recomputes the
        // subscription state whatever the resultCode.
        view.dismissBusyDialog();
        tryUpdateSubscriptionState();
    }

    @Override
    public void onPlayPauseButtonClicked() {
        // Without a connected service, a click only requests the service; playback then starts in
        // onAudioServiceConnected.
        if (! siteAudioState.isConnected()) {
            view.requestAudioService();
            return;
        }

        // Playing pauses and paused resumes; any other state starts playback from the state's URL.
        if (siteAudioState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            view.requestAudioPause();
        } else if (siteAudioState.getState() == PlaybackStateCompat.STATE_PAUSED) {
            view.requestAudioResume();
        } else {
            view.requestAudioPlay(getAudioUri(), getAudioBundle());
        }
    }

    @Override
    public void onDownloadDeleteButtonClicked() {
        // The delete path clears both flags, whether the download has finished or is still in
        // progress.
        if (siteAudioState.isDownloaded() || siteAudioState.isDownloading()) {
            offlineRepository.deleteAudio(siteAudioState.getSiteId(), siteAudioState.getUrl());
            siteAudioState = new SiteAudioState.Builder(siteAudioState).notDownloaded().notDownloading().build();
            view.updateAudioItem(new SiteAudioItem(siteAudioState));
        } else {
            // Shows the downloading state at once, then does the storing on a background task.
            siteAudioState = new SiteAudioState.Builder(siteAudioState).downloading().build();
            view.updateAudioItem(new SiteAudioItem(siteAudioState));

            Task.execute(new Runnable() {
                @Override
                public void run() {
                    // Stores the audio entry, then waits 3 seconds before marking it downloaded
                    try {
                        offlineRepository.updateAudio(siteAudioState.getSiteId(),
                                siteAudioState.getUrl(), "");
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The view update is posted to the main looper because it must run on the UI
                    // thread; the downloaded flag is set even if the sleep was interrupted.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            siteAudioState = new SiteAudioState.Builder(siteAudioState)
                                    .downloaded()
                                    .build();
                            view.updateAudioItem(new SiteAudioItem(siteAudioState));
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onSeekTo(long millis) {
        // Seeks are dropped while the audio service is not connected.
        if (siteAudioState.isConnected()) {
            view.requestAudioSeekTo(millis);
        }
    }

    @Override
    public void onSiteOrganizationClicked() {
        // Opens an email compose intent to the organization's contact address; nothing happens
        // without an organization or with a null or empty address.
        ExtendedSite site = nkr.getLocalTeldelioDataSource().getExtendedSite(siteId);
        Organization organization = getOrganization(site);

        if (organization == null) {
            return;
        }

        String email = organization.getContactEmail();
        if (email != null && !email.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // A bare mailto: URI limits matching apps to email handlers, while the recipient is
            // passed in EXTRA_EMAIL.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            view.launchActivity(intent);
        }
    }

    @Override
    public void onWebsiteUrlClicked() {
        Uri uri = Uri.parse(nkr.getLocalTeldelioDataSource().getExtendedSite(siteId).getPlaceData().getWebsiteUrl());
        Intent webViewIntent = new Intent(Intent.ACTION_VIEW, uri);
        view.launchActivity(webViewIntent);
    }

    @Override
    public void onSiteVicinitySiteItemClicked(int clickedSiteId) {
        // Keeps the current guide when opening a neighbouring site.
        view.gotoSiteActivity(clickedSiteId, guideId);
    }

    @Override
    public void onSiteShowMapItemClicked() {
        ExtendedSite site = nkr.getLocalTeldelioDataSource().getExtendedSite(siteId);
        // Filters the map to the neighbour ids plus this site's id, and passes this site's id
        // separately as a one-element list along with a title built from the site name.
        FilterDataBundle filterDataBundle = new FilterDataBundle.Builder()
                .setSiteIds(ListUtils.asArrayList(site.getNeighbourIds(), siteId)).build();
        view.gotoMapActivity(filterDataBundle, ListUtils.asArrayList(siteId),
                GlobalState.getString(R.string.site_activity_goto_map_activity_title, site.getName()));
    }

    @Override
    public void onSubscribeButtonClicked() {
        if (meRepository.isLoggedIn()) {
            // State 0 subscribes and 2 unsubscribes; any other value does nothing.
            switch (xListSubscriptionState) {
                case 2:
                    tryUnsubscribe();
                    break;
                case 0:
                    trySubscribe();
                    break;
            }
        } else {
            view.gotoMyPageActivity();
        }
    }

    private void trySubscribe() {
        view.showBusyDialog();

        // When geo verification is on, areas and trails skip the distance check and request the
        // visit directly, while other types first request a location and continue in
        // onCurrentLocation.
        if (XApplicationUtils.shouldVerifyGeoLocation()) {
            BaseSite site = nkr.getLocalTeldelioDataSource().getBaseSite(siteId);

            if (site.getType() == BaseSite.Type.Area || site.getType() == BaseSite.Type.Trail) {
                view.requestAddListVisit(siteId);
            } else {
                view.requestGetCurrentLocation();
            }
        } else {
            view.requestAddListVisit(siteId);
        }
    }

    private void tryUnsubscribe() {
        // The busy dialog is closed later in onAddRemoveListVisitResult.
        view.showBusyDialog();
        view.requestRemoveListVisit(siteId);
    }
}
