/*
 * Keeps the current FilterDataBundle, the inherited fdb field, and reloads the search screen
 * whenever it changes. Each change handler replaces fdb and calls onFilterChanged(boolean,
 * String), which lets Alfred prepare the bundle when needWork says so; onContinueWorkDone then
 * pushes address, search text, filter count and a fresh site cursor to the view and, if asked,
 * broadcasts the bundle. Navigation handlers read fdb without changing it.
 */
package se.teldelio.android.ui.fragment.search;

import android.content.Intent;
import android.database.Cursor;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.ui.FdbPresenterImpl;
import se.teldelio.android.ui.Payload;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.util.Alfred;

/**
 * Also supplies the repository to the base class through getTeldelioRepository.
 */
public class SearchPresenter extends FdbPresenterImpl implements SearchContract.Presenter {
    private static final String TAG = SearchPresenter.class.getSimpleName();

    private final Payload<FilterDataBundle> payload;
    private final SearchContract.View view;
    private final TeldelioRepository nkr;

    public SearchPresenter(
            Payload<FilterDataBundle> payload,
            TeldelioRepository nkr,
            SearchContract.View view
    ) {
        this.payload = payload;
        this.nkr = nkr;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        fdb = new FilterDataBundle.Builder().build();
        // With a payload the bundle is taken from it and the reload below runs without
        // broadcasting; with no payload the default bundle is reloaded and broadcast.
        if (payload != null) {
            fdb = payload.getCargo();
        }

        // Call onFilterChanged to make sure that data is loaded into FilterDataBundle.
        onFilterChanged(payload == null, "SearchPresenter start");
    }

    @Override
    public void onMapButtonClicked() {
        // Priority is county, then guide, then result type name; if none applies the title stays
        // empty. Example: a GUIDE bundle looks up the guide by its result type id and uses its
        // name.
        String title = "";
        if (isCounty(fdb)) {
            title = getCountyName();
        } else if (isGuide(fdb)) {
            // ToDo, check if getGuideId() is set.
            title = nkr.getLocalTeldelioDataSource().getGuide(getGuideId(fdb)).getName();
        } else if (fdb.getResultTypeName() != null) {
            title = fdb.getResultTypeName();
        }

        view.gotoMapActivity(fdb, title);
    }

    @Override
    public void onFilterButtonClicked() {
        view.gotoFilterActivity(fdb);
    }

    @Override
    public void onFilterChanged(FilterDataBundle fdb) {
        // Replaces the whole bundle and always broadcasts the update.
        this.fdb = fdb;
        onFilterChanged(true, "SearchPresenter onFilterChanged");
    }

    @Override
    protected void onFilterChanged(boolean sendBroadcast, String reason) {
        // Dismissed at the end of onContinueWorkDone on both branches.
        view.showBusyDialog();

        if (Alfred.getInstance().needWork(fdb)) {
            // doWork runs synchronously here, so the bundle is prepared before the results are
            // read.
            Alfred.getInstance().doWork(fdb, null);
            onContinueWorkDone(sendBroadcast);
        } else {
            onContinueWorkDone(sendBroadcast);
        }
    }

    private void onContinueWorkDone(boolean sendBroadcast) {
        view.showAddressComponent(fdb.getAddressComponentLocalized(nkr));
        view.showSearchText(fdb.getSearchText());
        // The badge count is the number of active dynamic filters only.
        view.showActiveFilterCount(fdb.getActiveDynamicFilters().size());

        // Runs after the header fields are shown, and the dialog is dismissed only once the cursor
        // is handed over.
        Cursor cursor = searchSites();
        view.showSearchResult(cursor, fdb.getLatLng());

        view.dismissBusyDialog();

        if (sendBroadcast) {
            // The bundle travels as intent extras under the update action so other screens can
            // follow the change.
            Intent intent = fdb.toIntent();
            intent.setAction("se.teldelio.android.ACTION_FILTER_DATA_BUNDLE_UPDATE");
            view.sendBroadcast(intent);
        }
    }

    @Override
    public void onAddressComponentTextClicked() {
        view.expandCollapseAddressComponent(fdb);
    }

    @Override
    public void onSearchTextClicked() {
        view.expandCollapseSearchText(fdb);
    }

    @Override
    protected TeldelioRepository getTeldelioRepository() {
        return nkr;
    }

    @Override
    public void onSearchTextCleared() {
        // The builder copies the current bundle and clears only its search text.
        fdb = new FilterDataBundle.Builder(fdb).clearSearchText().build();

        onFilterChanged(true, "SearchPresenter onSearchTextCleared");
    }

    @Override
    public void onSearchTextChanged(FilterDataBundle fdb) {
        this.fdb = fdb;

        onFilterChanged(true, "SearchPresenter onSearchTextChanged");
    }

    @Override
    public void onAddressComponentChanged(FilterDataBundle fdb) {
        this.fdb = fdb;

        onFilterChanged(true, "SearchPresenter onAddressComponentChanged");
    }

    @Override
    public void onSiteClicked(int siteId) {
        // Uses fdb.getGuideId(), not the result type id read by the private getGuideId helper.
        view.gotoSiteActivity(siteId, fdb.getGuideId());
    }

    private Cursor searchSites() {
        view.showBusyDialog();
        // The query runs synchronously on the calling thread against the local data source.
        Cursor cursor = nkr.getLocalTeldelioDataSource().searchSites(fdb, false);
        view.dismissBusyDialog();
        return cursor;
    }

    private boolean isGuide(FilterDataBundle fdb) {
        return fdb.getResultType() == FilterDataBundle.ResultType.GUIDE;
    }

    private boolean isCounty(FilterDataBundle fdb) {
        return fdb.getResultType() == FilterDataBundle.ResultType.COUNTY;
    }

    private String getCountyName() {
        // For a county result the display name is the result type name itself.
        return fdb.getResultTypeName();
    }

    private int getGuideId(FilterDataBundle fdb) {
        // Meaningful only when the result type is GUIDE, which is how onMapButtonClicked calls it.
        return fdb.getResultTypeId();
    }
}
