/*
 * Defines how the list-editing screen and its presenter talk: the view exposes row updates,
 * dialogs and the result flag, while the presenter also serves as the Interactions object.
 */
package se.teldelio.android.ui.activity.listsedit;

import java.util.List;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.NkListEditCheckboxItem;
import se.teldelio.android.ui.recyclerview.item.NkListEditItem;
import se.teldelio.android.ui.recyclerview.item.NkListEditSaveItem;

public interface NkListsEditContract {

    interface View extends BaseView<Presenter> {
        void updateItems(List<Item> items);
        void updateSaveListItem(Item item);
        void showBusyDialog();
        void dismissBusyDialog();
        void showInfoDialog(String message);
        void setResultOK();
    }

    interface Presenter extends BasePresenter, Interactions { }

    /**
     * Bundles every row click listener and the save task's completion callback, so one object can
     * be handed to all view holders and to the update task.
     */
    interface Interactions extends NkListEditItem.ClickListener, NkListEditCheckboxItem.ClickListener, NkListEditSaveItem.ClickListener, UpdateListsTask.Listener { }

}
