/*
 * Connects the tour list view to the repository. start searches the local data source with the
 * stored filter bundle and hands the cursor to the view, and a row click is passed straight on as
 * navigation.
 */
package se.teldelio.android.ui.activity.tourlist;

import android.database.Cursor;

import androidx.annotation.NonNull;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public class TourListPresenter implements TourListContract.Presenter {
    private FilterDataBundle fdb;
    private final TeldelioRepository nkr;
    private final TourListContract.View view;

    public TourListPresenter(@NonNull FilterDataBundle fdb,
                             @NonNull TeldelioRepository nkr,
                             @NonNull TourListContract.View view) {
        this.fdb = fdb;
        this.nkr = nkr;
        this.view = view;
        // Assign the fields before this call. TourListActivity.setPresenter calls start
        // immediately, and start uses nkr and view.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        Cursor cursor = nkr.getLocalTeldelioDataSource().searchTours(this.fdb);
        view.showItems(cursor);
    }

    @Override
    public void onTourClicked(int id) {
        view.gotoTourActivity(id);
    }
}
