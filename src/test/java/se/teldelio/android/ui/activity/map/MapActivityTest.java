/*
 * Opens the map screen for guide 58 and drives its Google map. setUp puts the same filter bundle
 * into CategoryRepository before building the activity, captures the map from the cluster map
 * fragment, and polls until markers appear. Each test then works through that map and the bottom
 * sheet list. Because the map and its data finish off the main thread, every step is followed by
 * settle, which alternates short sleeps with idling the main looper.
 */
package se.teldelio.android.ui.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepositoryImpl;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSourceImpl;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.backend.BackendServer;

/** The guide's sites on the cluster map; a marker chosen, its site in the bottom sheet and opened; search in area, filter, terrain tiles. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    private BackendServer backend;
    private MapActivity activity;
    /**
     * Set from the getMapAsync callback, so it stays null until the fragment hands over the map;
     * awaitMarkers allows for that.
     */
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        FilterDataBundle fdb = new FilterDataBundle.Builder().setAddressComponent(new ReverseGeocode.AddressComponent(
                58, "Huddinge kommun", FilterDataBundle.ResultType.GUIDE)).build();
        // The category repository holds the same bundle the intent carries before the activity
        // exists.
        CategoryRepository.withFdb(fdb).set();
        activity = Robolectric.buildActivity(MapActivity.class, MapActivity.makeIntent(RuntimeEnvironment.getApplication(),
                fdb, null, "Huddinge kommun", true, true, true)).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cluster_map_fragment))
                .getMapAsync(m -> map = m);
        // Waits for markers so that every test starts with the guide's sites already on the map.
        awaitMarkers();
    }

    @After
    public void tearDown() {
        backend.close();
        TeldelioRepositoryImpl.clearInstance(); // the next test's app has its own database
        LocalTeldelioDataSourceImpl.clearInstance();
    }

    @Test
    public void showsTheGuideSitesAndOpensTheChosenOne() throws Exception {
        // Three markers are the sites the backend serves for guide 58.
        assertEquals(3, map.getMarkers().size());
        // The marker is clicked through the map, and settle lets the selection reach the bottom
        // sheet list.
        map.clickMarker(marker("Sörmlandsleden etapp 1"));
        settle();
        assertEquals("Sörmlandsleden etapp 1", firstInBottomSheet());
        // Tapping the bottom sheet opens the chosen site. The EXTRA_SITE_ID of 3 ties the started
        // screen to the clicked marker.
        activity.findViewById(R.id.bottom_sheet).performClick();
        Intent site = Host.nextStartedScreen(activity);
        assertEquals(SiteActivity.class.getName(), site.getComponent().getClassName());
        assertEquals(3, site.getIntExtra("EXTRA_SITE_ID", -1));
    }

    @Test
    public void searchesInTheAreaTheCameraRestsOnNearestFirst() throws Exception {
        // The camera is moved to 59.16, 18.17 at zoom 12 and allowed to settle before the search,
        // so the search uses the camera's resting position.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(59.16, 18.17), 12));
        settle();
        activity.findViewById(R.id.searchInThisAreaButton).performClick();
        settle();
        assertEquals("Brandbergens badplats", firstInBottomSheet());
    }

    @Test
    public void aFilterFromTheFilterScreenNarrowsTheSites() throws Exception {
        activity.findViewById(R.id.filterButton).performClick();
        // The filter button starts the filter screen for a result, and its intent carries the
        // current bundle.
        Intent filter = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The returned bundle is the current one rebuilt from that intent with only the search
        // text set to "Tyresta".
        FilterDataBundle narrowed = new FilterDataBundle.Builder(new FilterDataBundle.Builder(filter).build())
                .setSearchText("Tyresta").build();
        // Hands RESULT_OK and the narrowed bundle back, as if the filter screen had finished.
        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, narrowed.toIntent());
        settle();
        // The search text is shown in double quotes, and one site in the list matches it.
        assertEquals("\"Tyresta\"", ((TextView) activity.findViewById(R.id.mapFilterSearchTextTextView)).getText().toString());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void terrainTilesComeFromTheServerAndOfflineFromTheirCachedParent() throws Exception {
        // The last visible tile overlay found is the one taken as the terrain layer.
        TileOverlay terrain = null;
        for (TileOverlay overlay : map.getTileOverlays()) {
            if (overlay.isVisible()) {
                terrain = overlay;
            }
        }
        // Tile x 140, y 75 at zoom 8 is fetched from the server and written to the tiles directory
        // under the name "140_75_8".
        assertNotNull(terrain.getTileProvider().getTile(140, 75, 8));
        assertTrue(new File(GlobalState.getTilesPath(), "140_75_8").exists());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tile 281, 151 at zoom 9 still comes back. Halving x and y and
        // lowering the zoom by one gives 140, 75, 8, the parent tile cached above.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNotNull(terrain.getTileProvider().getTile(281, 151, 9));
    }

    private Marker marker(String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError(title);
    }

    private String firstInBottomSheet() {
        RecyclerView sheet = activity.findViewById(R.id.recyclerView);
        // The list is measured and laid out at 1080 by 600 pixels so that its first child view
        // exists before that row's name is read.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, 600);
        return ((TextView) sheet.getChildAt(0).findViewById(R.id.nameTextView)).getText().toString();
    }

    private void awaitMarkers() throws InterruptedException {
        // Runs up to 40 rounds of settle, about 20 seconds of sleep in total, until the map exists
        // and has at least one marker. The tests proceed with whatever state has been reached by
        // then.
        for (int i = 0; i < 40 && (map == null || map.getMarkers().isEmpty()); i++) {
            settle();
        }
    }

    /** Lets the map's worker threads and the main looper finish what a step started. */
    private static void settle() throws InterruptedException {
        // Runs 25 rounds of a 20 ms sleep followed by a main-looper idle, about half a second, so
        // results from other threads can post back and be run.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
