/*
 * Declares the contract of the content screen. Interactions carries clicks on news, event,
 * article, tour and page items by id. View shows the content cursors grouped by type, opens the
 * matching detail screens and drives the address component. Presenter combines the filter-bundle
 * presenter, the base presenter and Interactions, so the list fragments can be given the presenter
 * directly as their click target.
 */
package se.teldelio.android.ui.fragment.content;

import android.database.Cursor;

import java.util.Map;

import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.FdbPresenter;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public interface ContentContract {

    interface Interactions {

        void onNewsClicked(int id);

        void onEventClicked(int id);

        void onArticleClicked(int id);

        void onTourClicked(int id);

        void onPageClicked(int id);
    }


    interface View extends BaseView<Presenter> {

        void dismissBusyDialog();

        void showBusyDialog();

        void gotoNewsActivity(int id);

        void gotoEventActivity(int id);

        void gotoArticleActivity(int id);

        void gotoTourActivity(int id);

        void gotoPageActivity(int id);

        /**
         * The map is passed unchanged to every list fragment as its guide map; each cursor feeds
         * one tab of its content type.
         */
        void showContent(Map<Integer, String> map,
                         Cursor newsCursor,
                         Cursor eventsCursor,
                         Cursor articlesCursor,
                         Cursor toursCursor,
                         Cursor pagesCursor);

        void expandCollapseAddressComponent(FilterDataBundle bundle);

        void showAddressComponent(ReverseGeocode.AddressComponent addressComponent);
    }

    interface Presenter extends FdbPresenter, BasePresenter, Interactions {

        void onAddressComponentTextClicked();

        void onAddressComponentChanged(FilterDataBundle bundle);
    }
}
