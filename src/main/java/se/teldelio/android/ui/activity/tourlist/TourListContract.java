/*
 * Pairs a view that shows a result cursor and opens a tour with a presenter that, through
 * Interactions, also receives the adapter's row clicks.
 */
package se.teldelio.android.ui.activity.tourlist;

import android.database.Cursor;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public interface TourListContract {
    interface View extends BaseView<Presenter> {
        void showItems(Cursor cursor);

        void gotoTourActivity(int tourId);
    }

    interface Presenter extends BasePresenter, Interactions {

    }

    interface Interactions extends TourListSearchResultAdapter.ClickListener {

    }
}
