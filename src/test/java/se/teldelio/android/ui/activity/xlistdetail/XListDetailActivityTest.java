package se.teldelio.android.ui.activity.xlistdetail;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.retrofit.model.GetFollowingsV2Response;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XListDetailActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    private XListDetailActivity open(String type, int id, String title) throws Exception {
        XListDetailActivity activity = Robolectric.buildActivity(XListDetailActivity.class,
                XListDetailActivity.makeIntent(RuntimeEnvironment.getApplication(), type, id)).setup().get();
        Host.waitUntil(() -> Host.texts(activity).contains(title));
        return activity;
    }

    private static CheckBox box(XListDetailActivity activity, String site) {
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView name = row.findViewById(R.id.nameTextView);
            if (name != null && site.equals(name.getText().toString())) {
                return row.findViewById(R.id.checkBox);
            }
        }
        throw new AssertionError("No row " + site);
    }

    @Test
    public void subscribingAndTickingAnAreaRecordTheVisitOnTheServer() throws Exception {
        MeRepository me = Host.signIn("anna@example.com", "anna-secret");
        XListDetailActivity activity = open("list", 3, "Badutmaningen");
        assertTrue(Host.texts(activity).containsAll(List.of("2 platser", "Bada på alla platser i sommar.", "Brandbergens badplats")));

        activity.findViewById(R.id.subscribeView).performClick();
        Host.waitUntil(() -> !followings().isEmpty());
        assertEquals(3, followings().get(0).getResourceId());

        box(activity, "Tyresta nationalpark").performClick();
        Host.runStartedServices();
        assertEquals(1, me.getMe().getVisitedListSites().size());
        assertEquals(3, me.getMe().getVisitedListSites().get(0).getListId());
        assertEquals(1, me.getMe().getVisitedListSites().get(0).getSiteId());
        assertTrue(box(open("list", 3, "Badutmaningen"), "Tyresta nationalpark").isChecked());
    }

    @Test
    public void aPlaceIsTickedOnlyOnTheSpot() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(at(59.2, 18.17));
        XListDetailActivity activity = open("list", 3, "Badutmaningen");

        box(activity, "Brandbergens badplats").performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.x_list_location_requirement_not_met),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        shadowOf(locations).simulateLocation(at(59.16005, 18.17));
        box(activity, "Brandbergens badplats").performClick();
        Host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals("se.teldelio.android.data.service.AddListVisitService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void subscribingToATripSignedOutLeadsToMyPage() throws Exception {
        Injection.provideMeRepository(Injection.provideTeldelioRepository(RuntimeEnvironment.getApplication())).logout();
        XListDetailActivity activity = open("trip", 2, "Fågelutmaningen");
        assertTrue(Host.texts(activity).contains("Fågelstigen"));
        activity.findViewById(R.id.subscribeView).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStartedScreen(activity).getComponent().getClassName());
    }

    private static List<GetFollowingsV2Response.FollowingV2> followings() {
        try {
            return RestClient.getInstance().getTeldelioAPI().followingsAll("token-anna").execute().body().getFollowings();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
