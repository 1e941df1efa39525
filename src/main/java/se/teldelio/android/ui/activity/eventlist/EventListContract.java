/*
 * Defines the view and presenter roles of the event list. Through Interactions the presenter is
 * also the adapter's row click listener, so a tap reaches the presenter directly.
 */
package se.teldelio.android.ui.activity.eventlist;

import android.database.Cursor;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public interface EventListContract {

    interface View extends BaseView<Presenter> {
        void showItems(Cursor cursor);
        void gotoEventActivity(int id);
    }

    interface Interactions extends EventListSearchResultAdapter.ClickListener {
    }

    interface Presenter extends BasePresenter, Interactions {
    }
}
