/*
 * Checks the admin screen that builds an English base database from the backend and zips it under
 * the app's databases folder. buildEnglish clicks the English button, runs the services it started
 * and idles the main looper so the status text is written. One test extracts the zip and counts
 * rows in its tables; the other removes the active network and expects a failure with no zip.
 * tearDown resets the language header, the Config singleton and the data-source and repository
 * singletons, so a later test does not keep the English setup.
 */
package se.teldelio.android.ui.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.TextView;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepositoryImpl;
import se.teldelio.android.data.local.Config;
import se.teldelio.android.data.local.LocalTeldelioDataSourceImpl;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.backend.BackendServer;

/** The admin screen builds a language's base database from the backend and zips it as take-off unpacks it. */
@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Host.startBackend only starts the server, unlike Host.takeOff in the site and tile
        // tests.
        backend = Host.startBackend();
    }

    @After
    public void tearDown() {
        backend.close();
        // Clearing the language header and restoring the default Config values keeps the next test
        // from using the English database name or language.
        RestClient.X_LANGUAGE_VALUE = null;
        Config.setInstance(Config.DB_NAME, Config.DB_SUFFIX, Config.DB_VERSION, Config.DB_LANGUAGE);
        // Both singletons are dropped so the next test builds them fresh against its own Config.
        LocalTeldelioDataSourceImpl.clearInstance();
        TeldelioRepositoryImpl.clearInstance();
    }

    private AdminActivity buildEnglish() throws Exception {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        admin.findViewById(R.id.button2).performClick();
        Host.runStartedServices();
        // Idling the main looper delivers the result that writes "finished :success" or "finished
        // :failure" into textView.
        ShadowLooper.idleMainLooper();
        return admin;
    }

    @Test
    public void englishButtonBuildsAndZipsTheEnglishBaseDatabase() throws Exception {
        AdminActivity admin = buildEnglish();

        assertTrue(((TextView) admin.findViewById(R.id.textView)).getText().toString().contains("finished :success"));
        // The archive name is the database file name plus ".zip", and its first entry must carry
        // that database file name.
        File zip = new File(app.getApplicationInfo().dataDir, "databases/nk_database_116_en.db.zip");
        ZipFile zipFile = new ZipFile(zip);
        assertEquals("nk_database_116_en.db", ((FileHeader) zipFile.getFileHeaders().get(0)).getFileName());
        File out = new File(app.getCacheDir(), "unzipped");
        zipFile.extractAll(out.getPath());
        // Flag 0 opens the extracted file read-write; try-with-resources closes it after the
        // counts.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(out, "nk_database_116_en.db").getPath(), null, 0)) {
            // The backend data yields exactly 2 guides and 5 sites; municipalities only need to be
            // present.
            assertEquals(2, DatabaseUtils.queryNumEntries(db, "guide"));
            assertEquals(5, DatabaseUtils.queryNumEntries(db, "site"));
            assertTrue(DatabaseUtils.queryNumEntries(db, "municipality") > 0);
        }
    }

    @Test
    public void withoutNetworkTheBuildFailsAndNothingIsZipped() throws Exception {
        // A null active network makes the device look offline, so the build should fail before
        // anything is written.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AdminActivity admin = buildEnglish();

        assertTrue(((TextView) admin.findViewById(R.id.textView)).getText().toString().contains("finished :failure"));
        assertFalse(new File(app.getApplicationInfo().dataDir, "databases/nk_database_116_en.db.zip").exists());
    }
}
