/*
 * Loads one list of sites and turns it into the rows shown by the detail view. start() picks a
 * source, either the caller's own lists filtered to listId or the single list fetched by id, then
 * sets title and count and builds a user row, a description row, a map row and one row per listing
 * whose site exists locally. The site ids gathered while building the map row are kept and reused
 * when the map row is clicked. Row callbacks arriving through Interactions become navigation calls
 * on the view.
 */
package se.teldelio.android.ui.activity.listsdetail;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.lists.NkListRepository;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;
import se.teldelio.android.retrofit.model.error.Error;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.MapItem;
import se.teldelio.android.ui.recyclerview.item.NkListDetailDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.NkListDetailUserItem;
import se.teldelio.android.ui.recyclerview.item.NkListingItem;
import se.teldelio.android.ui.recyclerview.item.NkListingWithDescriptionItem;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.util.NkListUtils;
import se.teldelio.android.widget.ClusterMapView2;

public class NkListsDetailPresenter implements NkListsDetailContract.Presenter{

    /**
     * Local site data used to check that each listed site exists and to fetch its base data for
     * the listing rows.
     */
    private final TeldelioRepository nkr = Injection.provideTeldelioRepository(GlobalState.getContext());
    private final NkListRepository nkListRepository = Injection.provideNkListRepository();

    private final NkListsDetailContract.View view;
    private final int listId;
    private final int userId;

    /**
     * Filled by createMapItem on every load and read again by onMapItemClicked, so it reflects the
     * last loaded list; it is null until a load reaches createMapItem.
     */
    private ArrayList<Integer> siteIdsList;

    private boolean isMine;

    public NkListsDetailPresenter(int listId, int userId, NkListsDetailContract.View nkListsDetailView) {
        this.listId = listId;
        this.userId = userId;
        this.view = nkListsDetailView;

        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Recomputed on each start so a reload after editing uses a fresh owner check; the result
        // also feeds the user row.
        isMine = NkListUtils.isMine(userId);

        if (isMine) {
            loadListFromMine();
        } else {
            loadListFromUser();
        }
    }

    /**
     * Fetches all of the caller's lists and keeps the one whose id matches listId; if none
     * matches, the result is treated like a failed request and the generic error dialog is shown.
     */
    private void loadListFromMine() {
        //Load lists
        nkListRepository.getMyLists(16, new NkListRepository.NkListRepositoryTask<List<NkList>>() {
            @Override
            public void onSuccess(List<NkList> nkLists) {
                //Filter list to get this list
                NkList theList = NkListUtils.getListWithId(listId, nkLists);
                if (theList != null) {
                    view.setTitle(theList.getName());
                    // The count is the number of listings, including those whose sites
                    // createSiteItems later skips, so it can be larger than the number of listing
                    // rows.
                    view.setCount(theList.getListings().size());
                    createAndShowItems(theList);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Error error) {
                showError();
            }
        });
    }

    /**
     * Fetches the one list by id, so no filtering step is needed as in the own-lists path.
     */
    private void loadListFromUser() {
        //Load list from user
        nkListRepository.getUserList(listId, new NkListRepository.NkListRepositoryTask<NkList>() {
            @Override
            public void onSuccess(NkList nkList) {
                view.setTitle(nkList.getName());
                view.setCount(nkList.getListings().size());
                createAndShowItems(nkList);
            }

            @Override
            public void onFailure(Error error) {
                showError();
            }
        });
    }

    private void createAndShowItems(NkList nkList) {
        List<Item> items = new ArrayList<>();
        // Row order is fixed: user at position 0, description at 1, map at 2, then listings from 3
        // on; building the map row here is also what fills siteIdsList for the map click handler.
        items.add(createUserItem(nkList));
        items.add(createDescriptionItem(nkList));
        items.add(createMapItem(nkList));
        items.addAll(createSiteItems(nkList));
        view.updateItems(items);
    }

    private Item createUserItem(NkList nkList) {
        return new NkListDetailUserItem(nkList.getUser(), isMine, nkList.getUpdatedAt());
    }

    private Item createDescriptionItem(NkList nkList) {
        return new NkListDetailDescriptionItem(nkList.getDescription());
    }

    /**
     * Collects every listing's site id, including sites missing locally, e.g. listings for sites
     * 4, 9 and 12 give a map filtered to [4, 9, 12].
     */
    private Item createMapItem(NkList nkList) {
        //Fill siteList
        siteIdsList = new ArrayList<>();
        for (NkListing nkListing : nkList.getListings()) {
            siteIdsList.add(nkListing.getSiteId());
        }

        //Create filterDataBundle
        FilterDataBundle filterDataBundle = new FilterDataBundle.Builder()
                .setSiteIds(siteIdsList)
                .build();

        //Create SiteListItem
        return new MapItem(filterDataBundle);
    }

    private List<Item> createSiteItems(NkList nkList) {

        // Each listing row is the screen width less 64 dp; if 64 dp converts to 128 px on a 1080
        // px wide screen, rows are 952 px wide.
        int listingWidth = MetricsUtils.getScreenWidth() - MetricsUtils.dpToPx(GlobalState.getContext(), 64);

        //Create siteItems
        List<Item> siteListingItems = new ArrayList<>();

        // Listings whose site is not in local data get no row; the rest get a description row when
        // the listing text is non-null and non-empty, otherwise a plain listing row.
        for (NkListing nkListing : nkList.getListings()) {
            //Create correct listing item depending on description existance
            //Assert if site exists
            if (nkr.getLocalTeldelioDataSource().siteExists(nkListing.getSiteId())) {
                //Assert if listing has description
                if (nkListing.getDescription() != null && !nkListing.getDescription().isEmpty()) {
                    //Create NkListingWithDescriptionItem
                    siteListingItems.add(
                            new NkListingWithDescriptionItem(
                                    nkListing.getDescription(),
                                    nkList.getUser(),
                                    nkr.getLocalTeldelioDataSource().getBaseSite(nkListing.getSiteId()),
                                    null,
                                    listingWidth
                            ));

                } else {
                    //Create NkListingItem
                    siteListingItems.add(
                            new NkListingItem(
                                    nkr.getLocalTeldelioDataSource().getBaseSite(nkListing.getSiteId()),
                                    null,
                                    listingWidth
                            ));
                }
            }
        }

        return siteListingItems;
    }

    /**
     * Every load failure, and a list id not found among the caller's lists, ends here with the
     * same generic message.
     */
    private void showError() {
        view.showInfoDialog(GlobalState.getContext().getString(R.string.generic_error_message));
    }

    /**
     * Rebuilds the filter from the ids stored by the last createMapItem rather than from the
     * bundle held by the map row.
     */
    @Override
    public void onMapItemClicked() {
        //Setup filterDataBundle
        FilterDataBundle filterDataBundle = new FilterDataBundle.Builder()
                .setSiteIds(siteIdsList)
                .build();

        //Change Activity
        view.gotoMapActivity(filterDataBundle);
    }

    /**
     * Passes the map row's map view up to the activity, which then forwards lifecycle events to
     * it.
     */
    @Override
    public void onClusterMapView(ClusterMapView2 clusterMapView) {
        view.onClusterMapView(clusterMapView);
    }

    @Override
    public void onNkListingItemSiteClicked(int siteId) {
        //Goto site
        view.gotoSiteActivity(siteId);
    }

    @Override
    public void onNkListingWithDescriptionItemSiteClicked(int siteId) {
        //Goto site
        view.gotoSiteActivity(siteId);
    }

    /**
     * Opens editing for this list; the view reloads through start() when editing returns
     * RESULT_OK.
     */
    @Override
    public void onEditButtonClicked() {
        view.gotoNkListsEditActivity(listId);
    }

    @Override
    public void onShareButtonClicked() {

    }

}
