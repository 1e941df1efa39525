/*
 * Robolectric test that follows the path from the site screen to a visitor's profile, against a
 * backend started by Host.takeOff and closed after the test. It opens the site screen for site 2
 * and runs the services that screen started. It lays the screen out and clicks the first visitor
 * entry. It then builds the profile screen from the intent the click produced and waits until the
 * visitor's name is shown.
 */
package se.teldelio.android.ui.activity.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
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
    public void aVisitorOnTheSitePageOpensTheirProfileFromTheBackend() throws Exception {
        SiteActivity site = Robolectric.buildActivity(SiteActivity.class, SiteActivity.makeIntent(app, 2, 58)).setup().get();
        // Runs the services the site screen started during setup, so whatever they load is in
        // place before the visitors list is read.
        Host.runStartedServices();
        // Layout is needed before the visitor rows exist as child views that can be clicked.
        Host.layOut(site);
        ViewGroup visitors = site.findViewById(R.id.beenThereUsersLinearLayout);
        ((ViewGroup) visitors.getChildAt(0)).getChildAt(0).performClick();

        Intent intent = Host.nextStartedScreen(site);
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        // The profile screen is built from the very intent the click produced, so its extras come
        // from the site screen and not from the test.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        // The name appears only after a backend request, so Host.await polls until it is shown;
        // the assertion below fails if the wait ran out first.
        Host.await(() -> Host.viewWithText(profile.getWindow().getDecorView(), "Anna Svensson") != null);
        assertTrue(Host.viewWithText(profile.getWindow().getDecorView(), "Anna Svensson") != null);
    }
}
