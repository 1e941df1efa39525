package se.teldelio.android.ui;

import android.location.Location;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

/**
 * Keeps the tabs' {@link FilterDataBundle} in step: a hidden tab keeps the latest bundle it is
 * sent and reloads with it when it is shown again, a visible tab reloads at once.
 */
public abstract class FdbPresenterImpl implements FdbPresenter {

    /**
     * The bundle the tab currently shows data for.
     */
    protected FilterDataBundle fdb;

    /**
     * The latest location, also set as the bundle's location.
     */
    protected Location location;

    /**
     * The latest bundle received while hidden. Later bundles overwrite earlier ones, so only the
     * last one is applied.
     */
    private FilterDataBundle pendingFdb;

    private boolean hidden;

    /**
     * Loads the data for {@link #fdb}.
     *
     * @param sendBroadcast whether the other tabs should be told of the changed bundle
     * @param reason        who asked, for logging
     */
    protected abstract void onFilterChanged(boolean sendBroadcast, String reason);

    protected abstract TeldelioRepository getTeldelioRepository();

    /**
     * Loads the data for the bundle at the new location and tells the other tabs.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        fdb = new FilterDataBundle.Builder(fdb).setLatLng(location).build();
        // true, so the other tabs get the new position.
        onFilterChanged(true, getClass().getSimpleName() + " onLocationChanged");
    }

    @Override
    public void onHidden() {
        hidden = true;
    }

    @Override
    public void onUnHidden() {
        hidden = false;
        if (pendingFdb != null) {
            fdb = pendingFdb;
            pendingFdb = null;
            // false: the bundle came from another tab, so it is not broadcast back.
            onFilterChanged(false, getClass().getSimpleName() + " onUnHidden");
        }
    }

    @Override
    public void onFilterDataBundleNew(FilterDataBundle fdb) {
        if (hidden) {
            pendingFdb = fdb;
        } else {
            this.fdb = fdb;
            // false for the same reason: the bundle came from outside this tab.
            onFilterChanged(false, getClass().getSimpleName() + " onFilterDataBundleNew");
        }
    }

    @Override
    public void onFilterDataBundleUpdate(FilterDataBundle fdb) {
        // Only a hidden tab keeps an update; a visible tab leaves its bundle as it is.
        if (hidden) {
            pendingFdb = fdb;
        }
    }
}
