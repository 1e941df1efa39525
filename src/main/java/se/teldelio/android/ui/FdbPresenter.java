package se.teldelio.android.ui;

import android.location.Location;

import se.teldelio.android.ui.activity.filter.FilterDataBundle;

/**
 * A presenter of a main tab that shows data for the current {@link FilterDataBundle}.
 */
public interface FdbPresenter {

    /**
     * The user's location (or the fallback location) is known or changed (ACTION_LOCATION_CHANGED).
     */
    void onLocationChanged(Location location);

    /**
     * Paired with onUnHidden; the tab counts as hidden between the two calls.
     */
    void onHidden();

    void onUnHidden();

    /**
     * A new bundle was chosen for the whole app (ACTION_FILTER_DATA_BUNDLE_NEW).
     */
    void onFilterDataBundleNew(FilterDataBundle fdb);

    /**
     * Another tab changed the bundle (ACTION_FILTER_DATA_BUNDLE_UPDATE).
     */
    void onFilterDataBundleUpdate(FilterDataBundle fdb);
}
