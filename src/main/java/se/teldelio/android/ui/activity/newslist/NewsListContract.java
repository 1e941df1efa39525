/*
 * Ties the news list view and presenter together; through Interactions the presenter is also the
 * adapter's ClickListener, so the activity can hand it straight to the adapter.
 */
package se.teldelio.android.ui.activity.newslist;

import android.database.Cursor;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public interface NewsListContract {
    interface View extends BaseView<Presenter> {
        void showItems(Cursor data);
        void gotoNewsActivity(int id);
    }

    interface Presenter extends BasePresenter, Interactions {

    }

    interface Interactions extends NewsListSearchResultAdapter.ClickListener {
    }
}
