/*
 * Runs the offline-map flow from a guide's offline screen through the tile manager to the tile
 * map, downloads one picked tile, then deletes it. A second test fails a county tile by closing
 * the backend and clears it with the delete service. Download state lives in
 * StatusDataDownloaderDatabase, so setUp empties it and awaitStatus polls it while the worker
 * threads run. The static helpers start activities, lay out the list, fetch the map and find a
 * tile polygon, and the map, polygon and awaitStatus helpers are package-visible.
 */
package se.teldelio.android.ui.activity.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polygon;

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
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepositoryImpl;
import se.teldelio.android.data.local.LocalTeldelioDataSourceImpl;
import se.teldelio.android.data.service.MapTilesDataDeleteService;
import se.teldelio.android.data.service.StatusDataDownloaderDatabase;
import se.teldelio.android.ui.activity.offline.OfflineActivity;
import se.teldelio.backend.BackendServer;

/** From the guide's offline screen to the tile manager and its tile map, a county tile downloaded from the backend stand-in and deleted. */
@RunWith(RobolectricTestRunner.class)
public class TileManagerActivityTest {

    /**
     * Uuid of the tile picked on the map and expected as a status row and a file.
     */
    private static final String TILE = "135_63_8";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        StatusDataDownloaderDatabase tiles = StatusDataDownloaderDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Status rows left by an earlier test would show in the manager's list, so every row is
        // deleted before each test.
        for (StatusDataDownloaderDatabase.StatusItem item : tiles.getStatusList()) {
            tiles.delete(item);
        }
    }

    @After
    public void tearDown() {
        backend.close();
        TeldelioRepositoryImpl.clearInstance(); // the next test's app has its own database
        LocalTeldelioDataSourceImpl.clearInstance();
    }

    @Test
    public void downloadsAPickedTileAndDeletesIt() throws Exception {
        Activity offline = Robolectric.buildActivity(OfflineActivity.class,
                OfflineActivity.makeIntent(RuntimeEnvironment.getApplication(), 58)).setup().get();
        Host.texts(offline);
        Host.click(offline, "Hantera offlinekartor");
        TileManagerActivity manager = start(TileManagerActivity.class, Host.nextStartedScreen(offline));
        // Like the call on the offline screen, this runs before the click on the activity just
        // built.
        Host.texts(manager);
        Host.click(manager, "Välj områden på kartan");
        TileMapActivity tileMap = start(TileMapActivity.class, Host.nextStartedScreen(manager));
        assertEquals("Ladda ner kartor", ((TextView) tileMap.findViewById(R.id.downloadButton)).getText().toString());

        GoogleMap map = map(tileMap);
        Polygon polygon = polygon(map, TILE);
        // Clicking the polygon selects the tile, and the button text then counts one area.
        map.clickPolygon(polygon);
        TextView download = tileMap.findViewById(R.id.downloadButton);
        assertTrue(download.getText().toString().contains("1 områden"));
        download.performClick();
        Host.runStartedServices();
        awaitStatus(TILE, "complete");
        assertTrue(new File(GlobalState.getTilesPath(), TILE).exists());
        // Downloading TILE also writes a second file, "270_126_9", which deletion removes again.
        assertTrue(new File(GlobalState.getTilesPath(), "270_126_9").exists());
        // The picked polygon's fill colour changes once its download completes.
        assertEquals(0x99319954, polygon.getFillColor());

        TextView delete = list(manager).findViewById(R.id.deleteMapTilesButton);
        assertEquals("Ta bort", delete.getText().toString());
        assertEquals("Kartruta " + TILE, ((TextView) ((View) delete.getParent()).findViewById(R.id.textView1)).getText().toString());
        delete.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runStartedServices();
        // A null status means the row is gone, not that it has some empty value.
        awaitStatus(TILE, null);
        assertFalse(new File(GlobalState.getTilesPath(), TILE).exists());
        assertFalse(new File(GlobalState.getTilesPath(), "270_126_9").exists());
        // With no status rows left, the list no longer has a delete button.
        assertNull(list(manager).findViewById(R.id.deleteMapTilesButton));
    }

    @Test
    public void aCountyTileThatCannotBeFetchedIsShownAsFailedAndClearedByTheDeleteService() throws Exception {
        TileManagerActivity manager = start(TileManagerActivity.class, TileManagerActivity.makeIntent(RuntimeEnvironment.getApplication()));
        // Closing the backend after the manager has loaded makes the county download fail while
        // the list still shows.
        backend.close();
        TextView county = list(manager).findViewById(R.id.textView1);
        assertEquals("Blekinge län", county.getText().toString());
        ((View) county.getParent().getParent()).findViewById(R.id.imageView1).performClick();
        Host.runStartedServices();
        awaitStatus("139_79_8", "pending_download_error");
        View delete = list(manager).findViewById(R.id.deleteMapTilesButton);
        assertEquals("Misslyckades", ((TextView) ((View) delete.getParent()).findViewById(R.id.textView2)).getText().toString());

        // The delete service with false removes the failed row, which awaitStatus confirms by
        // waiting for null.
        MapTilesDataDeleteService.startService(manager, false);
        Host.runStartedServices();
        awaitStatus("139_79_8", null);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Asserting the intent's target first makes a wrong navigation fail here with both class
        // names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling the main looper lets work posted during setup finish before the test reads views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RecyclerView list(TileManagerActivity activity) {
        // The list is the first child of the content view; it is measured at 1080 by 10000 pixels
        // exactly so enough rows lay out for findViewById to reach them.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    static GoogleMap map(TileMapActivity activity) {
        // A one-element array lets the callback store the map, since a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map arrives on the main looper; if the callback never runs, the helper returns null.
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    static Polygon polygon(GoogleMap map, String uuid) {
        for (Polygon polygon : map.getPolygons()) {
            // Each polygon's tag is a PolygonTag whose mapTile uuid is compared with the wanted
            // one; no match throws AssertionError naming the uuid.
            if (((TileMapActivity.PolygonTag) polygon.getTag()).mapTile.toUuid().equals(uuid)) {
                return polygon;
            }
        }
        throw new AssertionError(uuid);
    }

    static void awaitStatus(String tile, String status) throws InterruptedException {
        StatusDataDownloaderDatabase db = StatusDataDownloaderDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Polls up to 500 times, 20 ms apart, about ten seconds, before failing with the expected
        // status.
        for (int i = 0; i < 500; i++) {
            StatusDataDownloaderDatabase.StatusItem item = db.getStatus(tile);
            // For null the row must be missing; otherwise the row's data1 must equal status, and a
            // missing row keeps polling.
            if (status == null ? item == null : item != null && status.equals(item.getData1())) {
                Thread.sleep(100); // the worker broadcasts just after it writes the status
                ShadowLooper.idleMainLooper();
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("status never " + status);
    }
}
