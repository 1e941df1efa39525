/*
 * Drives a map screen where the user picks one site to attach to a report, with most map, filter
 * and bottom-sheet callbacks left empty. On start it shows or hides the my-location button based
 * on fine-location permission. When ids were passed in, it loads the first site from the local
 * data source on a background task and posts the result to the main thread to open the bottom
 * sheet. Choosing a site on the map loads it the same way and records its id in bottomSheetSiteId,
 * which the select button returns to the caller through view.resultBack.
 */
package se.teldelio.android.ui.activity.report;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.permission.GlobalHelper;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.task.Task;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.fragment.map.SiteItem;
import se.teldelio.android.ui.recyclerview.item.MapSiteItem;

public class ReportAddNearbySitePresenter implements ReportAddNearbySiteContract.Presenter {

    private final FilterDataBundle fdb;
    /**
     * Preselected ids from the caller; only index 0 is ever read, both for the initial bottom
     * sheet and for marking the site on the map.
     */
    private final ArrayList<Integer> selectedSiteIds;
    private final TeldelioRepository nkr;
    private final ReportAddNearbySiteContract.View view;

    /**
     * Id of the site last shown in the bottom sheet, written only inside runnables posted to the
     * main looper. It stays 0 until a site has loaded, so pressing select before that returns 0.
     */
    private int bottomSheetSiteId;

    public ReportAddNearbySitePresenter(FilterDataBundle fdb,
                                        ArrayList<Integer> selectedSiteIds,
                                        TeldelioRepository nkr,
                                        ReportAddNearbySiteContract.View view) {
        this.fdb = fdb;
        this.selectedSiteIds = selectedSiteIds;
        this.nkr = nkr;
        this.view = view;

        // The view gets its presenter reference during construction, so callers need no separate
        // setPresenter step.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Evaluated on every start call, so the button follows the permission as it stands at that
        // moment.
        if (GlobalHelper.accessFineLocationGranted(GlobalState.getContext())) {
            view.showMyLocationButton();
        } else {
            view.hideMyLocationButton();
        }

        // An empty list means nothing was preselected, so the bottom sheet is not initiated here
        // at all.
        if (!selectedSiteIds.isEmpty()) {
            // The database lookup runs off the UI thread through Task.execute, and the result is
            // posted to the main looper because Android views may only be touched on the UI
            // thread.
            Task.execute(new Runnable() {
                @Override
                public void run() {
                    final BaseSite site = nkr.getLocalTeldelioDataSource()
                            .getBaseSite(selectedSiteIds.get(0));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The stored id comes from the loaded site itself rather than from the
                            // list.
                            bottomSheetSiteId = site.getId();
                            // initiateBottomSheet is called only on this preselected path; later
                            // selections go straight to showSiteInBottomSheet.
                            view.initiateBottomSheet();
                            view.showSiteInBottomSheet(site);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void start(boolean isRestore) {
    }

    @Override
    public void onToolbarCloseButtonClicked() {
        view.finish();
    }

    @Override
    public void onBottomSheetScrolled(int state) {
    }

    /**
     * Uses the same background load and main-thread post as start. If two requests overlap,
     * whichever result is posted last sets bottomSheetSiteId.
     */
    @Override
    public void showSiteInBottomSheetRequest(final int siteId) {
        Task.execute(new Runnable() {
            @Override
            public void run() {
                final BaseSite site = nkr.getLocalTeldelioDataSource().getBaseSite(siteId);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        bottomSheetSiteId = site.getId();
                        view.showSiteInBottomSheet(site);
                    }
                });
            }
        });
    }

    @Override
    public void toggleBottomSheetRequest() {
    }

    @Override
    public void onBottomSheetClicked() {
    }

    @Override
    public void onReportButtonClicked() {
    }

    @Override
    public void onMyLocationButtonClicked() {
        view.requestShowMyLocation();
    }

    @Override
    public void onMapScaleChanged(float zoom, double meters) {
        view.updateMapScaleView(zoom, meters);
    }

    /**
     * Returns whatever id the bottom sheet last showed; after the user taps site 42 on the map,
     * the caller receives 42.
     */
    @Override
    public void onSiteSelectButtonClicked() {
        view.resultBack(bottomSheetSiteId);
    }

    @Override
    public void onSiteSelectInfoButtonClicked() {
        view.showSiteSelectInfoDialog();
    }

    @Override
    public void onSearchInThisAreaButtonClicked() {
    }

    @Override
    public void onFilterButtonClicked() {
    }

    @Override
    public void onFilterChanged(FilterDataBundle fdb, boolean filterIsActive) {
    }

    @Override
    public void onSiteItemsConstructed(Pair<List<SiteItem>, List<MapSiteItem>> items) {

    }

    @Override
    public void onRemoveAddressComponentFilterButtonClicked() {
    }

    @Override
    public void onRemoveFilterSearchTextButtonClicked() {
    }

    @Override
    public void onRemoveFilterButtonClicked(String chipType) {
    }

    @Override
    public void onClusterMapReady() {
        // Marking is deferred to this callback rather than done in start, and only the first
        // preselected id is marked.
        if (!selectedSiteIds.isEmpty()) {
            view.showSiteIdAsSelected(selectedSiteIds.get(0));
        }
    }

    @Override
    public void onSaveState() {
    }

    @Override
    public void onCameraActionChanged(int reason,
                                      LatLng newLocation,
                                      LatLngBounds newBounds) {
    }
}
