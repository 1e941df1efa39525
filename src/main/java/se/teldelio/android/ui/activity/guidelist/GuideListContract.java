/*
 * Wires up the guide list: the presenter takes location updates and, through Interactions, row
 * clicks from the adapter, while the view shows a result cursor and navigates to the main screen
 * with a filter.
 */
package se.teldelio.android.ui.activity.guidelist;

import android.database.Cursor;
import android.location.Location;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public interface GuideListContract {
    interface Interactions
            extends GuideListSearchResultAdapter.ClickListener {

    }

    interface Presenter
            extends BasePresenter,
            Interactions {
        void onLocationChanged(Location location);
    }

    interface View extends BaseView<Presenter> {
        void showItems(Cursor cursor);
        void gotoMainActivity(FilterDataBundle fdb);
    }
}
