/*
 * Robolectric tests of Loft, driven the way the screens drive it: connect with a callback, request
 * location updates once connected, then resume. The connect helper records callback events and
 * delivered locations in the shared lists. The at helper advances the main looper past the update
 * interval before simulating each fix through the shadow LocationManager. The tests check the
 * update count, a minimum displacement measured from the last delivered place, and the
 * LocationHelper fallback when permission is missing.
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
     * Every location passed to the update listener, in delivery order. The list is new for each
     * test instance.
     */
    private final List<Location> received = new ArrayList<>();
    /**
     * Callback names in the order they fired, so a test can check that connection succeeded and
     * never failed.
     */
    private final List<String> events = new ArrayList<>();

    private Loft connect(LoftRequest.Builder request) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Loft loft = new Loft(activity, LocationHelper.getInstance());
        loft.connect(new LoftConnectionCallback() {
            @Override
            public void onConnected() {
                events.add("connected");
                // Updates are requested from inside onConnected, so they start only after the
                // connection is up.
                loft.requestLocationUpdates(request.build(), received::add);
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
        // Idling the main looper lets the connection callback and the update request run before
        // connect returns.
        ShadowLooper.idleMainLooper();
        return loft;
    }

    private static void at(double latitude) throws InterruptedException {
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS); // past the 10 s interval
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(18);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        // The helper sleeps 20 ms ten times and idles the main looper after each, giving the
        // simulated fix time to be delivered before it returns.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void oneUpdateAsTheScreensAskThenNoMore() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.offerBoundServices();
        // With setNumUpdates(1), the fix at 59.2 must be dropped, which leaves exactly one
        // received location.
        Loft loft = connect(new LoftRequest.Builder().setNumUpdates(1));
        at(59.1);
        at(59.2);
        loft.disconnect();
        assertEquals(List.of("connected"), events);
        assertEquals(1, received.size());
        assertEquals(59.1, received.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void theSmallestDisplacementCountsFromTheLastPlaceReported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.offerBoundServices();
        Loft loft = connect(new LoftRequest.Builder().setMinDisplacementInMeters(1000));
        at(59.1);
        at(59.106); // about 670 m on
        at(59.112); // about 1340 m from the first place
        loft.disconnect();
        // Each latitude step of 0.006° is about 670 m. The second fix is therefore under 1000 m
        // from 59.1 and skipped, while the third is about 1340 m from 59.1 and delivered, for two
        // received in all.
        assertEquals(2, received.size());
        assertEquals(59.112, received.get(1).getLatitude(), 1e-9);
    }

    @Test
    public void withoutPermissionTheFallbackPlaceIsGiven() throws Exception {
        // No location permission is granted here, so the single fix is expected to come from the
        // fallback, identified by its provider name.
        Host.offerBoundServices();
        connect(new LoftRequest.Builder().setNumUpdates(1));
        at(59.1);
        assertEquals(1, received.size());
        assertEquals("teldelio_fallback", received.get(0).getProvider());
    }
}
