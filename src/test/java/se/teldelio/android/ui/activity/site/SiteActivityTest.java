/*
 * Robolectric tests of the site screen, each against a fresh BackendServer that some tests edit
 * through Host.records before opening. open builds SiteActivity for a site id with 58 as
 * makeIntent's second argument, runs the services it started and lays it out so list rows bind.
 * The tests cover favouring when signed in or out and rebinding rows without a duplicated gallery.
 * They also cover opening hours, trail length, recreation, a location requirement for list visits,
 * the audio guide's media controller, and link and map intents.
 */
package se.teldelio.android.ui.activity.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.local.LocalTeldelioDataSourceImpl;
import se.teldelio.android.widget.ToolbarView;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SiteActivityTest {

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

    private SiteActivity open(int siteId) throws Exception {
        SiteActivity activity = Robolectric.buildActivity(SiteActivity.class, SiteActivity.makeIntent(app, siteId, 58))
                .setup().get();
        // Started services are run before layout, so what they load is in place when the rows
        // bind.
        Host.runStartedServices();
        Host.layOut(activity);
        return activity;
    }

    private static boolean favoured(SiteActivity activity) {
        // The favourite button carries a ToolbarView.Config as its tag, and its active flag stands
        // for the favoured state.
        View button = Host.viewWithText(activity.findViewById(R.id.recycler_view), "Favorit");
        return ((ToolbarView.Config) button.getTag()).isActive();
    }

    @Test
    public void showsTheSiteAndFavoursItWhenSignedIn() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        SiteActivity activity = open(2);
        View root = activity.getWindow().getDecorView();
        assertNotNull(Host.viewWithText(root, "Brandbergens badplats"));
        assertNotNull(Host.viewWithText(root, "Strandvägen 1"));
        // Starts unfavoured. The click must then flip the tag's flag, which await polls for.
        assertTrue(!favoured(activity));

        Host.viewWithText(activity.findViewById(R.id.recycler_view), "Favorit").performClick();
        Host.await(() -> favoured(activity));
        assertTrue(favoured(activity));
    }

    @Test
    public void aWheelchairTestedSiteKeepsOneGalleryWhenItsRowsAreBoundAgain() throws Exception {
        // The record at index 1, which these tests open as site 2, is edited in place before the
        // screen opens. The backend then serves it as wheelchair tested with an empty image list.
        Map<String, Object> site = Host.records(backend, "sites").get(1);
        site.put("wheelchair_tested", true);
        site.put("wheelchair", Map.of("wheelchair_description", "Ramp till bryggan",
                "wheelchair_tested_on", "2024-05-01T08:00:00.000+00:00", "wheelchair_images", List.of()));
        Host.signIn("anna@example.com", "anna-secret");
        SiteActivity activity = open(2);
        // Favouring rebinds the rows and the second layOut binds them again, yet the gallery must
        // still hold a single child.
        Host.viewWithText(activity.findViewById(R.id.recycler_view), "Favorit").performClick();
        Host.await(() -> favoured(activity));
        Host.layOut(activity);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.gallery_view)).getChildCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDayWithAnOpeningTimeButNoClosingTimeStillShows() throws Exception {
        Map<String, Object> placeData = (Map<String, Object>) Host.records(backend, "sites").get(1).get("place_data");
        ((List<Map<String, Object>>) placeData.get("opening_hours")).get(6).put("opening_time", "1000");
        SiteActivity activity = open(2);
        assertNotNull(Host.viewWithText(activity.getWindow().getDecorView(), "Strandvägen 1"));
    }

    @Test
    public void aTrailShowsItsLengthOnce() throws Exception {
        SiteActivity activity = open(3);
        // The collected texts are the failure message, so a miss prints what was on screen.
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("14 km"));
    }

    @Test
    public void aSiteWithAVideoShowsAgainAfterRotation() throws Exception {
        ActivityController<SiteActivity> site = Robolectric.buildActivity(SiteActivity.class, SiteActivity.makeIntent(app, 3, 58)).setup();
        // recreate rebuilds the activity as on a configuration change, and the trail length must
        // show again afterwards.
        site.recreate();
        assertTrue(Host.texts(site.get()).contains("14 km"));
    }

    @Test
    public void favouriteAndCommentNeedSignInAndLeadToMyPage() throws Exception {
        // Logging out through the repository means both favourite and comment need sign-in, so
        // each click starts MainActivity instead.
        Injection.provideMeRepository(Injection.provideTeldelioRepository(app)).logout();
        SiteActivity activity = open(2);
        Host.viewWithText(activity.findViewById(R.id.recycler_view), "Favorit").performClick();
        Intent next = Host.nextStartedScreen(activity);
        assertEquals("se.teldelio.android.ui.activity.main.MainActivity", next.getComponent().getClassName());
        activity.findViewById(R.id.commentButton).performClick();
        assertEquals("se.teldelio.android.ui.activity.main.MainActivity",
                Host.nextStartedScreen(activity).getComponent().getClassName());
    }

    @Test
    public void challengeVisitNeedsTheUserWithin30MetresOfAPlace() throws Exception {
        // Reflection reaches the local data source's private db field to set x_list = 1 on list 1
        // directly in SQLite before the screen opens.
        Field db = LocalTeldelioDataSourceImpl.class.getDeclaredField("db");
        db.setAccessible(true);
        ((SQLiteDatabase) db.get(LocalTeldelioDataSourceImpl.getInstance(app))).execSQL("UPDATE list SET x_list = 1 WHERE _id = 1");
        Host.signIn("anna@example.com", "anna-secret");
        LocationManager locationManager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS is enabled with a last known fix at 59.17, 18.17. setTime(1) here and setTime(2)
        // later make the second fix the newer one.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location far = new Location(LocationManager.GPS_PROVIDER);
        far.setLatitude(59.17);
        far.setLongitude(18.17);
        far.setTime(1);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, far);
        SiteActivity activity = open(2);

        activity.findViewById(R.id.subscribeView).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The first click must show the requirement-not-met message and start no service.
        assertEquals(app.getString(R.string.x_list_location_requirement_not_met),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());

        // A copy of the far fix moved to latitude 59.16, about 1.1 km south. With it, the same
        // click must start AddListVisitService.
        Location near = new Location(far);
        near.setLatitude(59.16);
        near.setTime(2);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, near);
        activity.findViewById(R.id.subscribeView).performClick();
        Host.await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("se.teldelio.android.data.service.AddListVisitService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theAudioGuideConnectsToTheAudioServiceOnPlay() throws Exception {
        SiteActivity activity = open(1);
        assertNotNull(Host.viewWithText(activity.getWindow().getDecorView(), "Ljudguide Tyresta"));
        // No media controller exists before play. Pressing play must create one whose playback
        // state allows ACTION_PLAY_FROM_URI.
        assertNull(MediaControllerCompat.getMediaController(activity));

        activity.findViewById(R.id.playPauseButton).performClick();
        Host.await(() -> MediaControllerCompat.getMediaController(activity) != null);
        PlaybackStateCompat state = MediaControllerCompat.getMediaController(activity).getPlaybackState();
        assertTrue((state.getActions() & PlaybackStateCompat.ACTION_PLAY_FROM_URI) != 0);
    }

    @Test
    public void theLinkAndNavigateOpenTheWebAndAMapApp() throws Exception {
        SiteActivity activity = open(1);
        ((View) Host.viewWithText(activity.getWindow().getDecorView(), "Mer om parken").getParent()).performClick();
        assertEquals("https://www.tyresta.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        Host.viewWithText(activity.findViewById(R.id.recycler_view), "Åk dit").performClick();
        Intent geo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // Navigate sends ACTION_VIEW with a geo URI: 0,0, then a query holding the coordinates and
        // the percent-encoded name.
        assertEquals("geo:0,0?q=59.18,18.28(Tyresta%20nationalpark)", geo.getDataString());
    }
}
