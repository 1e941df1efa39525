/*
 * Groups the view, presenter and interaction types of the comments screen. Interactions merges
 * both item click listeners, so one object serves both holder types.
 */
package se.teldelio.android.ui.fragment.me.comments;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.recyclerview.item.Comment2Item;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;

public interface CommentsContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
    }

    interface Interactions extends SiteVicinitySiteItem.ClickListener, Comment2Item.ClickListener {
    }
}
