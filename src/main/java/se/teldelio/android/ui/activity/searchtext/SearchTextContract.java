/*
 * Defines the calls between the search text views and the presenter that handles typing, search
 * actions, cancel and the choice of a suggestion. Two pairs exist: View with Presenter, and View2
 * with Presenter2. Both views share SearchTextView for showing suggestions and returning results.
 */
package se.teldelio.android.ui.activity.searchtext;

import java.util.List;

import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.CollectionItem;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

/**
 * Contract between the search text views (the toolbar of the main tabs) and SearchTextPresenter.
 */
public interface SearchTextContract {

    /**
     * Gets its presenter through BaseView.
     */
    interface View extends BaseView<Presenter>, SearchTextView {

    }

    interface Presenter extends BasePresenter {

        void onSearchTextChanged(String text);

        void onActionSearch(String text);

        void onCancel();

        void onAutoCompletableSelected(AutoCompletable autoCompletable);

    }

    /**
     * Adds nothing to Presenter; it exists as a separate type for View2.setPresenter.
     */
    interface Presenter2 extends Presenter {

    }

    /**
     * Does not extend BaseView, so it declares its own setPresenter that takes a Presenter2.
     */
    interface View2 extends SearchTextView {

        void setPresenter(Presenter2 presenter);

        /**
         * A site was chosen.
         */
        void resultBack(int siteId, int guideId);
    }

    /**
     * The calls both views must support: showing suggestion blocks, returning a filter or a
     * cancel, and opening a site.
     */
    interface SearchTextView {

        void showAutoCompleteItems(List<CollectionItem> items);

        void resultBack(FilterDataBundle fdb);

        void resultBackCancel();

        void gotoSiteActivity(int siteId);
    }

}
