/*
 * Binds the category screen to its presenter: the view shows a site Cursor with an optional LatLng
 * and opens site or map screens, while the presenter handles site clicks, location fixes and the
 * map button.
 */
package se.teldelio.android.ui.activity.category;

import android.database.Cursor;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.SiteItemClickListener;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public interface CategoryContract {
    interface View extends BaseView<Presenter> {
        void showItems(Cursor cursor, LatLng latLng);

        void gotoSiteActivity(int siteId, int guideId);

        void gotoMapActivity(FilterDataBundle fdb);
    }

    interface Interactions extends SiteItemClickListener {

    }

    interface Presenter extends BasePresenter, Interactions {
        void onLocationChanged(Location location);

        void onMapButtonClicked();
    }
}
