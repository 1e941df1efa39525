/*
 * Drives the map screen by holding the current filter bundle and the id of the site shown in the
 * bottom sheet, and turning view events into calls back on the view. Both values are persisted
 * through BundleRepository on save so that start(true) can reload them. start restores first,
 * because restoring may replace the filter bundle, then refreshes the filter chips and asks the
 * view to build the map. When the view reports the built site items, the bottom sheet is filled
 * and a remembered site is reselected. Every filter change goes through the private
 * onFilterChanged, which reloads the map around the last camera rest point, redraws the chips and
 * can broadcast the new bundle. Report button lookups run on a Task and hand their result back to
 * the main looper.
 */
package se.teldelio.android.ui.activity.map;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.teldelio.android.GlobalState;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.app.BundleRepository;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.permission.GlobalHelper;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.task.Task;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.fragment.map.SiteItem;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.MapAddressComponentFilterItem;
import se.teldelio.android.ui.recyclerview.item.MapFilterItem;
import se.teldelio.android.ui.recyclerview.item.MapSiteItem;
import se.teldelio.android.util.SerializerUtils;
import se.teldelio.android.util.XApplicationUtils;

public class MapPresenter implements MapContract.Presenter {

    /* Passed in variables */
    private final ArrayList<Integer> selectedSiteIds;
    private final TeldelioRepository nkr;
    private final MapContract.View view;
    private FilterDataBundle fdb;
    /**
     * -1 means no site has been shown in the bottom sheet yet. showSiteInBottomSheetRequest
     * replaces it only when the sheet holds the requested id, and a restore replaces it with the
     * saved value.
     */
    private int bottomSheetSiteId = -1;
    /**
     * Set by start and cleared in onSiteItemsConstructed, so the saved site is reselected only on
     * the first item build after a restore, not on later map reloads.
     */
    private boolean restoreState = false;
    /**
     * Camera target and bounds from the last time the camera came to rest; idleTarget becomes the
     * center of the next area search.
     */
    private LatLng idleTarget;
    private LatLngBounds idleBounds;

    public MapPresenter(FilterDataBundle fdb, ArrayList<Integer> selectedSiteIds,
                        TeldelioRepository nkr, MapContract.View view) {

        this.fdb = fdb;
        this.selectedSiteIds = selectedSiteIds;
        this.nkr = nkr;
        this.view = view;

        // Registering with the view here means the view holds its presenter as soon as
        // construction finishes, before start is called.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Empty.
    }

    @Override
    public void start(boolean restoreState) {
        this.restoreState = restoreState;

        // Restore runs first because it may replace fdb, and the chip, count and search text calls
        // below must read the restored bundle.
        if (restoreState) {
            onRestoreState();
        }

        view.showActiveFilterCount(fdb.getActiveDynamicFilters().size());
        view.showActiveFilters(createActiveFilterItems(fdb));
        view.showActiveFilterSearchText(fdb.getSearchText());

        resume();
    }

    @Override
    public void onSaveState() {
        // These two writes are the counterpart of onRestoreState; the bundle is stored as a
        // serialized string and read back with the matching deserializer.
        BundleRepository.getInstance().saveBottomSheetSiteId(bottomSheetSiteId);

        String s = SerializerUtils.serializeFilterDataBundle(fdb);
        BundleRepository.getInstance().saveFilterDataBundle(s);
    }

    private void resume() {
        // The my location button is shown only when fine location permission is granted. The check
        // runs on every start, so a permission change since the last start is reflected.
        boolean result = GlobalHelper.accessFineLocationGranted(GlobalState.getContext());

        if (result) {
            view.showMyLocationButton();
        } else {
            view.hideMyLocationButton();
        }

        view.initiateMap(fdb);
    }

    private void onRestoreState() {
        bottomSheetSiteId = BundleRepository.getInstance().getBottomSheetSiteId();

        String s = BundleRepository.getInstance().getFilterDataBundle();
        if (s != null) {
            fdb = SerializerUtils.deserializeFilterDataBundle(s);
            // The category repository is reset from the restored bundle so that
            // createActiveFilterItems resolves tags against the restored filters.
            CategoryRepository.withFdb(fdb).set();
        }
    }

    @Override
    public void onToolbarCloseButtonClicked() {
        view.finish();
    }

    @Override
    public void showSiteInBottomSheetRequest(int id) {
        // The remembered id changes only for sites the sheet actually holds; otherwise the
        // previous id stays and only the report button is hidden.
        if (view.bottomSheetContains(id)) {
            bottomSheetSiteId = id;
            view.bottomSheetShow(id);
            updateReportButton(id);
        } else {
            // Hide report button if id is not in the bottom sheet.
            view.hideReportButton();
        }
    }

    @Override
    public void toggleBottomSheetRequest() {
        view.bottomSheetToggle();
    }

    private void updateReportButton(final int siteId) {
        Task.execute(new Runnable() {
            @Override
            public void run() {
                // Declared final so the main thread runnable below can capture the result computed
                // on the task.
                final boolean finalReportsEnabled;

                // A site missing from the local data source counts as having reports disabled.
                if (nkr.getLocalTeldelioDataSource().siteExists(siteId)) {
                    BaseSite baseSite = nkr.getLocalTeldelioDataSource().getBaseSite(siteId);
                    finalReportsEnabled = baseSite.isReportsEnabled();
                } else {
                    finalReportsEnabled = false;
                }

                // View calls are posted to the main looper because Android views may only be
                // touched from the UI thread, while this lookup runs inside Task.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (finalReportsEnabled) {
                            view.showReportButton();
                        } else {
                            view.hideReportButton();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBottomSheetClicked() {
        view.gotoSiteActivity(bottomSheetSiteId, -1);
    }

    @Override
    public void onBottomSheetScrolled(int siteId) {
        view.showSiteIdAsSelected(siteId, true);
    }

    @Override
    public void onReportButtonClicked() {
        // The report screen opens for any stored id other than 0.
        if (bottomSheetSiteId != 0) {
            view.gotoReportActivity(bottomSheetSiteId);
        }
    }

    @Override
    public void onMyLocationButtonClicked() {
        view.requestShowMyLocation();
    }

    @Override
    public void onFilterButtonClicked() {
        view.gotoFilterActivity(fdb);
    }

    @Override
    public void onFilterChanged(FilterDataBundle fdb, boolean broadcastUpdate) {
        // The new bundle must be stored before the shared refresh below, which reads this.fdb.
        this.fdb = fdb;

        onFilterChanged(broadcastUpdate);
    }

    @Override
    public void onMapScaleChanged(float zoom, double latitude) {
        view.updateMapScaleView(zoom, latitude);
    }

    @Override
    public void onClusterMapReady() {
        // Show incoming selected site id (if any) on the site item representing the id.
        if (!selectedSiteIds.isEmpty()) {
            view.showSiteIdAsSelected(selectedSiteIds.get(0), false);
        }
    }

    @Override
    public void onSearchInThisAreaButtonClicked() {
        // Hide button.
        view.hideSearchInThisAreaButton();

        // The map update is posted back to the main looper, so fdb and idleTarget are read when
        // the posted runnable runs, not at click time. A filter change made before then is
        // therefore included.
        Task.execute(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // Update map.
                        view.updateMap(new FilterDataBundle.Builder(fdb).setLatLng(idleTarget).build());
                    }
                });
            }
        });
    }

    @Override
    public void onCameraActionChanged(int action, LatLng target, LatLngBounds bounds) {
        // Action 0 means the camera has come to rest.
        if (action == 0) {
            idleTarget = target;
            idleBounds = bounds;
            view.showSearchInThisAreaButton();
        } else {
            view.hideSearchInThisAreaButton();
        }
    }

    @Override
    public void onSiteItemsConstructed(Pair<List<SiteItem>, List<MapSiteItem>> siteItems) {
        view.showSearchInThisAreaButton();
        // The bottom sheet is rebuilt from the second list only; the first list of site items is
        // not used here.
        view.initiateBottomSheet(siteItems.second);

        // Show active site if bottom sheet is contains it.
        if (view.bottomSheetContains(bottomSheetSiteId)) {
            view.bottomSheetShow(bottomSheetSiteId);
        }

        // Consumed once: clearing the flag keeps later rebuilds, such as after a filter change,
        // from jumping back to the restored site.
        if (restoreState) {
            restoreState = false;

            view.showSiteIdAsSelected(bottomSheetSiteId, false);
        }
    }

    private void onFilterChanged(boolean broadcastUpdate) {
        // Reuses the area search path, which hides the search button and reloads the map with the
        // current bundle centered on the last idle target.
        onSearchInThisAreaButtonClicked();

        view.showActiveFilters(createActiveFilterItems(fdb));
        view.showActiveFilterCount(fdb.getActiveDynamicFilters().size());
        view.showActiveFilterSearchText(fdb.getSearchText());

        if (broadcastUpdate) {
            // Listeners receive the bundle as intent extras under this action. Chip removals and
            // the search text reset always broadcast, while onFilterChanged called with false
            // refreshes only this screen.
            Intent intent = fdb.toIntent();
            intent.setAction("se.teldelio.android.ACTION_FILTER_DATA_BUNDLE_UPDATE");
            view.sendBroadcast(intent);
        }
    }

    @Override
    public void onRemoveFilterButtonClicked(String text) {
        // Removes the tag by value from the current bundle's active filters. A tag that is not
        // present leaves the filters unchanged, but the screen still refreshes and broadcasts.
        fdb.getActiveDynamicFilters().remove(text);
        onFilterChanged(true);
    }

    @Override
    public void onRemoveAddressComponentFilterButtonClicked() {
        // Set Sweden.
        fdb = new FilterDataBundle.Builder(fdb).clearAddressComponent().setResultType(FilterDataBundle.ResultType.ALL).setResultTypeId(1).setResultTypeName("Sverige").build();
        // After the bundle is replaced, the category repository is set again so the refreshed
        // chips resolve against the new address scope.
        CategoryRepository.withFdb(fdb).set();

        onFilterChanged(true);
    }

    private List<Item> createActiveFilterItems(final FilterDataBundle fdb) {
        // Make sure CategoryRepository is set.
        if (!CategoryRepository.getInstance().isSet()) {
            CategoryRepository.withFdb(fdb).set();
        }

        List<Item> items = new ArrayList<>();

        // At most one address chip is added, placed first in the list, and only for guide, county
        // or municipality scopes when the application setting allows it.
        if (XApplicationUtils.shouldCreateMapAddressComponentFilterItem()) {
            if (fdb.isGuide() || fdb.isCounty() || fdb.isMunicipality()) {
                items.add(new MapAddressComponentFilterItem(fdb.getAddressComponentLocalized(nkr)));
            }
        }

        Map<String, CategoriesResponse.Category> tagCategories = CategoryRepository.getInstance().getResolvedTags();

        // Chips follow the order of the active filters. A tag with no resolved category is
        // skipped, so the number of chips can be lower than the count passed to
        // showActiveFilterCount.
        for (String tag : fdb.getActiveDynamicFilters()) {
            CategoriesResponse.Category tagCategory = tagCategories.get(tag);
            if (tagCategory != null) {
                Item item = new MapFilterItem(tagCategory);
                items.add(item);
            }
        }

        return items;
    }

    @Override
    public void onRemoveFilterSearchTextButtonClicked() {
        // Clears the search text in a new bundle and runs the same refresh and broadcast as the
        // other chip removals.
        fdb = new FilterDataBundle.Builder(fdb).clearSearchText().build();
        onFilterChanged(true);
    }
}
