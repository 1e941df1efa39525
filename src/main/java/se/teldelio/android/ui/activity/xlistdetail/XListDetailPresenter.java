/*
 * Drives the detail screen for one locally stored list. On start it reads the list from the local
 * data source, pushes the header fields to the view, builds the recycler items and then asks the
 * account repository which lists are followed. A small integer state plus the following id is
 * shared by the follow callbacks and the subscribe button handler, which uses it to choose
 * subscribe, unsubscribe or retry. Marking a site as visited goes through the view and may need a
 * location check: the view requests the position and hands it back to onCurrentLocation, which
 * compares it with the stored site coordinates.
 */
package se.teldelio.android.ui.activity.xlistdetail;

import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.FollowingV2Request;
import se.teldelio.android.retrofit.model.FollowingV2Response;
import se.teldelio.android.retrofit.model.GetFollowingsV2Response;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;
import se.teldelio.android.retrofit.model.error.Error;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.NkListDetailDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.XListDetailDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.XListSiteItem;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.util.XApplicationUtils;
import se.teldelio.android.widget.ClusterMapView2;

public class XListDetailPresenter implements XListDetailContract.Presenter {
    private final TeldelioRepository nkr = Injection.provideTeldelioRepository(GlobalState.getContext());
    private final MeRepository meRepository = Injection.provideMeRepository(nkr);
    private final int listId;
    private final XListDetailContract.View view;
    /**
     * Sites found in the local source, keyed by site id. loadSites fills it, and createMapItem and
     * createSiteItems read it. Nothing removes entries, so a rebuild adds to what an earlier build
     * stored.
     */
    private Map<Integer, BaseSite> siteMap = new HashMap<>();
    /**
     * Distinct site ids given to the map item. It is set by createMapItem and reused by
     * onMapItemClicked.
     */
    private ArrayList<Integer> siteIdsList;
    /**
     * Takes the values handled in onXListSubscribeButtonClicked. It starts at 0, so the first view
     * update shows the list as not subscribed.
     */
    private int xListSubscriptionState = 0;
    /**
     * Id of the following record that matches this list, used by tryUnsubscribe. It is -1 whenever
     * no match is known.
     */
    private int xListSubscriptionId = -1;
    /**
     * Set when a checked click needs geolocation verification, so onCurrentLocation, which
     * receives only a Location, can look up the same site.
     */
    private int xListAddId = -1;

    /**
     * Hands itself to the view at construction; no data is loaded until start() is called.
     */
    public XListDetailPresenter(int listId, XListDetailContract.View view) {
        this.listId = listId;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadList();
    }

    /**
     * Fills the header synchronously, then the items, and only then starts the asynchronous follow
     * lookup. The button therefore shows state 0 first and changes when the lookup answers. The
     * count includes listings whose site is not stored locally, even though those get no item.
     */
    private void loadList() {
        NkList list = nkr.getLocalTeldelioDataSource().getList(listId);
        view.setImage(list.getCoverImgixUrl());
        view.setTitle(list.getName());
        view.setCount(list.getListings().size());
        if (list.getGuide() != null) {
            view.setGuide(list.getGuide().getName());
        }
        view.setDate(list.getUpdatedAt());
        view.setSubscriptionState(xListSubscriptionState);
        createAndShowItems(list);
        tryUpdateSubscriptionState();
    }

    /**
     * Sets state 1 before the request so that button presses in the meantime are ignored. On
     * success it takes the first "List" following whose resource id equals listId; with no match
     * it resets to 0 and id -1. Failure sets 3, so the next press retries this lookup. Logged-out
     * users go straight to 0.
     */
    private void tryUpdateSubscriptionState() {
        if (meRepository.isLoggedIn()) {
            xListSubscriptionState = 1;
            view.setSubscriptionState(xListSubscriptionState);
            meRepository.getFollowingsV2("List", new MeRepository.MeRepositoryTask<List<GetFollowingsV2Response.FollowingV2>>() {
                @Override
                public void onSuccess(List<GetFollowingsV2Response.FollowingV2> result) {
                    boolean found = false;
                    for (GetFollowingsV2Response.FollowingV2 followingV2 : result) {
                        if (followingV2.getResourceId() == listId) {
                            xListSubscriptionId = followingV2.getId();
                            xListSubscriptionState = 2;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        xListSubscriptionId = -1;
                        xListSubscriptionState = 0;
                    }
                    view.setSubscriptionState(xListSubscriptionState);
                }

                @Override
                public void onFailure(Error error) {
                    xListSubscriptionState = 3;
                    view.setSubscriptionState(xListSubscriptionState);
                }
            });
        } else {
            xListSubscriptionId = -1;
            xListSubscriptionState = 0;
            view.setSubscriptionState(xListSubscriptionState);
        }
    }

    /**
     * Item order is description, map, secondary description, then the site items. Both
     * createMapItem and createSiteItems read siteMap, so loadSites must come first; otherwise the
     * map would be empty and no site items would appear.
     */
    private void createAndShowItems(NkList list) {
        List<Item> items = new ArrayList<>();

        items.add(createDescriptionItem(list));

        // Needs to be done before createSiteItems
        loadSites(list);
        items.add(createMapItem());

        items.add(createXListDescriptionItem());
        items.addAll(createSiteItems(list));
        view.updateItems(items);
    }

    private Item createDescriptionItem(NkList list) {
        return new NkListDetailDescriptionItem(list.getDescription());
    }

    private Item createXListDescriptionItem() {
        return new XListDetailDescriptionItem();

    }

    /**
     * Keeps only listings whose site the local source reports as existing; the others are dropped
     * without notice. Duplicate site ids collapse into one map entry.
     */
    private void loadSites(NkList list) {
        LocalTeldelioDataSource ds = nkr.getLocalTeldelioDataSource();
        for (NkListing nkListing : list.getListings()) {
            int id = nkListing.getSiteId();
            if (ds.siteExists(id)) {
                siteMap.put(id, ds.getBaseSite(id));
            }
        }
    }

    /**
     * Should be called after loadSites()
     */
    private Item createMapItem() {
        // Ids pass through a HashSet, so each appears once and the order follows the set rather
        // than the listing order. The same list object stays in siteIdsList for later clicks.
        siteIdsList = new ArrayList<>();
        Set<Integer> siteIds = new HashSet<>();
        for (BaseSite site : siteMap.values()) {
            siteIds.add(site.getId());
        }
        siteIdsList.addAll(siteIds);
        return new MapItem(new FilterDataBundle.Builder().setSiteIds(siteIdsList).build());
    }

    /**
     * Should be called after loadSites()
     */
    private List<Item> createSiteItems(NkList list) {
        // When logged out the visited list stays empty, so every site item starts unchecked.
        List<BoxMe.Me.VisitedListSite> checkedSiteIdList = new ArrayList<>();
        if (meRepository.isLoggedIn()) {
            checkedSiteIdList = meRepository.getMe().getVisitedListSites();
        }
        // Two columns, each a half screen minus a margin. For example, if getScreenWidth returns
        // 1080 and dpToPx returns 72, the width is 540 - 72 = 468.
        int width = MetricsUtils.getScreenWidth() / 2 - MetricsUtils.dpToPx(GlobalState.getContext(), 24);
        List<Item> currentItems = new ArrayList<>();

        // Walks the listings rather than siteMap so the items keep the list's order. A site listed
        // twice yields two items.
        for (NkListing nkListing : list.getListings()) {
            int id = nkListing.getSiteId();
            if (siteMap.containsKey(id)) {
                BaseSite site = siteMap.get(id);
                currentItems.add(new XListSiteItem(site, width, isInList(id, checkedSiteIdList)));
            }
        }
        return currentItems;
    }

    /**
     * Linear scan that returns true on the first visited entry with this site id; an empty list
     * gives false.
     */
    private boolean isInList(int id, List<BoxMe.Me.VisitedListSite> list) {
        for (BoxMe.Me.VisitedListSite site : list) {
            if (site.getSiteId() == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMapItemClicked() {
        // Uses the ids saved by the most recent createMapItem call.
        FilterDataBundle bundle = new FilterDataBundle.Builder().setSiteIds(siteIdsList).build();
        view.gotoMapActivity(bundle);
    }

    @Override
    public void onClusterMapView(ClusterMapView2 clusterMapView) {
        view.onClusterMapView(clusterMapView);
    }

    /**
     * Logged-out users are sent to the account page. Otherwise a busy dialog opens and is closed
     * by onAddRemoveListVisitResult or onCurrentLocation. Unchecking requests removal. Checking
     * requests an add directly unless shouldVerifyGeoLocation() is true; in that case Area and
     * Trail sites are still added directly, and other types trigger a location request. The listId
     * argument, not id, is the value stored and passed to the view.
     */
    @Override
    public void onXListSiteItemCheckBoxClicked(int id, int listId, boolean isChecked) {
        if (meRepository.isLoggedIn()) {
            view.showBusyDialog();
            if (isChecked) {
                if (XApplicationUtils.shouldVerifyGeoLocation()) {
                    this.xListAddId = listId;
                    BaseSite site = nkr.getLocalTeldelioDataSource().getBaseSite(xListAddId);
                    if (site.getType() == BaseSite.Type.Area
                            || site.getType() == BaseSite.Type.Trail) {
                        view.requestAddListVisit(xListAddId);
                    } else {
                        view.requestGetCurrentLocation();
                    }
                } else {
                    view.requestAddListVisit(listId);
                }
            } else {
                view.requestRemoveListVisit(listId);
            }
        } else {
            view.gotoMyPageActivity();
        }
    }

    @Override
    public void onXListSiteItemSiteClicked(int id) {
        view.gotoSiteActivity(id);
    }

    @Override
    public void onXListSubscribeButtonClicked() {
        // When logged in, the action depends on the current state; state 1 ignores the press so a
        // running lookup is not started twice.
        if (meRepository.isLoggedIn()) {
            switch (xListSubscriptionState) {
                case 0: // Not loaded or not subscribed
                    trySubscribe();
                    break;

                case 1: // Loading
                    break;

                case 2: // Is subscribed
                    tryUnsubscribe();
                    break;

                case 3: // Failed
                    tryUpdateSubscriptionState();
                    break;
            }
        } else {
            view.gotoMyPageActivity();
        }
    }

    @Override
    public void onAddRemoveListVisitResult(int resultCode) {
        view.dismissBusyDialog();
    }

    @Override
    public void onCurrentLocation(Location location) {
        view.dismissBusyDialog();
        if (location == null) {
            view.showInfoDialog(GlobalState.getContext().getString(R.string.x_list_location_unavailable));
        } else {
            ExtendedSite site = nkr.getLocalTeldelioDataSource().getExtendedSite(xListAddId);
            // The provider name only labels the Location object; distanceTo uses just the latitude
            // and longitude.
            Location destination = new Location("teldelio");
            destination.setLatitude(site.getLatitude());
            destination.setLongitude(site.getLongitude());
            if (destination.distanceTo(location) <= 30f) {
                view.requestAddListVisit(xListAddId);
            } else {
                NkList list = nkr.getLocalTeldelioDataSource().getList(listId);
                createAndShowItems(list);
                view.showInfoDialog3(
                        GlobalState.getContext().getString(R.string.x_list_location_requirement_not_met_title),
                        GlobalState.getContext().getString(R.string.x_list_location_requirement_not_met));
            }
        }
    }

    /**
     * Adds a "List" following for listId. Both outcomes call tryUpdateSubscriptionState, so the
     * shown state comes from the server's followings, not from this response.
     */
    private void trySubscribe() {
        if (meRepository.isLoggedIn()) {
            meRepository.addFollowingV2(new FollowingV2Request(listId, "List"), new MeRepository.MeRepositoryTask<FollowingV2Response>() {
                @Override
                public void onSuccess(FollowingV2Response result) {
                    tryUpdateSubscriptionState();
                }

                @Override
                public void onFailure(Error error) {
                    tryUpdateSubscriptionState();
                }
            });
        } else {
            view.gotoMyPageActivity();
        }
    }

    /**
     * Removes the following by the id found in the last lookup. It is reached only from state 2,
     * where that id is set. Both outcomes query the state again.
     */
    private void tryUnsubscribe() {
        if (meRepository.isLoggedIn()) {
            meRepository.removeFollowing(xListSubscriptionId, new MeRepository.MeRepositoryTask<Void>() {
                @Override
                public void onSuccess(Void result) {
                    tryUpdateSubscriptionState();
                }

                @Override
                public void onFailure(Error error) {
                    tryUpdateSubscriptionState();
                }
            });
        } else {
            view.gotoMyPageActivity();
        }
    }
}
