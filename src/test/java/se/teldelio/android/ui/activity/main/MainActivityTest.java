/*
 * Runs the main screen against a fresh backend, with fine location granted and a local broadcast
 * receiver that stores every location-changed and filter-bundle broadcast in a shared list. Tab
 * visibility is read from the fragment manager, where each tab's fragment is tagged with its
 * layout id written as text. One test clicks through the four bottom containers. Another feeds two
 * location fixes and expects a single broadcast that carries the first. The last hands over a
 * filter bundle through a new intent and checks the search tab, the saved address component and
 * the forwarded broadcast.
 */
package se.teldelio.android.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepositoryImpl;
import se.teldelio.android.data.local.LocalTeldelioDataSourceImpl;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.backend.BackendServer;

/** The main screen's four tabs, its one location fix through Loft, and a filter bundle handed to it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BackendServer backend;
    /**
     * Filled in arrival order by the receiver registered in setUp; the tests read its size and its
     * last element.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        // Granted before any activity is built, so the screen can ask for location as soon as it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only these two actions reach the receiver, so the counts below refer to these actions
        // alone.
        IntentFilter filter = new IntentFilter("se.teldelio.android.ACTION_LOCATION_CHANGED");
        filter.addAction("se.teldelio.android.ACTION_FILTER_DATA_BUNDLE_NEW");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        backend.close();
        // Both singletons are cleared so that the next test's application does not reuse this
        // test's repository or local data source.
        LocalTeldelioDataSourceImpl.clearInstance();
        TeldelioRepositoryImpl.clearInstance();
    }

    private static boolean shown(MainActivity main, int layout) {
        // The tag is the layout resource id as a decimal string. A fragment that is missing and
        // one that is hidden both count as not shown.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(Integer.toString(layout));
        return fragment != null && fragment.isVisible();
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling the main looper runs whatever the click queued, so the tab switch is complete
        // before the caller checks it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bottomNavigationSwitchesTheFourTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.makeIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Discover is the tab shown right after setup, before any click.
        assertTrue(shown(main, R.layout.fragment_discover));

        click(main, R.id.search_container);
        assertTrue(shown(main, R.layout.fragment_search));
        assertFalse(shown(main, R.layout.fragment_discover));

        click(main, R.id.content_container);
        assertTrue(shown(main, R.layout.fragment_content));
        assertFalse(shown(main, R.layout.fragment_search));

        click(main, R.id.my_page_container);
        assertTrue(shown(main, R.layout.fragment_my_page));
        assertFalse(shown(main, R.layout.fragment_content));

        click(main, R.id.discover_container);
        assertTrue(shown(main, R.layout.fragment_discover));
        assertFalse(shown(main, R.layout.fragment_my_page));
    }

    @Test
    public void oneLocationFixIsHandedToTheTabs() {
        // The controller is not kept, because the test only needs the broadcasts the running
        // activity sends.
        Robolectric.buildActivity(MainActivity.class, MainActivity.makeIntent(RuntimeEnvironment.getApplication())).setup();
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.21);
        here.setLongitude(17.98);
        // Two fixes are simulated, the second with latitude 60.0. Exactly one broadcast must
        // follow, and it must carry 59.21, which shows the screen takes only the first fix.
        shadowOf(locationManager).simulateLocation(here);
        here.setLatitude(60.0);
        shadowOf(locationManager).simulateLocation(here);
        ShadowLooper.idleMainLooper();

        assertEquals(1, broadcasts.size());
        // A missing extra would default to 0 and fail the comparison with 59.21 within 1e-9.
        assertEquals(59.21, broadcasts.get(0).getDoubleExtra("EXTRA_LATITUDE", 0), 1e-9);
    }

    @Test
    public void filterBundleFromAnotherScreenIsSavedSentOnAndOpensItsTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.makeIntent(RuntimeEnvironment.getApplication())).setup();
        // An address component with id 59 and result type GUIDE; 59 is the value traced through
        // the checks below.
        FilterDataBundle fdb = new FilterDataBundle.Builder()
                .setAddressComponent(new ReverseGeocode.AddressComponent(59, "Kustleden", FilterDataBundle.ResultType.GUIDE))
                .build();
        // newIntent delivers the bundle to the already running activity, with SEARCH as the screen
        // to open.
        controller.newIntent(MainActivity.makeIntent(RuntimeEnvironment.getApplication(), fdb, MainActivity.Screen.SEARCH, 0));
        ShadowLooper.idleMainLooper();

        assertTrue(shown(controller.get(), R.layout.fragment_search));
        // Getting 59 back from the app repository shows the screen saved the bundle's address
        // component.
        assertEquals(59, Injection.provideAppRepository(controller.get()).getLatestSavedAddressComponent().getId());
        // Taking the last element skips anything that was recorded earlier in the test.
        Intent sent = broadcasts.get(broadcasts.size() - 1);
        assertEquals("se.teldelio.android.ACTION_FILTER_DATA_BUNDLE_NEW", sent.getAction());
        // A bundle rebuilt from the broadcast's extras yields 59, which shows the bundle's data
        // was passed on in the intent.
        assertEquals(59, new FilterDataBundle.Builder(sent).build().getResultTypeId());
    }
}
