/*
 * Runs the event search for a fixed filter, hands the resulting cursor to the view and forwards
 * row taps to the view by event id.
 */
package se.teldelio.android.ui.activity.eventlist;

import android.database.Cursor;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public class EventListPresenter implements EventListContract.Presenter {

    private FilterDataBundle fdb;
    private final TeldelioRepository nkr;
    private final EventListContract.View view;

    public EventListPresenter(FilterDataBundle fdb, TeldelioRepository nkr, EventListContract.View view) {
        this.fdb = fdb;
        this.nkr = nkr;
        this.view = view;
        // Registering here means the view starts this presenter before the constructor returns.
        // All fields are assigned above so that start can already use them.
        this.view.setPresenter(this);
    }

    /* --- Start Override of EventListContract.Presenter --- */

    @Override
    public void start() {
        // The local data source's cursor is passed on as it is, and the adapter reads from it row
        // by row.
        Cursor cursor = nkr.getLocalTeldelioDataSource().searchEvents(fdb);
        view.showItems(cursor);
    }

    @Override
    public void onEventClicked(int id) {
        view.gotoEventActivity(id);
    }

    /* --- End Override of EventListContract.Presenter --- */
}
