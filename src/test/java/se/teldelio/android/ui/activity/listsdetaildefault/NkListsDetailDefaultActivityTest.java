/*
 * Opens the default-list detail screen for the "wished_for" tag and user id 1 against a backend
 * started fresh for each test. It waits for the list's one site to load, checks the heading and
 * the site count, and follows the site row to the site screen.
 */
package se.teldelio.android.ui.activity.listsdetaildefault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NkListsDetailDefaultActivityTest {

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
     * Unlike the other list tests this does not wait for content, so each caller waits for the
     * text it needs before asserting.
     */
    private NkListsDetailDefaultActivity open(String tag, int userId) {
        return Robolectric.buildActivity(NkListsDetailDefaultActivity.class,
                NkListsDetailDefaultActivity.makeIntent(RuntimeEnvironment.getApplication(), tag, userId)).setup().get();
    }

    @Test
    public void usersWishListShowsItsSitesAndLeadsToASite() throws Exception {
        NkListsDetailDefaultActivity activity = open("wished_for", 1);
        Host.waitUntil(() -> Host.texts(activity).contains("Tyresta nationalpark"));
        // The heading is read from the lists_want_there resource instead of being written out,
        // while the count text is the literal "1 plats".
        assertTrue(Host.texts(activity).containsAll(List.of(activity.getString(R.string.lists_want_there), "1 plats")));

        Host.click(activity, "Tyresta nationalpark");
        assertEquals(SiteActivity.class.getName(), Host.nextStartedScreen(activity).getComponent().getClassName());
    }
}
