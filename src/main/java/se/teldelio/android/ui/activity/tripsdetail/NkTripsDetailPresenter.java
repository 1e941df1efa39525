/*
 * Builds the trip detail screen from a trip stored locally: it fills the header fields, then
 * assembles a list of a description item, an optional facts item, a map item and one listing per
 * trip item whose site is stored locally. The order of steps matters: loadSites fills siteMap,
 * which both createMapItem and createSiteItems read, and createMapItem stores siteIdsList for
 * later reuse by onMapItemClicked. The click callbacks only forward site ids or the map view back
 * to the view.
 */
package se.teldelio.android.ui.activity.tripsdetail;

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
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.NkTrip;
import se.teldelio.android.retrofit.model.NkTripItem;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.FactsItem;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.NkListDetailDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.NkListingItem;
import se.teldelio.android.ui.recyclerview.item.NkListingWithDescriptionItem;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.widget.ClusterMapView2;

public class NkTripsDetailPresenter implements NkTripsDetailContract.Presenter {

    private final TeldelioRepository nkr;
    private final int tripId;
    /**
     * Site id to site, holding only ids that exist in the local data source; a site id repeated in
     * the trip keeps a single entry.
     */
    private Map<Integer, BaseSite> siteMap;
    private final NkTripsDetailContract.View view;
    /**
     * Ids placed on the map, set by createMapItem and reused when the map item is clicked.
     */
    private ArrayList<Integer> siteIdsList;

    public NkTripsDetailPresenter(int tripId,
                                  NkTripsDetailContract.View view) {
        nkr = Injection.provideTeldelioRepository(GlobalState.getContext());

        siteMap = new HashMap<>();
        this.tripId = tripId;
        this.view = view;
        // Registers this presenter with the view during construction, so the view holds it before
        // start runs.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadTrip();
    }

    private void loadTrip() {
        NkTrip trip = nkr.getLocalTeldelioDataSource().getTrip(tripId);

        view.setImage(trip.getCoverImgixUrl());
        view.setTitle(trip.getName());
        // Counts every trip item, including those whose site is not stored locally and so gets no
        // listing below.
        view.setCount(trip.getTripItems().size());
        if (trip.getGuide() != null) {
            view.setGuide(trip.getGuide().getName());
        }
        view.setDate(trip.getUpdatedAt());

        createAndShowItems(trip);
    }

    private void createAndShowItems(NkTrip trip) {
        List<Item> items = new ArrayList<>();

        items.add(createDescriptionItem(trip));

        if (trip.getFacts() != null && !trip.getFacts().isEmpty()) {
            items.add(createFactsItem(trip));
        }

        // Must run before the map and site items are built, because both read siteMap.
        loadSites(trip);

        items.add(createMapItem());

        items.addAll(createSiteItems(trip));

        view.updateItems(items);
    }

    private Item createDescriptionItem(NkTrip trip) {
        return new NkListDetailDescriptionItem(trip.getDescription());
    }

    private Item createFactsItem(NkTrip trip) {
        return new FactsItem(trip.getFacts());
    }

    private void loadSites(NkTrip trip) {
        LocalTeldelioDataSource localTeldelioDataSource =
                nkr.getLocalTeldelioDataSource();

        for (NkTripItem tripItem : trip.getTripItems()) {
            int id = tripItem.getSiteId();
            // Trip items whose site is not stored locally are skipped, so they get no map marker
            // and no listing.
            if (localTeldelioDataSource.siteExists(id)) {
                siteMap.put(id, localTeldelioDataSource.getBaseSite(id));
            }
        }
    }

    private Item createMapItem() {
        // The list is replaced on each call, so the click handler sees the ids from the latest
        // build.
        siteIdsList = new ArrayList<>();
        Set<Integer> siteIds = new HashSet<>();
        // Adds each site and its neighbours, with the set removing repeats: sites 1 and 2, where 1
        // has neighbours 2 and 3, give ids 1, 2 and 3 in set iteration order.
        for (BaseSite baseSite : siteMap.values()) {
            siteIds.add(baseSite.getId());
            siteIds.addAll(baseSite.getNeighbourIds());
        }
        siteIdsList.addAll(siteIds);

        return new MapItem(new FilterDataBundle.Builder().setSiteIds(siteIdsList).build());
    }

    private List<Item> createSiteItems(NkTrip trip) {
        List<Item> items = new ArrayList<>();

        // The image width is the screen width minus 64 dp of padding: if 64 dp comes to 192 px, a
        // 1080 px wide screen gives 888.
        final int padding = MetricsUtils.dpToPx(GlobalState.getContext(), 64);
        final int imageSize = MetricsUtils.getScreenWidth() - padding;

        // Iterates trip items rather than siteMap, so listings keep the trip's order, and a site
        // id repeated in the trip yields one listing per occurrence.
        for (NkTripItem tripItem : trip.getTripItems()) {
            int key = tripItem.getSiteId();

            if (siteMap.containsKey(key)) {
                BaseSite value = siteMap.get(key);

                // A listing with text is used only when the trip item's description is non-null
                // and non-empty.
                if (tripItem.getDescription() != null &&
                        !tripItem.getDescription().isEmpty()) {
                    items.add(new NkListingWithDescriptionItem(tripItem.getDescription(),
                            trip.getUser(), value, null, imageSize));
                } else {
                    items.add(new NkListingItem(value, null, imageSize));
                }
            }
        }

        return items;
    }

    @Override
    public void onMapItemClicked() {
        // Builds a fresh bundle from the ids computed for the map item.
        FilterDataBundle bundle = new FilterDataBundle.Builder().setSiteIds(siteIdsList).build();
        view.gotoMapActivity(bundle);
    }

    @Override
    public void onClusterMapView(ClusterMapView2 mapView) {
        view.onClusterMapView(mapView);
    }

    @Override
    public void onNkListingItemSiteClicked(int siteId) {
        view.gotoSiteActivity(siteId);
    }

    @Override
    public void onNkListingWithDescriptionItemSiteClicked(int siteId) {
        view.gotoSiteActivity(siteId);
    }
}
