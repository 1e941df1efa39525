/*
 * Tests Loft, wired to LocationHelper, the way the app's screens use it under Robolectric. connect
 * builds an activity, connects and, once connected, asks for a given number of updates, collecting
 * each location and each connection event. at moves the looper's time past the update interval and
 * feeds a GPS fix into the shadow LocationManager. One test grants fine location and expects only
 * the first of two fixes; the other grants nothing and expects a single location from the fallback
 * provider.
 */
package se.evvovik.loft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.Host;
import se.teldelio.android.location.LocationHelper;

/** Loft as the app's screens use it, with LocationHelper as its fallback. */
@RunWith(RobolectricTestRunner.class)
public class LoftTest {

    /**
     * Filled by the request's callback in the order locations arrive; events records the
     * connection results.
     */
    private final List<Location> received = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    private Loft connect(int numUpdates) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Loft loft = new Loft(activity, LocationHelper.getInstance());
        loft.connect(new LoftConnectionCallback() {
            @Override
            public void onConnected() {
                events.add("connected");
                // The request is made in onConnected, so updates are asked for only once the
                // connection exists.
                loft.requestLocationUpdates(new LoftRequest.Builder().setNumUpdates(numUpdates).build(), received::add);
            }

            @Override
            public void onConnectionFailed() {
                events.add("failed");
            }

            @Override
            public void onConnectionSuspended() {
            }
        });
        loft.onResume(); // as the screens do in their onResume
        ShadowLooper.idleMainLooper();
        return loft;
    }

    private static void at(double latitude) throws InterruptedException {
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS); // past the 5 s fastest interval
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(18);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        // Runs the main looper several times over about 200 ms so a location handed over after a
        // short delay is handled before the caller asserts.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void oneUpdateAsTheScreensAskThenNoMore() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.offerBoundServices();
        Loft loft = connect(1);
        at(59.1);
        at(59.2);
        loft.disconnect();
        // No failure event and one location at 59.1 show that the fix at 59.2 was not delivered
        // after the single requested update.
        assertEquals(List.of("connected"), events);
        assertEquals(1, received.size());
        assertEquals(59.1, received.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void withoutPermissionTheFallbackPlaceIsGiven() throws Exception {
        // No location permission is granted here, so the location must come from the fallback.
        Host.offerBoundServices();
        connect(1);
        at(59.1);
        assertEquals(1, received.size());
        assertEquals("teldelio_fallback", received.get(0).getProvider());
    }
}
