/*
 * Robolectric tests of the list detail screen, against a backend that Host.takeOff starts and
 * tearDown closes. The open helper builds the screen for a type and id and waits until its title
 * shows; box finds a row's check box by the site name in that row. One test subscribes and ticks a
 * site, then checks the server's followings and the visit recorded in the repository. One moves a
 * simulated GPS fix to show a tick is refused away from the site and accepted near it. One
 * subscribes while signed out and expects the main screen.
 */
package se.teldelio.android.ui.activity.xlistdetail;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XListDetailActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /**
     * Builds the screen through its own intent factory and blocks until the title text appears, so
     * callers can read rows right away; the title is the only readiness signal used.
     */
    private static XListDetailActivity open(String type, int id, String title) throws Exception {
        XListDetailActivity activity = Robolectric.buildActivity(XListDetailActivity.class,
                XListDetailActivity.makeIntent(RuntimeEnvironment.getApplication(), type, id)).setup().get();
        Host.waitUntil(() -> Host.texts(activity).contains(title));
        return activity;
    }

    /**
     * Walks only the rows the RecyclerView currently has as children, so a site not yet laid out
     * is not found; a miss fails the test with the site name as the message.
     */
    private static CheckBox box(XListDetailActivity activity, String site) {
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView name = row.findViewById(R.id.nameTextView);
            // Rows with no name view are skipped, and the name must match the whole text exactly.
            if (name != null && site.equals(name.getText().toString())) {
                return row.findViewById(R.id.checkBox);
            }
        }
        throw new AssertionError(site);
    }

    @Test
    public void subscribingAndTickingAnAreaRecordTheVisitOnTheServer() throws Exception {
        // The signed-in repository is kept so the recorded visit can be read from it after the
        // tick.
        MeRepository me = Host.signIn("anna@example.com", "anna-secret");
        XListDetailActivity activity = open("list", 3, "Badutmaningen");
        assertTrue(Host.texts(activity).contains("Brandbergens badplats"));

        // Subscribing goes to the server in the background, so the server is polled below instead
        // of being read once.
        activity.findViewById(R.id.subscribeView).performClick();
        // Polls the followings endpoint directly with the signed-in user's token until the
        // subscription is stored on the server.
        Host.waitUntil(() -> !RestClient.getInstance().getTeldelioAPI().followingsAll("token-anna").execute().body()
                .getFollowings().isEmpty());
        // The first following must point at list 3, the list subscribed to above.
        assertEquals(3, RestClient.getInstance().getTeldelioAPI().followingsAll("token-anna").execute().body()
                .getFollowings().get(0).getResourceId());

        box(activity, "Tyresta nationalpark").performClick();
        // Runs the service the tick started, so the visit reaches the repository before it is read
        // below.
        Host.runStartedServices();
        assertEquals(3, me.getMe().getVisitedListSites().get(0).getListId());
        // Opening the screen a second time shows the tick is restored from stored state and not
        // only kept by the first screen's check box.
        assertTrue(box(open("list", 3, "Badutmaningen"), "Tyresta nationalpark").isChecked());
    }

    @Test
    public void aPlaceIsTickedOnlyOnTheSpot() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        // Grants fine location and enables the GPS provider on the shadow services, so the screen
        // can receive the simulated fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        LocationManager gps = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.2);
        here.setLongitude(18.17);
        // The first fix is placed far enough from the site for the screen to refuse the tick.
        shadowOf(gps).simulateLocation(here);
        XListDetailActivity activity = open("list", 3, "Badutmaningen");

        box(activity, "Brandbergens badplats").performClick();
        // The refusal comes as a dialog; the wait also requires its message view, so the text can
        // be compared right after.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.x_list_location_requirement_not_met),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No service may have been started, since a refused tick must not record a visit.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        // Moves the fix closer to the site; only the latitude changes.
        here.setLatitude(59.16005);
        // Bumps the fix time by one millisecond so the second fix is newer than the first.
        here.setTime(here.getTime() + 1);
        shadowOf(gps).simulateLocation(here);
        box(activity, "Brandbergens badplats").performClick();
        // This time a started service is awaited instead of a dialog, and it must be the service
        // that records the list visit.
        Host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals("se.teldelio.android.data.service.AddListVisitService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void subscribingToATripSignedOutLeadsToMyPage() throws Exception {
        // Logs out first so the subscribe click takes the signed-out path.
        Injection.provideMeRepository(Injection.provideTeldelioRepository(RuntimeEnvironment.getApplication())).logout();
        XListDetailActivity activity = open("trip", 2, "Fågelutmaningen");
        assertTrue(Host.texts(activity).contains("Fågelstigen"));
        activity.findViewById(R.id.subscribeView).performClick();
        // Signed out, subscribing starts the main screen instead of calling the server.
        assertEquals(MainActivity.class.getName(), Host.nextStartedScreen(activity).getComponent().getClassName());
    }
}
