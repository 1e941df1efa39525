package se.teldelio.android.ui.fragment.map;

import android.database.Cursor;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.item.MapSiteItem;
import se.teldelio.android.util.ListUtils;

/**
 * A Runnable that fetches a list of SiteItem for the given siteId and visible area,
 * used for showing sites after pressing "search in area" button
 */
public class SearchInAreaConstructSiteItemsRunnable extends SmartConstructSiteItemsRunnable {
    /**
     * The selected site (or last site clicked on the map)
     */
    private int siteId;

    /**
     * @param fdb      FilterDataBundle
     * @param siteId   The selected site (or last site clicked on the map)
     * @param callback receives the constructed items and their bounds
     */
    public SearchInAreaConstructSiteItemsRunnable(FilterDataBundle fdb, int siteId,
                                                  Callback callback) {
        super(fdb, false, callback);
        this.siteId = siteId;
    }

    /**
     * Fetches siteId explicitly, even when it is not displayed in the current area, and adds
     * the other sites of the area to it.
     */
    @Override
    public void run() {
        // The selected site is fetched first so it leads both lists. Area sites with the same id
        // are skipped so it appears only once.
        LocalTeldelioDataSource dataSource = Injection.provideTeldelioRepository(GlobalState.getContext())
        .getLocalTeldelioDataSource();

        // add siteId, even when not displayed in the current area
        Pair<List<SiteItem>, List<MapSiteItem>> selectedSite = fetchSelectedSite(dataSource, siteId);

        // only fetch items for the current area
        Cursor cursor = dataSource.searchSitesWithLimit(fdb, fdb.getLatLng());
        // The index and cursor are shared by buildItems and buildBounds, so the cursor is closed
        // only after both have read it.
        int[] index = buildIndex(cursor);

        // fetch items
        Pair<List<SiteItem>, List<MapSiteItem>> site_msi = buildItems(cursor, index);

        // add unique sites to selectedSite
        for (SiteItem site : site_msi.first) {
            if (siteId != site.siteId)
                selectedSite.first.add(site);
        }

        for (MapSiteItem msi : site_msi.second) {
            if (siteId != msi.siteId)
                selectedSite.second.add(msi);
        }

        // bounds of the sites in this area
        LatLngBounds bounds = buildBounds(cursor, index, true);

        cursor.close();

        cb.onConstructSiteItemsDone(selectedSite, bounds);
    }

    /**
     * Fetches the selected site
     */
    private Pair<List<SiteItem>, List<MapSiteItem>> fetchSelectedSite(LocalTeldelioDataSource dataSource, int siteId) {
        // fetch selected
        Cursor cursor = dataSource.searchSites(
                new FilterDataBundle.Builder()
                .setSiteIds(ListUtils.asArrayList(new Integer[]{siteId}))
                .build(), true);

        // Searches by the single siteId.
        int[] index = buildIndex(cursor);

        // selected site, bounds are not needed
        Pair<List<SiteItem>, List<MapSiteItem>> site_msi = buildItems(cursor, index, siteId);
        cursor.close();

        return site_msi;
    }
}
