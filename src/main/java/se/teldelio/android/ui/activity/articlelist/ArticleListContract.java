/*
 * Binds the article list view to its presenter; through Interactions the presenter also serves as
 * the adapter's click listener, so row clicks go straight to it.
 */
package se.teldelio.android.ui.activity.articlelist;

import android.database.Cursor;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public interface ArticleListContract {
    interface View extends BaseView<Presenter> {
        void showItems(Cursor cursor);

        void gotoArticleActivity(int articleId);
    }

    interface Interactions extends ArticleListSearchResultAdapter.ClickListener {

    }

    interface Presenter extends BasePresenter, Interactions {

    }
}
