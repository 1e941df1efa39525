/*
 * Runs local site searches for the screen's filter and hands each Cursor to the view. start
 * searches with a null LatLng, and each location fix rebuilds the filter with that location,
 * searches again and passes the filter's LatLng along. Map and site navigation then use whichever
 * filter is current.
 */
package se.teldelio.android.ui.activity.category;

import android.location.Location;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public class CategoryPresenter implements CategoryContract.Presenter {
    private final TeldelioRepository nkr;
    private final CategoryContract.View view;

    private FilterDataBundle fdb;

    public CategoryPresenter(FilterDataBundle fdb, TeldelioRepository nkr, CategoryContract.View view) {
        this.fdb = fdb;
        this.nkr = nkr;
        this.view = view;

        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showItems(nkr.getLocalTeldelioDataSource().searchSites(fdb, false), null);
    }

    @Override
    public void onMapButtonClicked() {
        view.gotoMapActivity(fdb);
    }

    @Override
    public void onSiteClicked(int siteId) {
        view.gotoSiteActivity(siteId, fdb.getGuideId());
    }

    @Override
    public void onLocationChanged(Location location) {
        // The field itself is replaced, so later onMapButtonClicked and onSiteClicked calls use
        // the filter that carries this location.
        fdb = new FilterDataBundle.Builder(fdb).setLatLng(location).build();
        view.showItems(nkr.getLocalTeldelioDataSource().searchSites(fdb, false), fdb.getLatLng());
    }

}
