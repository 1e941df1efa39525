/*
 * Runs the app's take-off through Host.takeOff against a backend and then checks every source it
 * fills. It covers the database file and map image unpacked from assets, the six categories, and
 * the counties, guides, news, events, articles, lists, trips and sites copied into the local
 * store. tearDown closes the backend and clears the two repository singletons so that later tests
 * start empty.
 */
package se.teldelio.android.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.data.TeldelioRepositoryImpl;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.data.local.Config;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.data.local.LocalTeldelioDataSourceImpl;
import se.teldelio.backend.BackendServer;

/** Take-off unpacks the bundled database and icons, loads categories and the backend's records, and starts the site sync. */
@RunWith(RobolectricTestRunner.class)
public class TakeOffServiceTest {

    private BackendServer backend;

    @After
    public void tearDown() {
        // Clearing both singletons keeps this take-off's data out of any later test in the same
        // run.
        backend.close();
        LocalTeldelioDataSourceImpl.clearInstance();
        TeldelioRepositoryImpl.clearInstance();
    }

    @Test
    public void takeOffFillsTheLocalDataFromAssetsAndBackend() throws Exception {
        backend = Host.takeOff();
        Application app = RuntimeEnvironment.getApplication();

        // The database file has to exist under the name the current Config gives.
        assertTrue(new File(app.getApplicationInfo().dataDir, "databases/" + Config.getInstance().getFullName()).exists());
        // map_base.png is expected among the icons unpacked into the resources path.
        assertTrue(new File(GlobalState.getResourcesPath(), "map_base.png").exists());
        // The "all" category set is expected to hold 6 entries.
        assertEquals(6, CategoryRepository.getInstance().get("all", false).size());

        LocalTeldelioDataSource local = Injection.provideTeldelioRepository(app).getLocalTeldelioDataSource();
        assertEquals("Stockholms län", local.getCountysList().get(0).getName());
        // Guides 58 and 59 must both be present; containsAll allows other guides too.
        assertTrue(local.getGuideIds().containsAll(Arrays.asList(58, 59)));
        // One id of each content kind is checked: news 1, event 2 and article 3.
        assertTrue(local.newsExists(1) && local.eventExists(2) && local.articleExists(3));
        assertTrue(local.getListIds().contains(1));
        assertTrue(local.getTripIds().contains(1));
        // All five seeded sites are expected in the local store.
        assertEquals(5, local.getSiteIds().size());
    }
}
