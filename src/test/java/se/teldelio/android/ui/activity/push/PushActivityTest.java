/*
 * Opens the push screen with a link, runs the services it starts, and checks which screen it
 * launches next. With a network, the content update runs first, so news 1 exists locally before
 * the news screen opens; pausing and resuming afterwards sends the user to the splash screen and
 * finishes the push screen. Without a network, a news item already on the device still opens,
 * while an id the device lacks, such as 999, goes to the splash screen.
 */
package se.teldelio.android.ui.activity.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.data.TeldelioRepositoryImpl;
import se.teldelio.android.data.local.LocalTeldelioDataSourceImpl;
import se.teldelio.android.ui.activity.news.NewsActivity;
import se.teldelio.android.ui.activity.splash.SplashActivity;
import se.teldelio.backend.BackendServer;

/** A push link updates the content first, then opens what it names; back from it the app starts anew. */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Only the backend is started; no user signs in for these tests.
        backend = Host.startBackend();
    }

    @After
    public void tearDown() {
        backend.close();
        LocalTeldelioDataSourceImpl.clearInstance();
        TeldelioRepositoryImpl.clearInstance();
    }

    private ActivityController<PushActivity> open(String link) throws Exception {
        ActivityController<PushActivity> push = Robolectric.buildActivity(PushActivity.class,
                PushActivity.makeIntent(app, Uri.parse(link))).setup();
        // Runs the services the push screen started, so the content update has finished before the
        // test looks at the next screen.
        Host.runStartedServices();
        return push;
    }

    @Test
    public void newsLinkOpensTheNewsOnceContentIsUpdated() throws Exception {
        ActivityController<PushActivity> push = open("https://teldelio.se/news/1");

        // Checking the local data source shows that news 1 was stored on the device before the
        // news screen opened.
        assertTrue(Injection.provideTeldelioRepository(app).getLocalTeldelioDataSource().newsExists(1));
        Intent next = Host.nextStartedScreen(push.get());
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("EXTRA_NEWS_ID", -1));

        // Pausing and resuming simulates the user coming back to the push screen from the news
        // screen.
        push.pause().resume();
        assertEquals(SplashActivity.class.getName(), Host.nextStartedScreen(push.get()).getComponent().getClassName());
        assertTrue(push.get().isFinishing());
    }

    @Test
    public void withoutNetworkTheNewsOnTheDeviceOpensAndOtherwiseTheAppStartsAnew() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<PushActivity> push = open("https://teldelio.se/news/1");
        assertEquals(NewsActivity.class.getName(), Host.nextStartedScreen(push.get()).getComponent().getClassName());

        // A second push screen in the same offline test, for an id the device has no news for.
        push = open("https://teldelio.se/news/999");
        assertEquals(SplashActivity.class.getName(), Host.nextStartedScreen(push.get()).getComponent().getClassName());
        assertTrue(push.get().isFinishing());
    }
}
