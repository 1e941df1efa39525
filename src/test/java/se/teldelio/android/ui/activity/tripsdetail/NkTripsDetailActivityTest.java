/*
 * Robolectric test that starts a local backend through Host.takeOff before the test and closes it
 * afterwards. It opens the trip detail screen for trip 1 and reads every shown text through
 * Host.texts. It checks the trip's title, stop count, description and labels, and that two stops
 * appear in the expected order. It then clicks one stop and checks that the next started screen is
 * the site screen.
 */
package se.teldelio.android.ui.activity.tripsdetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import se.teldelio.android.Host;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NkTripsDetailActivityTest {

    /**
     * Backend created fresh in setUp and closed in tearDown, so each test starts from the same
     * seeded data.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void tripFromTakeOffShowsItsStopsInOrderAndLeadsToASite() throws Exception {
        // The screen is built from the activity's own intent factory, so the trip id reaches it
        // the same way it would in the app.
        NkTripsDetailActivity activity = Robolectric.buildActivity(NkTripsDetailActivity.class,
                NkTripsDetailActivity.makeIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        List<String> texts = Host.texts(activity);
        assertTrue(texts.containsAll(List.of("Kustturen", "2 platser", "Tre dagar längs kusten.", "Start", "Fåglar")));
        // Compares positions in the list Host.texts returns, so the check relies on that list
        // following the order in which the stops are shown.
        assertTrue(texts.indexOf("Kajakuthyrning") < texts.indexOf("Fågelstigen"));

        // Host.click finds the stop by its text; the intent the click fires is then read back
        // without launching the site screen.
        Host.click(activity, "Fågelstigen");
        assertEquals(SiteActivity.class.getName(), Host.nextStartedScreen(activity).getComponent().getClassName());
    }
}
