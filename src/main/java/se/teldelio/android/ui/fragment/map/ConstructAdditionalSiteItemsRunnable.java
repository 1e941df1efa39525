/*
 * Builds the extra markers for a clicked site: a one-item list holding the target wrapped as a
 * SelectedSiteItem, passed to the callback with the target's bounds.
 */
package se.teldelio.android.ui.fragment.map;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public class ConstructAdditionalSiteItemsRunnable implements Runnable {

    private SiteItem target;
    private FilterDataBundle fdb;
    private Callback cb;

    public ConstructAdditionalSiteItemsRunnable(SiteItem target, FilterDataBundle fdb, Callback cb) {
        this.target = target;
        this.fdb = fdb;
        this.cb = cb;
    }

    @Override
    public void run() {
        List<SiteItem> list = new ArrayList<>();
        list.add(new SelectedSiteItem(target));
        // The callback runs on whatever thread runs this runnable, so a caller using an executor
        // must post any UI work itself.
        cb.onConstructAdditionalSiteItemsDone(list, target.getBounds());
    }

    interface Callback {
        void onConstructAdditionalSiteItemsDone(List<SiteItem> siteItems, LatLngBounds latLngBounds);
    }

}
