/*
 * Pairs the main screen's view and presenter. The presenter receives navigation, new-intent,
 * filter and location events, and the view offers load calls that create a screen's fragment on
 * first use and show calls that reveal one already added.
 */
package se.teldelio.android.ui.activity.main;

import android.content.Intent;
import android.location.Location;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.Payload;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.widget.BottomNavigationView.OnNavigationItemSelectedListener.NavigationItem;

public interface MainContract {
    interface Presenter extends BasePresenter {
        /**
         * MainActivity ignores this boolean and returns its own value to the navigation widget.
         */
        boolean onNavigationItemSelected(NavigationItem navigationItem);

        void onNewIntent(Intent intent);

        void onFilterDataBundleUpdate(FilterDataBundle fdb);

        void onLocationChanged(Location location);
    }

    interface View extends BaseView<Presenter> {
        void loadDiscoverFragment();

        void loadSearchFragment();

        void loadContentFragment();

        void loadDiscoverFragment(Payload payload);

        void loadSearchFragment(Payload payload);

        void loadContentFragment(Payload payload);

        void loadMyPageFragment();

        void showMyPageFragment();

        void showDiscoverFragment();

        void showSearchFragment();
    }
}
