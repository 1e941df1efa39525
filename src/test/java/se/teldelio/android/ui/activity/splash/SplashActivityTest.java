/*
 * Launches the splash screen the way the launcher or a link would, lets it run its take-off
 * services, then checks progress, the location permission request and which screen it opens next.
 * Each test starts the backend inside launch, so a test can change Config or the network before
 * the server and activity exist. The next screen is only started after Host grants the requested
 * permissions. tearDown closes the backend and resets Config and the data singletons, because one
 * test switches the database language.
 */
package se.teldelio.android.ui.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepositoryImpl;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.data.local.Config;
import se.teldelio.android.data.local.LocalTeldelioDataSourceImpl;
import se.teldelio.android.ui.activity.event.EventActivity;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.backend.BackendServer;

/** The launcher screen takes off, asks for the location permission and routes on. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private BackendServer backend;

    @After
    public void tearDown() {
        backend.close();
        Config.setInstance(Config.DB_NAME, Config.DB_SUFFIX, Config.DB_VERSION, Config.DB_LANGUAGE);
        LocalTeldelioDataSourceImpl.clearInstance();
        TeldelioRepositoryImpl.clearInstance();
    }

    /** Starts Splash as the launcher or a link does, with the backend stand-in as the app's server, and runs the take-off it starts. */
    private SplashActivity launch(Intent intent) throws Exception {
        // The backend starts here rather than in a @Before method, so Config changes made before
        // launch are in force when take-off runs.
        backend = Host.startBackend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
        Host.runStartedServices();
        return splash;
    }

    @Test
    public void takesOffShowsProgressAsksForLocationAndOpensMain() throws Exception {
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        ProgressBar progress = splash.findViewById(R.id.progressBar);
        // Max and progress both equal 12, meaning every take-off step reported completion.
        assertEquals(12, progress.getMax());
        assertEquals(12, progress.getProgress());
        assertTrue(Injection.provideTeldelioRepository(splash).getLocalTeldelioDataSource().guideExists(58));
        assertEquals("android.permission.ACCESS_FINE_LOCATION",
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Until the permission is answered no screen is started, so nothing is queued yet.
        assertNull(Host.nextStartedScreen(splash));

        Host.allowRequestedPermissions(splash);
        assertEquals(MainActivity.class.getName(), Host.nextStartedScreen(splash).getComponent().getClassName());
        // Opening Main also finishes the splash, so Back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eventLinkOpensTheEvent() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://teldelio.se/events/2"));
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        SplashActivity splash = launch(link);
        Host.allowRequestedPermissions(splash);

        Intent next = Host.nextStartedScreen(splash);
        assertEquals(EventActivity.class.getName(), next.getComponent().getClassName());
        // The number at the end of the path becomes EXTRA_EVENT_ID; -1 is the default, so a
        // missing extra fails the test.
        assertEquals(2, next.getIntExtra("EXTRA_EVENT_ID", -1));
    }

    @Test
    public void linkWithoutANumericIdOpensMain() throws Exception {
        // The path ends in "latest", not a number, so there is no id and routing falls back to
        // Main.
        SplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://teldelio.se/news/latest")));
        Host.allowRequestedPermissions(splash);

        assertEquals(MainActivity.class.getName(), Host.nextStartedScreen(splash).getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTakeOffStillSucceedsOnTheBundledData() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));

        assertTrue(Injection.provideTeldelioRepository(splash).getLocalTeldelioDataSource().guideExists(58));
        // The first category label comes from data present without a network connection.
        assertEquals("Vandring", CategoryRepository.getInstance().get("all", false).get(0).getLabel());
        Host.allowRequestedPermissions(splash);
        Intent next = Host.nextStartedScreen(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Bound services are offered before Main is built, so its bindings can connect during
        // setup.
        Host.offerBoundServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.runStartedServices();
        Host.allowRequestedPermissions(main);
        // Main shows its municipality and welcome texts from the same offline data.
        assertTrue(Host.texts(main).containsAll(java.util.List.of("Huddinge kommun", "Välkommen ut")));
    }

    @Test
    public void failedFatalTaskLeavesTheSplashOpen() throws Exception {
        // Setting the language to "fi" makes a take-off task fail; the assertions below treat that
        // failure as fatal.
        Config.setInstance(Config.DB_NAME, Config.DB_SUFFIX, Config.DB_VERSION, "fi");
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));

        // A fatal failure stops before the permission request, so no screen is opened and the
        // splash stays open.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNull(Host.nextStartedScreen(splash));
        assertFalse(splash.isFinishing());
    }
}
