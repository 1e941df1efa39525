/*
 * Opens the offline screen for guide 58 against a fresh backend and drives its single button. The
 * first test clicks the button, runs the started services, waits for the DownloadManager queue to
 * empty, and checks the image on disk, the cache lookup and the button text; a second click
 * removes the files again. The second test takes the network away first and expects a no-network
 * dialog and no started service.
 */
package se.teldelio.android.ui.activity.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepositoryImpl;
import se.teldelio.android.data.image.ImageCacheGen1;
import se.teldelio.android.data.local.LocalTeldelioDataSourceImpl;
import se.teldelio.android.data.service.DownloadManager;
import se.teldelio.backend.BackendServer;

/** A guide's images downloaded for offline use from the backend stand-in, then removed. */
@RunWith(RobolectricTestRunner.class)
public class OfflineActivityTest {

    private BackendServer backend;
    private OfflineActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        activity = Robolectric.buildActivity(OfflineActivity.class,
                OfflineActivity.makeIntent(RuntimeEnvironment.getApplication(), 58)).setup().get();
    }

    @After
    public void tearDown() {
        backend.close();
        TeldelioRepositoryImpl.clearInstance(); // the next test's app has its own database
        LocalTeldelioDataSourceImpl.clearInstance();
    }

    @Test
    public void downloadsTheGuideImagesThenRemovesThem() throws Exception {
        // The guide name shows that the screen loaded guide 58 during setup.
        assertEquals("Huddinge kommun", ((TextView) activity.findViewById(R.id.guideNameTextView)).getText().toString());
        Button button = activity.findViewById(R.id.button);
        button.performClick();
        // The click starts a service, and this call runs it. The downloads it queues then finish
        // in the DownloadManager.
        Host.runStartedServices();
        // The loop has no time limit; it ends only once the download queue is empty.
        while (!DownloadManager.getInstance().isQueueEmpty()) {
            Thread.sleep(20);
        }
        // Idling the main looper lets the screen update the button after the downloads are done.
        ShadowLooper.idleMainLooper();

        // High-resolution images are stored in a folder named after the guide id, here
        // 58/tyresta-1.jpg.
        File image = new File(GlobalState.getImgsHighResPath(), "58/tyresta-1.jpg");
        assertTrue(image.length() > 0);
        // The cache resolves site 1's main image to this same file, so the downloaded copy is the
        // one the app uses.
        assertEquals(image, new ImageCacheGen1().getFullImage(Injection.provideTeldelioRepository(
                RuntimeEnvironment.getApplication()).getLocalTeldelioDataSource().getBaseSite(1).getMainImage()));
        // startsWith is used because the button text continues past the resource string.
        assertTrue(button.getText().toString().startsWith(activity.getString(R.string.offline_activity_done_text)));

        // The same button now removes the images, once the started service runs.
        button.performClick();
        Host.runStartedServices();
        assertFalse(image.exists());
        assertTrue(button.getText().toString().startsWith(activity.getString(R.string.offline_activity_download_images_title)));
    }

    @Test
    public void withoutNetworkSaysSoAndDownloadsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the screen see no connection when the button is
        // clicked.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((Button) activity.findViewById(R.id.button)).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.generic_no_network_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A null result from getNextStartedService means the click started no service.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
