/*
 * Drives the list detail screen under Robolectric against a backend that is started before each
 * test and closed after it. Each test signs in, opens list 2 for user id 1 through open, and then
 * checks the texts on screen. The first test also follows the site row and the edit button to the
 * screens they start. The second signs in as a different user, who sees the same list but no edit
 * button.
 */
package se.teldelio.android.ui.activity.listsdetail;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.ui.activity.listsedit.NkListsEditActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NkListsDetailActivityTest {

    /**
     * Returned by Host.takeOff in setUp and closed in tearDown, so no test shares a server with
     * another.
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

    /**
     * Builds the screen from its own makeIntent and runs setup. It then waits until more than four
     * texts are on screen, so the callers' text assertions see the loaded list and not a
     * half-built screen.
     */
    private NkListsDetailActivity open(int listId, int userId) throws Exception {
        NkListsDetailActivity activity = Robolectric.buildActivity(NkListsDetailActivity.class,
                NkListsDetailActivity.makeIntent(RuntimeEnvironment.getApplication(), listId, userId)).setup().get();
        Host.waitUntil(() -> Host.texts(activity).size() > 4);
        return activity;
    }

    @Test
    public void ownListShowsOwnerDescriptionAndSitesAndLeadsToSiteAndEditor() throws Exception {
        // Signs in as the list's owner before the screen is built; the edit button clicked below
        // belongs to that case.
        Host.signIn("anna@example.com", "anna-secret");
        NkListsDetailActivity activity = open(2, 1);
        assertTrue(Host.texts(activity).containsAll(java.util.List.of("Annas lista", "1 plats", "Anna Svensson", "Min egen.",
                "Sörmlandsleden etapp 1")));

        Host.click(activity, "Sörmlandsleden etapp 1");
        Intent site = Host.nextStartedScreen(activity);
        assertEquals(SiteActivity.class.getName(), site.getComponent().getClassName());

        // The editor is reached through the same button that the second test expects to be hidden
        // for another user.
        Host.click(activity, "Redigera lista");
        assertEquals(NkListsEditActivity.class.getName(), Host.nextStartedScreen(activity).getComponent().getClassName());
    }

    @Test
    public void anotherUsersListIsReadFromTheServerWithoutEditButton() throws Exception {
        Host.signIn("erik@example.com", "erik-secret");
        NkListsDetailActivity activity = open(2, 1);
        assertTrue(Host.texts(activity).containsAll(java.util.List.of("Annas lista", "Anna Svensson", "Sörmlandsleden etapp 1")));
        // R.id.button is the edit button, the one the editor test clicks to open the editor; here
        // it must not be visible.
        assertFalse(activity.findViewById(R.id.button).isShown());
    }
}
