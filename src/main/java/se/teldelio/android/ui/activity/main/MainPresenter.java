/*
 * Decides which fragment the main screen shows and holds the latest FilterDataBundle. start()
 * picks a starting address, registers a bundle built from it with CategoryRepository and loads
 * Discover. Navigation selections map to view load calls, each recording currentNavigationItem.
 * Intents built by MainActivity.makeIntent may carry a bundle, which is merged with the previous
 * location, saved to AppRepository, registered and broadcast before the screen extra chooses a
 * fragment. Location fixes from the activity are rebroadcast as intents through the view.
 */
package se.teldelio.android.ui.activity.main;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import se.teldelio.android.data.app.AppRepository;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.Payload;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.util.XApplicationUtils;
import se.teldelio.android.widget.BottomNavigationView.OnNavigationItemSelectedListener.NavigationItem;

public class MainPresenter implements MainContract.Presenter {
    private static final String TAG = "MainPresenter";

    private final AppRepository appRepository;

    private final MainContract.View view;

    private NavigationItem currentNavigationItem;

    /**
     * Latest bundle from onFilterDataBundleUpdate or onNewIntent; while it is null, Search and
     * Content load without a payload.
     */
    private FilterDataBundle fdb;

    /**
     * Registers itself through view.setPresenter before returning, so the view can call start()
     * right after construction.
     */
    public MainPresenter(AppRepository appRepository,
                         MainContract.View view) {

        this.appRepository = appRepository;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadDiscoverFragment();
    }

    @Override
    public boolean onNavigationItemSelected(NavigationItem navigationItem) {
        switch (navigationItem) {
            case DISCOVER:
                loadDiscoverFragment();
                break;
            case SEARCH:
                loadSearchFragment();
                break;
            case CONTRIBUTE:
                // CONTRIBUTE only records the selection; no fragment is loaded or shown.
                currentNavigationItem = NavigationItem.CONTRIBUTE;
                break;
            case CONTENT:
                loadContentFragment();
                break;
            case MY_PAGE:
                loadMyPageFragment();
                break;
        }
        return true;
    }

    /**
     * Chooses the starting address: the fixed guide component when XApplicationUtils says so, else
     * the latest saved component, else an empty bundle and no payload. In every branch the bundle
     * is set on CategoryRepository before the view loads. The local fdb shadows the field, which
     * stays unchanged.
     */
    private void loadDiscoverFragment() {
        if (XApplicationUtils.shouldUseGuideAddressComponent()) {
            ReverseGeocode.AddressComponent addressComponent =
                    new ReverseGeocode.AddressComponent(
                            58,
                            "Huddinge kommun",
                            FilterDataBundle.ResultType.GUIDE
                    );

            FilterDataBundle fdb = new FilterDataBundle.Builder()
                            .setAddressComponent(addressComponent)
                            .build();

            CategoryRepository.withFdb(fdb).set();

            view.loadDiscoverFragment(new Payload(addressComponent));
        } else {
            if (appRepository.hasSavedAddressComponent()) {

                ReverseGeocode.AddressComponent addressComponent =
                        appRepository.getLatestSavedAddressComponent();

                FilterDataBundle fdb = new FilterDataBundle.Builder()
                        .setAddressComponent(addressComponent)
                        .build();

                CategoryRepository.withFdb(fdb).set();

                view.loadDiscoverFragment(
                        new Payload(appRepository.getLatestSavedAddressComponent())
                );
            } else {
                FilterDataBundle fdb = new FilterDataBundle.Builder()
                        .build();

                CategoryRepository.withFdb(fdb).set();

                view.loadDiscoverFragment();
            }
        }

        currentNavigationItem = NavigationItem.DISCOVER;
    }

    private void loadSearchFragment() {
        if (fdb == null) {
            view.loadSearchFragment();
        } else {
            view.loadSearchFragment(new Payload(fdb));
        }

        currentNavigationItem = NavigationItem.SEARCH;
    }

    private void loadContentFragment() {
        if (fdb == null) {
            view.loadContentFragment();
        } else {
            view.loadContentFragment(new Payload(fdb));
        }

        currentNavigationItem = NavigationItem.CONTENT;
    }

    private void loadMyPageFragment() {
        view.loadMyPageFragment();
        currentNavigationItem = NavigationItem.MY_PAGE;
    }

    /**
     * Relies on the Discover fragment that start() created.
     */
    private void showDiscoverFragment() {
        view.showDiscoverFragment();

        currentNavigationItem = NavigationItem.DISCOVER;
    }

    @Override
    public void onFilterDataBundleUpdate(FilterDataBundle fdb) {
        Log.d(TAG, "onFilterDataBundleUpdate" + fdb);
        this.fdb = fdb;
    }

    /**
     * Acts only on intents with extras. A missing EXTRA_CONTAINS_FDB reads as false, so the stored
     * bundle is kept.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        if (intent != null && intent.getExtras() != null) {
            boolean containsFdb =
                    intent.getExtras().getBoolean("EXTRA_CONTAINS_FDB");

            if (containsFdb) {
                FilterDataBundle fdb =
                        new FilterDataBundle.Builder(intent).build();

                // Keep the previous location when the new bundle has none
                if (!fdb.hasLatLng()) {
                    // If neither bundle has a location, the new one is stored without it.
                    if (this.fdb != null && this.fdb.hasLatLng()) {
                        fdb = new FilterDataBundle.Builder(fdb)
                                .setLatLng(this.fdb.getLatLng())
                                .build();
                    }
                }

                this.fdb = fdb;

                // Saving the address lets the next loadDiscoverFragment find it through
                // hasSavedAddressComponent.
                appRepository.saveAddressComponent(this.fdb.getAddressComponent());

                CategoryRepository.withFdb(this.fdb).set();

                // Listeners receive the full bundle as intent extras under the
                // FILTER_DATA_BUNDLE_NEW action.
                Intent filterDataBundleUpdate =
                        this.fdb.toIntent();
                filterDataBundleUpdate.setAction(
                        "se.teldelio.android.ACTION_FILTER_DATA_BUNDLE_NEW"
                );
                view.sendBroadcast(
                        filterDataBundleUpdate
                );
            }

            // A missing EXTRA_SCREEN leaves the visible fragment as it is. DISCOVER only shows the
            // existing fragment, so that fragment keeps its old payload; SEARCH passes the new
            // bundle only if its fragment is created now. The default branch is not reached by the
            // three current Screen values.
            MainActivity.Screen screen = (MainActivity.Screen)
                    intent.getSerializableExtra("EXTRA_SCREEN");

            if (screen != null) switch (screen) {
                case DISCOVER:
                    showDiscoverFragment();
                    break;
                case SEARCH:
                    loadSearchFragment();
                    break;
                case MY_PAGE:
                    loadMyPageFragment();
                    break;
                default:
                    showDiscoverFragment();
            }
        }
    }

    /**
     * A null location broadcasts nothing; otherwise provider, latitude and longitude go out as
     * separate extras, the coordinates as doubles.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            Intent intent = new Intent();
            intent.setAction("se.teldelio.android.ACTION_LOCATION_CHANGED");
            intent.putExtra("EXTRA_PROVIDER", location.getProvider());
            intent.putExtra("EXTRA_LATITUDE", location.getLatitude());
            intent.putExtra("EXTRA_LONGITUDE", location.getLongitude());
            view.sendBroadcast(intent);
        }
    }
}
