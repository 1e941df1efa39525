/*
 * Declares the contract for the comments screen: the view receives a ready list of items, and the
 * presenter has no actions beyond start.
 */
package se.teldelio.android.ui.activity.viewcomments;

import java.util.List;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.recyclerview.Item;

public interface ViewCommentsContract {

    interface Interactions {
    }

    interface View extends BaseView<ViewCommentsContract.Presenter> {
        void showItems(List<Item> items);
    }

    interface Presenter extends BasePresenter, Interactions {
    }
}
