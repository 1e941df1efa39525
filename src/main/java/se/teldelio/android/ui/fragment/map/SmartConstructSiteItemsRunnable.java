package se.teldelio.android.ui.fragment.map;

import android.database.Cursor;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import in.uncod.android.bypass.Markdown;
import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.data.map.LatLngBoundsProvider;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.item.MapSiteItem;
import se.teldelio.android.util.XApplicationUtils;

/**
 * A Runnable that builds the map's {@link SiteItem}s and bottom sheet {@link MapSiteItem}s for the
 * sites of a {@link FilterDataBundle}, and the bounds to show them in. On the initial load the
 * bounds are the densest part of the sites (so a few far-away sites don't zoom the map out to all of Sweden).
 */
public class SmartConstructSiteItemsRunnable implements Runnable {

    /**
     * Columns of search_view read by {@link SiteItem} and {@link MapSiteItem}, in the order of their indexes.
     */
    private static final String[] COLUMNS = {"_id", "name", "latitude", "longitude", "type", "type_icon",
            "custom_line_color", "bounds_ne_latitude", "bounds_ne_longitude", "bounds_sw_latitude",
            "bounds_sw_longitude", "organization_id", "main_image", "tagline"};

    protected final FilterDataBundle fdb;
    protected final Callback cb;
    private final boolean isInitial;

    public SmartConstructSiteItemsRunnable(FilterDataBundle fdb, boolean isInitial, Callback callback) {
        this.fdb = fdb;
        this.isInitial = isInitial;
        this.cb = callback;
    }

    @Override
    public void run() {
        LocalTeldelioDataSource dataSource = Injection.provideTeldelioRepository(GlobalState.getContext())
                .getLocalTeldelioDataSource();

        Cursor cursor = dataSource.searchSites(fdb, true);
        // Column indexes are looked up once and shared by every row read from the cursor.
        int[] index = buildIndex(cursor);

        Pair<List<SiteItem>, List<MapSiteItem>> site_msi = buildItems(cursor, index);

        LatLngBounds bounds;
        // The initial load takes its bounds from the provider, fed with every site's position.
        // Later loads fit all sites, including the bounds of areas and trails.
        if (isInitial) {
            LatLngBoundsProvider provider = XApplicationUtils.getLatLngBoundsProvider();
            for (SiteItem siteItem : site_msi.first) {
                provider.include(siteItem.getPosition());
            }
            // With no sites the bounds are null, and the empty provider is not asked.
            bounds = site_msi.first.isEmpty() ? null : provider.getLatLngBounds();
        } else {
            bounds = buildBounds(cursor, index, true);
        }

        // The cursor is closed only after both the items and the bounds have been read from it.
        cursor.close();

        // The callback runs on whatever thread runs this Runnable.
        cb.onConstructSiteItemsDone(site_msi, bounds);
    }

    protected int[] buildIndex(Cursor cursor) {
        int[] index = new int[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            // Throws if search_view lacks any of the columns, rather than reading a wrong one.
            index[i] = cursor.getColumnIndexOrThrow(COLUMNS[i]);
        }
        return index;
    }

    protected Pair<List<SiteItem>, List<MapSiteItem>> buildItems(Cursor cursor, int[] index) {
        return buildItems(cursor, index, -1);
    }

    /**
     * @param selectedSiteId the site shown as selected, -1 if none
     */
    protected Pair<List<SiteItem>, List<MapSiteItem>> buildItems(Cursor cursor, int[] index, int selectedSiteId) {
        Markdown markdown = Injection.provideMarkdown(GlobalState.getContext());
        List<SiteItem> siteItems = new ArrayList<>(cursor.getCount());
        List<MapSiteItem> mapSiteItems = new ArrayList<>(cursor.getCount());
        // The cursor is rewound before reading, because the same cursor is read more than once.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            SiteItem siteItem = new SiteItem(cursor, index);
            // Only the selected site is wrapped. -1 stands for no selection.
            siteItems.add(siteItem.getSiteId() == selectedSiteId ? new SelectedSiteItem(siteItem) : siteItem);
            mapSiteItems.add(new MapSiteItem(cursor, index, markdown));
        }
        return new Pair<>(siteItems, mapSiteItems);
    }

    /**
     * @param includeSiteBounds also include the bounds of areas and trails, not only their positions
     * @return the bounds of the cursor's sites, null if there are none
     */
    protected LatLngBounds buildBounds(Cursor cursor, int[] index, boolean includeSiteBounds) {
        if (cursor.getCount() == 0) {
            return null;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // index[2] and index[3] are latitude and longitude, following the order of COLUMNS.
            builder.include(new LatLng(cursor.getDouble(index[2]), cursor.getDouble(index[3])));
            // A north-east latitude of -1 marks a site without bounds. Otherwise both corners are
            // added: index[7..8] north-east and index[9..10] south-west.
            if (includeSiteBounds && cursor.getDouble(index[7]) != -1.0) {
                builder.include(new LatLng(cursor.getDouble(index[7]), cursor.getDouble(index[8])));
                builder.include(new LatLng(cursor.getDouble(index[9]), cursor.getDouble(index[10])));
            }
        }
        return builder.build();
    }

    public interface Callback {
        void onConstructSiteItemsDone(Pair<List<SiteItem>, List<MapSiteItem>> items, LatLngBounds latLngBounds);
    }
}
