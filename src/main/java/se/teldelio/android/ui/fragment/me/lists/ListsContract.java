/*
 * Groups the view, presenter and interaction types of the lists screen. Interactions merges the
 * default-list, custom-list and inner card click listeners into one type the fragment implements.
 */
package se.teldelio.android.ui.fragment.me.lists;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.recyclerview.item.NkListCustomItem;
import se.teldelio.android.ui.recyclerview.item.NkListDefaultItem;

public interface ListsContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
    }

    interface Interactions extends NkListDefaultItem.ClickListener, NkListCustomItem.ClickListener,
            NkListCustomItem.Adapter.ClickListener {
    }
}
