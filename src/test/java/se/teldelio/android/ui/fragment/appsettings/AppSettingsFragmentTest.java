/*
 * Robolectric tests of the app settings page reached from the My page tab. setUp starts the
 * backend, writes a dummy tile file under the tiles path so the cache has a size, opens My page
 * and clicks settings. The tests pick a language and catch the process exit through a temporary
 * SecurityManager, clear the cache and wait for the size to read zero, and press done to get back
 * to the login form. tearDown restores the default locale changed by the language test.
 */
package se.teldelio.android.ui.fragment.appsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Locale;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.locale.LocaleHelper;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.activity.splash.SplashActivity;
import se.teldelio.android.ui.fragment.mypage.MyPage;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsFragmentTest {

    /**
     * The default locale before the test, restored in tearDown because choosing a language can
     * change it for later tests.
     */
    private final Locale locale = Locale.getDefault();
    private BackendServer backend;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        // A 2000-byte file under the tiles directory gives the cache a non-zero size for the clear
        // cache test.
        File tile = new File(GlobalState.getTilesPath(), "58/1_1_1");
        tile.getParentFile().mkdirs();
        Files.write(tile.toPath(), new byte[2000]);
        activity = MyPage.open();
        // Every test starts on the settings page; MyPage.click idles the main looper so the page
        // is shown when setUp returns.
        MyPage.click(activity, R.id.settings_button);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        backend.close();
    }

    private String cacheSize() {
        return MyPage.<TextView>view(activity, R.id.currentCacheTextView).getText().toString();
    }

    @Test
    public void languageChoiceIsSavedAndRestartsTheApp() throws Exception {
        assertEquals("English", MyPage.<TextView>view(activity, R.id.currentLanguageTextView).getText().toString());
        MyPage.click(activity, R.id.languageView);
        // The test expects the app to end the process after saving the language; this
        // SecurityManager turns that System.exit into a SecurityException the test can catch,
        // while the empty checkPermission allows everything else.
        SecurityManager host = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
            // Reached only if the click returned without calling System.exit.
            throw new AssertionError("the app did not restart");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager is put back even when an assertion fails, so later tests run
            // without the exit trap.
            System.setSecurityManager(host);
            ShadowDialog.getLatestDialog().dismiss(); // the process would have ended here
        }

        assertEquals("de", LocaleHelper.getString(RuntimeEnvironment.getApplication()));
        Intent restart = Host.nextStartedScreen(activity);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TASK, so the old screens are dropped
        // when the splash screen starts.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void clearCacheRemovesTheTilesAndShowsTheNewSize() throws Exception {
        // The size label starts empty and is filled in later, so the test waits for text before
        // reading it.
        assertTrue(MyPage.await(() -> !cacheSize().isEmpty()));
        assertNotEquals("(0 B)", cacheSize());
        MyPage.click(activity, R.id.cacheView);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Clearing runs after the confirm button, and the label is polled until it reads exactly
        // (0 B).
        assertTrue(MyPage.await(() -> "(0 B)".equals(cacheSize())));
        // The tiles directory must be empty afterwards, including the subfolder created in setUp.
        assertEquals(0, new File(GlobalState.getTilesPath()).list().length);
    }

    @Test
    public void doneReturnsToLogin() throws Exception {
        MyPage.click(activity, R.id.done_button);

        // Done leaves settings and shows the login form again, detected by its email field.
        assertNotNull(MyPage.view(activity, R.id.email_edit_text));
    }
}
