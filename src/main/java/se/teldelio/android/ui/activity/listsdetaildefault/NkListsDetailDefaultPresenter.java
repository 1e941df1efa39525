/*
 * Loads one user's lists from the list repository, picks the one that matches the tag, and turns
 * it into header values plus rows for the view. The rows are a map row covering every listed site,
 * then one row for each site found in local storage. The constructor registers with the view,
 * start triggers the load, and row clicks map to navigation. The site ids collected while building
 * the map row are kept for the map click handler.
 */
package se.teldelio.android.ui.activity.listsdetaildefault;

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
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.util.NkListUtils;
import se.teldelio.android.widget.ClusterMapView2;

public class NkListsDetailDefaultPresenter implements NkListsDetailDefaultContract.Presenter {

    private final String tag;
    private final NkListsDetailDefaultContract.View view;
    /**
     * Gives access to the local data source, which is checked for each listed site.
     */
    private final TeldelioRepository nkr = Injection.provideTeldelioRepository(GlobalState.getContext());
    private final NkListRepository nkListRepository = Injection.provideNkListRepository();
    private final int userId;

    /**
     * Filled by createMapItem and reused by onMapItemClicked. It stays null until a list has
     * loaded.
     */
    private ArrayList<Integer> siteIdsList;

    public NkListsDetailDefaultPresenter(String tag, int userId, NkListsDetailDefaultContract.View view) {
        this.tag = tag;
        this.userId = userId;
        this.view = view;
        // Registering here means the view holds the presenter as soon as construction ends, before
        // start is called.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadListFromUser();
    }

    private void loadListFromUser() {
        // The tag is translated through NkListUtils.mapTag for the request, while the raw tag
        // picks the list out of the response.
        nkListRepository.getUserLists(userId, NkListUtils.mapTag(tag), new NkListRepository.NkListRepositoryTask<List<NkList>>() {
            @Override
            public void onSuccess(List<NkList> nkLists) {
                NkList nkList = NkListUtils.getListWithTag(tag, nkLists);

                // A successful response with no list matching the tag is shown as the same error
                // as a failed request.
                if (nkList != null) {
                    view.setIcon(NkListUtils.mapIcon(true, nkList));
                    view.setTitle(nkList.getName());
                    // The count includes every listing, even those whose site is not stored
                    // locally and so gets no row. For example, 5 listings with 3 stored sites show
                    // a count of 5 and 3 site rows.
                    view.setCount(nkList.getListings().size());
                    createAndShowItems(nkList);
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

    private void createAndShowItems(NkList list) {
        // The map row is added first, so it sits at adapter position 0 even when the list has no
        // listings.
        List<Item> items = new ArrayList<>();

        // Add map thumbnail.
        items.add(createMapItem(list));

        // Add sites.
        List<Item> siteItems = createSiteItems(list);
        items.addAll(siteItems);

        view.updateItems(items);
    }

    private Item createMapItem(NkList list) {
        // The list is rebuilt on each load, so a map click uses the ids of the latest list.
        // Duplicate ids are kept.
        siteIdsList = new ArrayList<>();

        for (NkListing nkListing : list.getListings()) {
            siteIdsList.add(nkListing.getSiteId());
        }
        FilterDataBundle filterDataBundle = new FilterDataBundle.Builder().setSiteIds(siteIdsList).build();
        return new MapItem(filterDataBundle);
    }

    private List<Item> createSiteItems(NkList list) {
        // Row width is the screen width minus 191 dp in pixels. For example, a 1080 px screen at
        // density 3 gives 1080 - 573 = 507 px.
        int width = MetricsUtils.getScreenWidth() - MetricsUtils.dpToPx(GlobalState.getContext(), 191);
        List<Item> items = new ArrayList<>();
        for (NkListing nkListing : list.getListings()) {
            // Listings whose site is not stored locally are skipped, so there can be fewer rows
            // than listings.
            if (nkr.getLocalTeldelioDataSource().siteExists(nkListing.getSiteId())) {
                items.add(new SiteVicinitySiteItem(nkr.getLocalTeldelioDataSource().getBaseSite(nkListing.getSiteId()), width));
            }
        }
        return items;
    }

    private void showError() {
        view.showInfoDialog(GlobalState.getContext().getString(R.string.generic_error_message));
    }

    /**
     * View interaction.
     */

    @Override
    public void onMapItemClicked() {
        // siteIdsList is already filled when this runs, because the map row that triggers the
        // click is created in the same pass that fills it.
        FilterDataBundle filterDataBundle = new FilterDataBundle.Builder().setSiteIds(siteIdsList).build();
        view.gotoMapActivity(filterDataBundle);
    }

    @Override
    public void onClusterMapView(ClusterMapView2 view) {
        // Passes the map view on unchanged so the activity can drive its lifecycle.
        this.view.onClusterMapView(view);
    }

    @Override
    public void onSiteVicinitySiteItemClicked(int siteId) {
        view.gotoSiteActivity(siteId);
    }
}
