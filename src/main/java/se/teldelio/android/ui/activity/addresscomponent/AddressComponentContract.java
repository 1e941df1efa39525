/*
 * Declares the interfaces that link the address component screen and its presenter. The presenter
 * side receives typing, cancel and selection events; the view side receives the collection items
 * to list and ends the screen with either a filter bundle or a cancel. The two view variants share
 * AddressComponentView and differ only in the presenter type their setPresenter accepts.
 */
package se.teldelio.android.ui.activity.addresscomponent;

import java.util.List;

import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.CollectionItem;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

/**
 * Contract between AddressComponentActivity and AddressComponentPresenter.
 */
public interface AddressComponentContract {

    interface View extends BaseView<Presenter>, AddressComponentView {

    }

    interface Presenter extends BasePresenter {

        void onAddressComponentTextChanged(String query);

        void onCancel();

        void onAutoCompletableSelected(AutoCompletable query);

    }

    interface Presenter2 extends Presenter {

    }

    interface View2 extends AddressComponentView {
        void setPresenter(Presenter2 presenter);
    }

    interface AddressComponentView {

        void showAutoCompleteItems(List<CollectionItem> items);

        void resultBack(FilterDataBundle fdb);

        void resultBackCancel();
    }

    /**
     * Receives the item behind a tapped row; the adapter casts that row's object to
     * AutoCompletable before calling it.
     */
    interface ClickListener {

        void onAddressComponentClick(AutoCompletable autoCompletable);

    }

}
