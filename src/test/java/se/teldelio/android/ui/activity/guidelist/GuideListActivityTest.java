/*
 * Tests the guide list and supplies two helpers that tests in other packages reuse: here simulates
 * a GPS fix, and guide wraps a guide id and name in a FilterDataBundle. The test opens the list
 * for guide 58, supplies a position and waits for rows. It then checks that only a different guide
 * is listed, and that choosing it starts MainActivity on that guide and on the discover screen.
 */
package se.teldelio.android.ui.activity.guidelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GuideListActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /** The device's position, as the GPS reports it. */
    public static void here(double latitude, double longitude) {
        // Fine location permission is granted before the fix is simulated, so the app's location
        // requests are not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        LocationManager gps = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The GPS provider is enabled, and the fix is created for that same provider.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix is stamped with the current time rather than left at zero.
        here.setTime(System.currentTimeMillis());
        // The shadow location manager reports this fix to the app through the GPS provider.
        shadowOf(gps).simulateLocation(here);
    }

    /**
     * Public and static so the category, filter and place-picker tests build guide bundles the
     * same way.
     */
    public static FilterDataBundle guide(int id, String name) {
        return new FilterDataBundle.Builder()
                .setAddressComponent(new ReverseGeocode.AddressComponent(id, name, FilterDataBundle.ResultType.GUIDE)).build();
    }

    @Test
    public void listsOtherGuidesAndChoosingOneRelaunchesMainOnIt() throws Exception {
        GuideListActivity activity = Robolectric.buildActivity(GuideListActivity.class,
                GuideListActivity.makeIntent(RuntimeEnvironment.getApplication(), guide(58, "Huddinge kommun"))).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        here(59.3, 18.0);
        Host.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // One item only: the guide the list was opened for is not among the choices.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // The current guide's name must not appear in the listed row.
        assertNull(Host.viewWithText(row, "Huddinge kommun"));
        Host.viewWithText(row, "Kustleden");
        row.performClick();
        Intent next = Host.nextStartedScreen(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        FilterDataBundle chosen = new FilterDataBundle.Builder(next).build();
        assertEquals(59, chosen.getGuideId());
        // The started MainActivity must also open on the discover screen, passed as a serializable
        // EXTRA_SCREEN.
        assertEquals(MainActivity.Screen.DISCOVER, next.getSerializableExtra("EXTRA_SCREEN"));
    }
}
