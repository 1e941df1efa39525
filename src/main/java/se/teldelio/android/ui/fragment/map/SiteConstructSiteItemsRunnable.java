/*
 * Queries every site matching the filter, builds the site and map items and their combined bounds
 * from one cursor, and hands both to the callback.
 */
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

public class SiteConstructSiteItemsRunnable extends SmartConstructSiteItemsRunnable {
    public SiteConstructSiteItemsRunnable(FilterDataBundle fdb, Callback callback) {
        super(fdb, false, callback);
    }

    @Override
    public void run() {
        LocalTeldelioDataSource dataSource = Injection.provideTeldelioRepository(GlobalState.getContext())
                .getLocalTeldelioDataSource();

        Cursor cursor = dataSource.searchSites(fdb, true);

        int[] index = buildIndex(cursor);

        // sites
        Pair<List<SiteItem>, List<MapSiteItem>> site_msi = buildItems(cursor, index);

        // bounds of the sites
        LatLngBounds bounds = buildBounds(cursor, index, true);

        // Closed only after buildItems and buildBounds, which both read the same cursor.
        cursor.close();

        // The callback runs on whichever thread executes run.
        cb.onConstructSiteItemsDone(site_msi, bounds);
    }
}
