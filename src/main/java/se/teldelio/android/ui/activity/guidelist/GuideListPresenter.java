/*
 * Turns a location fix into a guide search and a row click into navigation. It keeps the filter
 * bundle it was given, updating it with each location before searching local data.
 */
package se.teldelio.android.ui.activity.guidelist;

import android.database.Cursor;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

/**
 * Guide List presentation and Repository interaction.
 */
public class GuideListPresenter implements GuideListContract.Presenter {

    private final TeldelioRepository nkr;
    private final GuideListContract.View view;

    private FilterDataBundle fdb;

    public GuideListPresenter(FilterDataBundle fdb, TeldelioRepository nkr, GuideListContract.View view) {
        this.fdb = fdb;
        this.nkr = nkr;
        this.view = view;

        view.setPresenter(this);
    }

    @Override
    public void start() {
        // The start is performed with the first onLocationChanged from loft.
    }

    @Override
    public void onLocationChanged(Location location) {
        List<Integer> guideIds = new ArrayList<>();
        // Only a guide filter adds an id; otherwise an empty list is passed.
        if (fdb.isGuide()) {
            guideIds.add(fdb.getGuideId());
        }

        // Replaces the field, so later updates build on the bundle that already holds the previous
        // location.
        fdb = new FilterDataBundle.Builder(fdb)
                .setLatLng(location)
                .build();
        Cursor cursor = nkr.getLocalTeldelioDataSource().searchGuides(fdb.getLatLng(), 100, guideIds);
        view.showItems(cursor);
    }

    @Override
    public void onGuideClicked(int guideId) {
        String guideName = nkr.getLocalTeldelioDataSource().getGuide(guideId).getName();

        // This local bundle shadows the field and carries only the tapped guide's id, name and
        // GUIDE type; the list's own filter is left unchanged.
        FilterDataBundle fdb = new FilterDataBundle.Builder()
                .setAddressComponent(new ReverseGeocode.AddressComponent(guideId, guideName, FilterDataBundle.ResultType.GUIDE))
                .build();

        view.gotoMainActivity(fdb);
    }
}
