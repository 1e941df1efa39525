/*
 * Drives the detail screen for one locally stored trip. On start it reads the trip, fills the
 * header, builds the items and then checks whether the trip is followed. The subscription state
 * and following id are shared by the "Trip" followings lookup and the subscribe button handler,
 * which chooses subscribe, unsubscribe or retry from them. Visit checkboxes, visit results and
 * location callbacks do nothing here, and every site item is built checked.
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
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.FollowingV2Request;
import se.teldelio.android.retrofit.model.FollowingV2Response;
import se.teldelio.android.retrofit.model.GetFollowingsV2Response;
import se.teldelio.android.retrofit.model.NkTrip;
import se.teldelio.android.retrofit.model.NkTripItem;
import se.teldelio.android.retrofit.model.error.Error;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.NkListDetailDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.XListDetailDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.XListSiteItem;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.widget.ClusterMapView2;

public class XListTripDetailPresenter implements XListDetailContract.Presenter {
    private final TeldelioRepository nkr = Injection.provideTeldelioRepository(GlobalState.getContext());
    private final MeRepository meRepository = Injection.provideMeRepository(nkr);
    private final int tripId;
    private final XListDetailContract.View view;
    /**
     * Sites found locally for the trip items, keyed by site id. Entries are never removed, so
     * repeated builds only add to the map.
     */
    private Map<Integer, BaseSite> siteMap = new HashMap<>();
    /**
     * Distinct site ids for the map item, kept so onMapItemClicked can open the full map with the
     * same set.
     */
    private ArrayList<Integer> siteIdsList;
    /**
     * Starts at 0, so the first view update shows the trip as not subscribed until the lookup
     * answers.
     */
    private int xListSubscriptionState = 0;
    /**
     * Id of the following record for this trip, used by tryUnsubscribe. It is -1 when no match is
     * known.
     */
    private int xListSubscriptionId = -1;

    /**
     * Registers itself with the view at construction; data loads only when start() runs.
     */
    public XListTripDetailPresenter(int tripId, XListDetailContract.View view) {
        this.tripId = tripId;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadList();
    }

    /**
     * Header fields come from the local trip synchronously. The count is the number of trip items,
     * including those whose site is missing locally and so gets no item.
     */
    private void loadList() {
        NkTrip list = nkr.getLocalTeldelioDataSource().getTrip(tripId);
        view.setImage(list.getCoverImgixUrl());
        view.setTitle(list.getName());
        view.setCount(list.getTripItems().size());
        if (list.getGuide() != null) {
            view.setGuide(list.getGuide().getName());
        }
        view.setDate(list.getUpdatedAt());
        view.setSubscriptionState(xListSubscriptionState);
        createAndShowItems(list);
        tryUpdateSubscriptionState();
    }

    /**
     * State 1 is set first so that button presses during the request are ignored. On success the
     * first "Trip" following whose resource id equals tripId sets state 2 and saves its id; with
     * no match the state goes to 0 with id -1. Failure sets 3, and logged-out users go to 0.
     */
    private void tryUpdateSubscriptionState() {
        if (meRepository.isLoggedIn()) {
            xListSubscriptionState = 1;
            view.setSubscriptionState(xListSubscriptionState);
            meRepository.getFollowingsV2("Trip", new MeRepository.MeRepositoryTask<List<GetFollowingsV2Response.FollowingV2>>() {
                @Override
                public void onSuccess(List<GetFollowingsV2Response.FollowingV2> result) {
                    boolean found = false;
                    for (GetFollowingsV2Response.FollowingV2 followingV2 : result) {
                        if (followingV2.getResourceId() == tripId) {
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
     * loadSites fills siteMap before the map and site items read it, keeping the order
     * description, map, secondary description, site items.
     */
    private void createAndShowItems(NkTrip list) {
        List<Item> items = new ArrayList<>();

        items.add(createDescriptionItem(list));

        // Needs to be done before createSiteItems
        loadSites(list);
        items.add(createMapItem());

        items.add(createXListDescriptionItem());
        items.addAll(createSiteItems(list));
        view.updateItems(items);
    }

    private Item createDescriptionItem(NkTrip trip) {
        return new NkListDetailDescriptionItem(trip.getDescription());
    }

    private Item createXListDescriptionItem() {
        return new XListDetailDescriptionItem();

    }

    /**
     * Skips trip items whose site the local source does not have; repeated site ids share one map
     * entry.
     */
    private void loadSites(NkTrip trip) {
        LocalTeldelioDataSource ds = nkr.getLocalTeldelioDataSource();
        for (NkTripItem nkTripItem : trip.getTripItems()) {
            int id = nkTripItem.getSiteId();
            if (ds.siteExists(id)) {
                siteMap.put(id, ds.getBaseSite(id));
            }
        }
    }

    /**
     * Should be called after loadSites()
     */
    private Item createMapItem() {
        // A HashSet removes duplicates, so the order of the ids follows the set rather than the
        // trip order.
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
    private List<Item> createSiteItems(NkTrip list) {
        // Two-column width: half the screen minus dpToPx(24). For example, 1080 / 2 - 72 = 468
        // when dpToPx returns 72.
        int width = MetricsUtils.getScreenWidth() / 2 - MetricsUtils.dpToPx(GlobalState.getContext(), 24);
        List<Item> currentItems = new ArrayList<>();

        // Follows the trip's item order, and each item passes true, so every site shows as checked
        // whatever the account's visits are.
        for (NkTripItem nkTripItem : list.getTripItems()) {
            int id = nkTripItem.getSiteId();
            if (siteMap.containsKey(id)) {
                BaseSite site = siteMap.get(id);
                currentItems.add(new XListSiteItem(site, width, true));
            }
        }
        return currentItems;
    }

    @Override
    public void onMapItemClicked() {
        // Rebuilds the bundle from the ids saved by the last createMapItem call.
        FilterDataBundle bundle = new FilterDataBundle.Builder().setSiteIds(siteIdsList).build();
        view.gotoMapActivity(bundle);
    }

    @Override
    public void onClusterMapView(ClusterMapView2 clusterMapView) {
        view.onClusterMapView(clusterMapView);
    }

    @Override
    public void onXListSiteItemCheckBoxClicked(int id, int listId, boolean isChecked) {
        // No-op for trips
    }

    @Override
    public void onXListSiteItemSiteClicked(int id) {
        view.gotoSiteActivity(id);
    }

    @Override
    public void onXListSubscribeButtonClicked() {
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
        // No-op for trips
    }

    @Override
    public void onCurrentLocation(Location location) {
        // No-op for trips
    }

    /**
     * Adds a "Trip" following for tripId. Success and failure both query the state again, so the
     * button reflects the server's followings.
     */
    private void trySubscribe() {
        if (meRepository.isLoggedIn()) {
            meRepository.addFollowingV2(new FollowingV2Request(tripId, "Trip"), new MeRepository.MeRepositoryTask<FollowingV2Response>() {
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
     * Uses the id saved when the lookup found this trip; it is reached only from state 2. Both
     * outcomes query the state again.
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
