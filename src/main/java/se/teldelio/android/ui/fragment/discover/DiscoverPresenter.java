/*
 * Drives the discover screen. It keeps the inherited filter bundle fdb, builds the ordered list of
 * recycler items for the selected guide, county or municipality, and turns view events into
 * navigation calls on the view. start seeds fdb from the optional payload. Filter changes pass
 * through onFilterChanged, which lets Alfred prepare data and then rebuilds every item in
 * onContinueWorkDone. The guide header is first shown with unknown following data and later
 * replaced at position 0 once the following state is known, which happens asynchronously when the
 * user is logged in. Follow and unfollow actions, returning from an activity and becoming visible
 * again all refresh that header.
 */
package se.teldelio.android.ui.fragment.discover;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.data.service.ImageDataDownloaderDatabase;
import se.teldelio.android.location.LocationHelper;
import se.teldelio.android.permission.GlobalHelper;
import se.teldelio.android.retrofit.model.BoxFollowings;
import se.teldelio.android.retrofit.model.FollowingRequest;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkTrip;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.FdbPresenterImpl;
import se.teldelio.android.ui.Payload;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.RecyclerViewItemFactory;
import se.teldelio.android.ui.recyclerview.item.ArticlesItem;
import se.teldelio.android.ui.recyclerview.item.GuideEventsItem;
import se.teldelio.android.ui.recyclerview.item.GuideHeaderItem;
import se.teldelio.android.ui.recyclerview.item.GuideIntroItem;
import se.teldelio.android.ui.recyclerview.item.GuideNewsItem;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.NearbyTripsAndListsItem;
import se.teldelio.android.ui.recyclerview.item.PagesItem;
import se.teldelio.android.ui.recyclerview.item.ToursItem;
import se.teldelio.android.util.Alfred;
import se.teldelio.android.util.GuideConfigUtils;
import se.teldelio.android.util.XApplicationUtils;
import se.teldelio.android.widget.ClusterMapView2;

public class DiscoverPresenter extends FdbPresenterImpl implements DiscoverContract.Presenter {

    @SuppressWarnings("unused")
    private static final String TAG = "DiscoverPresenter";

    /**
     * Supplies guides, trips and lists through its local data source, is handed to every item
     * factory call, and is returned to the superclass through getTeldelioRepository.
     */
    private final TeldelioRepository nkr;
    /**
     * Answers whether the user is logged in and performs the following calls, which report back
     * through success and failure callbacks.
     */
    private final MeRepository meRepository;
    /**
     * Queried by guide id for the download status that sets the header's downloaded flag.
     */
    private final ImageDataDownloaderDatabase imageDownloaderDatabase;
    private final DiscoverContract.View view;

    /**
     * Optional seed for start: when it is non-null, its cargo becomes the address component of the
     * first filter bundle.
     */
    private Payload<ReverseGeocode.AddressComponent> payload;

    public DiscoverPresenter(Payload<ReverseGeocode.AddressComponent> payload,
                             TeldelioRepository nkr,
                             MeRepository meRepository,
                             ImageDataDownloaderDatabase imageDownloaderDatabase,
                             DiscoverContract.View view) {
        this.payload = payload;
        this.nkr = nkr;
        this.meRepository = meRepository;
        this.imageDownloaderDatabase = imageDownloaderDatabase;
        this.view = view;

        // Registers this presenter with the view, so the view can forward its events here once
        // construction ends.
        view.setPresenter(this);
    }

    @Override
    public void onUnHidden() {
        super.onUnHidden();
        // Re-reads the following state on becoming visible, since it may have changed while the
        // screen was hidden.
        tryUpdateGuideHeaderItem();
    }

    @Override
    public void start() {
        // Starts from an empty bundle, so fdb is set after start even when there is no payload.
        fdb = new FilterDataBundle.Builder().build();

        if (payload != null) {
            fdb = new FilterDataBundle.Builder()
                    .setAddressComponent(payload.getCargo())
                    .build();
        }

        // The current location reaches onLocationChanged only when fine location permission is
        // granted; without it, start does nothing more.
        if (GlobalHelper.accessFineLocationGranted(GlobalState.getContext())) {
            onLocationChanged(LocationHelper.getInstance().getLocation());
        }
    }

    @Override
    public void onAddressComponentTextClicked() {
        view.expandCollapseAddressComponent(fdb);
    }

    @Override
    public void onSearchTextClicked() {
        view.expandCollapseSearchText(fdb);
    }

    @Override
    protected TeldelioRepository getTeldelioRepository() {
        return nkr;
    }

    @Override
    public void onSearchTextCleared() {
        // Copies the current bundle without its search text, then rebuilds the screen and sends
        // the filter broadcast.
        fdb = new FilterDataBundle.Builder(fdb)
                .clearSearchText()
                .build();

        String reason = "DiscoverPresenter onSearchTextCleared";
        onFilterChanged(true, reason);
    }

    @Override
    public void onSearchTextChanged(FilterDataBundle fdb) {
        // Only stores the bundle and switches to the search screen; the discover items are not
        // rebuilt here.
        this.fdb = fdb;

        view.gotoMainActivity(this.fdb, MainActivity.Screen.SEARCH);
    }

    @Override
    public void onAddressComponentChanged(FilterDataBundle fdb) {
        this.fdb = fdb;

        String reason = "DiscoverPresenter onAddressComponentChanged";
        onFilterChanged(true, reason);
    }

    @Override
    public void onSiteClicked(int siteId) {
        view.gotoSiteActivity(siteId, fdb.getGuideId());
    }

    @Override
    public void onGuideClicked(int guideId) {
        // Builds a new bundle from the current one in which search text, site ids, dynamic filters
        // and address are replaced by the clicked guide, so the discover screen opens scoped to
        // that guide alone.
        String name = nkr.getLocalTeldelioDataSource().getGuide(guideId).getName();
        ReverseGeocode.AddressComponent addressComponent =
                new ReverseGeocode.AddressComponent(guideId, name, FilterDataBundle.ResultType.GUIDE);
        FilterDataBundle fdb = new FilterDataBundle.Builder(this.fdb)
                .clearSearchText()
                .clearSiteIds()
                .clearActiveDynamicFilters()
                .clearAddressComponent()
                .setAddressComponent(addressComponent)
                .build();

        view.gotoMainActivity(fdb, MainActivity.Screen.DISCOVER);
    }

    @Override
    public void onRequestForOfflineDone() {
        view.dismissBusyDialog();
    }

    @Override
    public void onActivityResult() {
        tryUpdateGuideHeaderItem();
    }

    /**
     * Rebuilds the item at index 0, which is where onContinueWorkDone places the header item. Does
     * nothing unless the bundle points at a guide. When logged in, it fetches the followings and
     * updates only in the callback; when logged out, it updates at once with logged-out following
     * data.
     */
    private void tryUpdateGuideHeaderItem() {
        if (fdb.isGuide()) {
            final Guide guide = nkr.getLocalTeldelioDataSource().getGuide(fdb.getGuideId());

            if (meRepository.isLoggedIn()) {
                meRepository.getFollowings(new MeRepository.MeRepositoryTask<List<BoxFollowings.Following>>() {
                    @Override
                    public void onSuccess(List<BoxFollowings.Following> data) {
                        // Only update if the same guide is still shown
                        if (fdb.isGuide() && fdb.getGuideId() == guide.getId()) {
                            // The fetched followings decide between followed and not-followed
                            // data; see createGuideFollowingData.
                            view.updateItem(RecyclerViewItemFactory.createGuideHeaderItem(
                                    fdb,
                                    nkr,
                                    createGuideFollowingData(data, guide),
                                    isGuideDownloaded(guide),
                                    isGuideReportable(guide)), 0);
                        }
                    }

                    // A failed fetch leaves the header as it was, for example still holding
                    // unknown following data.
                    @Override
                    public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                    }
                });
            } else {
                view.updateItem(RecyclerViewItemFactory.createGuideHeaderItem(
                        fdb,
                        nkr,
                        new GuideHeaderItem.LoggedOutGuideFollowingData(guide.getId()),
                        isGuideDownloaded(guide),
                        isGuideReportable(guide)), 0);
            }
        }
    }

    @Override
    protected void onFilterChanged(boolean sendFilterBroadcast, String reason) {
        // The busy dialog shown here is dismissed near the end of onContinueWorkDone.
        view.showBusyDialog();
        // When Alfred reports that the bundle needs work, doWork runs with a null second argument
        // before any items are built. Both branches then continue the same way.
        if (Alfred.getInstance().needWork(fdb)) {
            Alfred.getInstance().doWork(fdb, null);
            onContinueWorkDone(sendFilterBroadcast);
        } else {
            onContinueWorkDone(sendFilterBroadcast);
        }
    }

    private void onContinueWorkDone(boolean sendFilterBroadcast) {
        view.showAddressComponent(fdb.getAddressComponentLocalized(nkr));
        view.showSearchText(fdb.getSearchText());

        // The order of additions below is the display order. The header must stay first, because
        // tryUpdateGuideHeaderItem replaces index 0.
        List<Item> listOfItems = new ArrayList<>();

        // guide stays null for county, municipality and other non-guide bundles. That makes the
        // intro, downloaded and reportable checks all return false.
        Guide guide;
        if (fdb.isGuide()) {
            guide = nkr.getLocalTeldelioDataSource().getGuide(fdb.getGuideId());
        } else {
            guide = null;
        }

        // Following data starts as unknown; the real state arrives through
        // tryUpdateGuideHeaderItem at the end of this method.
        GuideHeaderItem guideHeaderItem = RecyclerViewItemFactory.createGuideHeaderItem(
                fdb,
                nkr,
                new GuideHeaderItem.UnknownGuideFollowingData(),
                isGuideDownloaded(guide),
                isGuideReportable(guide));
        // A null result from a factory means that section is left out.
        if (guideHeaderItem != null) {
            listOfItems.add(guideHeaderItem);
        }

        if (DiscoverHelper.canCreateGuideIntroItem(guide)) {
            GuideIntroItem guideIntroItem = DiscoverHelper.createGuideIntroItem(guide);
            listOfItems.add(guideIntroItem);
        }

        // The map receives a copy of the bundle without search text, site ids and dynamic filters,
        // so those filters do not reach the map.
        if (shouldCreateMapItem()) {
            MapItem mapItem = new MapItem(new FilterDataBundle.Builder(fdb)
                    .clearSearchText()
                    .clearSiteIds()
                    .clearActiveDynamicFilters()
                    .build());
            listOfItems.add(mapItem);
        }

        // A guide takes its news from its config, and counties and municipalities use the area
        // news factory; any other bundle gets no news item. Events below follow the same rule.
        if (guide != null) {
            GuideNewsItem guideNewsItem = RecyclerViewItemFactory.createGuideNewsItem(guide.getConfig(), fdb, nkr);
            if (guideNewsItem != null) {
                listOfItems.add(guideNewsItem);
            }
        } else if (fdb.isCounty() || fdb.isMunicipality()) {
            GuideNewsItem guideNewsItem = RecyclerViewItemFactory.createNewsItem(fdb, nkr);
            if (guideNewsItem != null) {
                listOfItems.add(guideNewsItem);
            }
        }

        if (guide != null) {
            GuideEventsItem guideEventsItem = RecyclerViewItemFactory.createGuideEventsItem(guide.getConfig(), fdb, nkr);
            if (guideEventsItem != null) {
                listOfItems.add(guideEventsItem);
            }
        } else if (fdb.isCounty() || fdb.isMunicipality()) {
            GuideEventsItem guideEventsItem = RecyclerViewItemFactory.createEventsItem(fdb, nkr);
            if (guideEventsItem != null) {
                listOfItems.add(guideEventsItem);
            }
        }

        // Nearby trips and lists appear only for a guide, looked up by the guide's id.
        if (guide != null) {
            NearbyTripsAndListsItem nearbyTripsAndListsItem =
                    RecyclerViewItemFactory.createNearbyTripsAndListsItem(guide.getId(), fdb, nkr);
            if (nearbyTripsAndListsItem != null) {
                listOfItems.add(nearbyTripsAndListsItem);
            }
        }

        // Category items are appended as a whole list, which may add nothing.
        listOfItems.addAll(RecyclerViewItemFactory.createGuideCategoryItems(fdb, nkr));

        if (XApplicationUtils.shouldShowTours()) {
            ToursItem toursItem = RecyclerViewItemFactory.createToursItem(fdb, nkr);
            if (toursItem != null) {
                listOfItems.add(toursItem);
            }
        }

        ArticlesItem articlesItem = RecyclerViewItemFactory.createArticlesItem(fdb, nkr);
        if (articlesItem != null) {
            listOfItems.add(articlesItem);
        }

        if (XApplicationUtils.shouldShowPages()) {
            PagesItem pagesItem = RecyclerViewItemFactory.createPagesItem(fdb, nkr);
            if (pagesItem != null) {
                listOfItems.add(pagesItem);
            }
        }

        if (XApplicationUtils.shouldCreateNearbyGuideItem()) {
            listOfItems.add(RecyclerViewItemFactory.createNearbyGuideItem(fdb, nkr));
        }

        view.showItems(listOfItems);
        view.dismissBusyDialog();

        // Sent only after the items are shown. The bundle travels as an intent with a fixed
        // action, so receivers of that action get the new filter.
        if (sendFilterBroadcast) {
            Intent intent = fdb.toIntent();
            intent.setAction("se.teldelio.android.ACTION_FILTER_DATA_BUNDLE_UPDATE");
            view.sendBroadcast(intent);
        }

        // Replaces the unknown following data in the header that was just added.
        if (fdb.isGuide()) {
            tryUpdateGuideHeaderItem();
        }
    }

    /**
     * Returns false only when airplane mode is off, fine location is granted and the location's
     * provider equals "teldelio_fallback". Any other combination shows the map; for example, a
     * denied permission gives true whatever the provider is.
     */
    private boolean shouldCreateMapItem() {
        boolean airPlaneMode = GlobalHelper.airPlaneModeOn(GlobalState.getContext());
        boolean missingUserPermission = !GlobalHelper.accessFineLocationGranted(GlobalState.getContext());
        boolean locationAvailable = !location.getProvider().equals("teldelio_fallback");
        if (airPlaneMode) {
            return true;
        }
        if (missingUserPermission) {
            return true;
        }
        if (locationAvailable) {
            return true;
        }
        return false;
    }

    @Override
    public void onMapItemClicked() {
        view.gotoMapActivity(fdb, fdb.getResultTypeName());
    }

    @Override
    public void onClusterMapView(ClusterMapView2 clusterMapView2) {
        view.onClusterMapView(clusterMapView2);
    }

    @Override
    public void onGuideInformationButtonClicked() {
        // Ignored unless the bundle is a guide.
        if (fdb.isGuide()) {
            int guideId = fdb.getGuideId();
            view.gotoGuideInfoActivity(guideId);
        }
    }

    @Override
    public void onReportButtonClicked() {
        // A logged-out user is asked to log in instead of being taken to the report screen.
        if (meRepository.isLoggedIn()) {
            int guideId = fdb.getGuideId();
            view.gotoReportActivity(guideId);
        } else {
            view.requestLogin();
        }
    }

    @Override
    public void onFollowGuideButtonClicked(GuideHeaderItem.GuideFollowingData data) {
        if (meRepository.isLoggedIn()) {
            if (data instanceof GuideHeaderItem.LoggedInFollowedGuideFollowingData) {
                meRepository.removeFollowing(data.getFollowingId(), new MeRepository.MeRepositoryTask<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        tryUpdateGuideHeaderItem();
                    }

                    @Override
                    public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                        tryUpdateGuideHeaderItem();
                    }
                });
            } else if (data instanceof GuideHeaderItem.LoggedInNotFollowedGuideFollowingData) {
                meRepository.addFollowing(new FollowingRequest(data.getGuideId()), new MeRepository.MeRepositoryTask<BoxFollowings.Following>() {
                    @Override
                    public void onSuccess(BoxFollowings.Following data) {
                        tryUpdateGuideHeaderItem();
                    }

                    @Override
                    public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                        tryUpdateGuideHeaderItem();
                    }
                });
            }
        } else {
            view.requestLogin();
        }
    }

    @Override
    public void onGetGuideButtonClicked() {
        if (fdb.isGuide()) {
            int guideId = fdb.getGuideId();
            view.gotoOfflineActivity(guideId);
        }
    }

    /**
     * A null guide counts as not downloaded.
     */
    private boolean isGuideDownloaded(Guide guide) {
        if (guide == null) {
            return false;
        }

        int status = imageDownloaderDatabase.getStatusInt(guide.getId());
        // Status 2 means the guide has been fully downloaded
        return status == 2;
    }

    /**
     * The first following whose guide id equals the guide's id marks the guide as followed and
     * supplies the following id needed to remove it later. For example, followings for guides 3
     * and 7 with guide 7 give followed data carrying the second following's id, while an empty
     * list gives not-followed data. Throws when guide is null.
     */
    private GuideHeaderItem.GuideFollowingData createGuideFollowingData(List<BoxFollowings.Following> listOfFollowings,
                                                                        Guide guide) {
        if (guide == null) {
            throw new IllegalStateException("guide is null");
        }

        for (BoxFollowings.Following following : listOfFollowings) {
            if (following.getGuideId() == guide.getId()) {
                return new GuideHeaderItem.LoggedInFollowedGuideFollowingData(guide.getId(), following.getId());
            }
        }
        return new GuideHeaderItem.LoggedInNotFollowedGuideFollowingData(guide.getId());
    }

    private boolean isGuideReportable(Guide guide) {
        return DiscoverHelper.isGuideReportable(guide);
    }

    @Override
    public void onNewsItemClicked(int newsId) {
        view.gotoNewsActivity(newsId);
    }

    @Override
    public void onEventItemClicked(int eventId) {
        view.gotoEventActivity(eventId);
    }

    @Override
    public void onArticleItemClicked(int articleId) {
        view.gotoArticleActivity(articleId);
    }

    @Override
    public void onTourItemClicked(int tourId) {
        view.gotoTourActivity(tourId);
    }

    @Override
    public void onShowMoreGuidesClicked() {
        view.gotoGuideListActivity(fdb);
    }

    @Override
    public void onShowMoreNewsClicked() {
        // A guide takes the list title from its config's news shortcut label; any other bundle
        // uses the generic news tab string.
        if (fdb.isGuide()) {
            view.gotoNewsListActivity(fdb, GuideConfigUtils.getNewsShortcutLabel(
                    nkr.getLocalTeldelioDataSource().getGuide(fdb.getGuideId()).getConfig()));
        } else {
            view.gotoNewsListActivity(fdb, GlobalState.getString(R.string.content_fragment_news_tab_title));
        }
    }

    @Override
    public void onShowMoreEventsClicked() {
        // Mirrors onShowMoreNewsClicked, using the events shortcut label or the generic events tab
        // string.
        if (fdb.isGuide()) {
            view.gotoEventListActivity(fdb, GuideConfigUtils.getEventsShortcutLabel(
                    nkr.getLocalTeldelioDataSource().getGuide(fdb.getGuideId()).getConfig()));
        } else {
            view.gotoEventListActivity(fdb, GlobalState.getString(R.string.content_fragment_events_tab_title));
        }
    }

    @Override
    public void onShowMoreArticlesClicked() {
        view.gotoArticleListActivity(fdb);
    }

    @Override
    public void onShowMoreToursClicked() {
        view.gotoTourListActivity(fdb);
    }

    @Override
    public void onShowMorePagesClicked() {
    }

    @Override
    public void onPageItemClicked(int pageId) {
        view.gotoPageActivity(pageId);
    }

    @Override
    public void onShowMoreOfCategoryClicked(String query, FilterDataBundle fdb) {
        // The category repository is set from the presenter's own bundle only when it is not yet
        // set, while the category screen opens with the bundle passed in.
        if (!CategoryRepository.getInstance().isSet()) {
            CategoryRepository.withFdb(this.fdb).set();
        }

        view.gotoCategoryActivity(fdb, query);
    }

    private String getLabelFromConfig(String category, String defaultValue) {
        Guide guide = nkr.getLocalTeldelioDataSource().getGuide(fdb.getResultTypeId());
        if (guide != null && guide.getConfig() != null) {
        } else {
            return defaultValue;
        }

        for (Guide.Config.Views.Discovery.ShortcutLink shortcutLink
                : guide.getConfig().getViews().getDiscovery().getShortcutLinks()) {
            if (shortcutLink.getView().getKey().equals("list")) {
                if (shortcutLink.getView().getParams().getCategory().equals(category)) {
                    return shortcutLink.getLabel();
                }
            }
        }
        return defaultValue;
    }

    @Override
    public void onNearbyTripItemClicked(int tripId) {
        // An unknown trip id does nothing. A trip whose isXList is true opens the generic detail
        // screen with kind "trip"; any other trip opens the trip detail screen.
        NkTrip trip = nkr.getLocalTeldelioDataSource().getTrip(tripId);
        if (trip == null) {
            return;
        }

        if (trip.isXList()) {
            view.gotoXListDetailActivity("trip", tripId);
        } else {
            view.gotoNkTripsDetailActivity(tripId);
        }
    }

    @Override
    public void onNearbyListItemClicked(int listId) {
        // Only a list whose isXList is true navigates; a missing list or any other list does
        // nothing.
        NkList nkList = nkr.getLocalTeldelioDataSource().getList(listId);
        if (nkList == null) {
            return;
        }

        if (nkList.isXList()) {
            view.gotoXListDetailActivity("list", listId);
        }
    }

}
