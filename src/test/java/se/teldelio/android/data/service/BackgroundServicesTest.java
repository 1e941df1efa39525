/*
 * Starts the background services as the app does, on a backend prepared by Host.takeOff, then runs
 * the started services and checks the local store or the backend's records. The site sync, the
 * single-site refresh, push registration and geofence logging are each covered by one test. The
 * backend's records are edited in place through Host.records before a service runs, and
 * Host.runStartedServices drives the work to its end.
 */
package se.teldelio.android.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.backend.BackendServer;

/** Site sync and push registration: the services as the app starts them, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Gives a backend already seeded and a local store already filled, which each test then
        // builds on.
        backend = Host.takeOff();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /**
     * Fetched again on every call, so each assertion reads through the repository that Injection
     * currently provides.
     */
    private LocalTeldelioDataSource local() {
        return Injection.provideTeldelioRepository(context).getLocalTeldelioDataSource();
    }

    @Test
    public void siteSyncTakesNewChangedAndRemovedSites() throws Exception {
        // Site 5 is present before the sync, so its absence later shows that the removal was
        // applied.
        assertTrue(local().siteExists(5));
        List<Map<String, Object>> sites = Host.records(backend, "sites");
        // The rename comes with a new updated_at, so the sync has to take the changed record.
        sites.get(1).put("name", "Brandbergens strand");
        sites.get(1).put("updated_at", "2024-06-01T10:00:00.000+00:00");
        // The new site is a copy of the fourth record with a fresh id, name and updated_at, so it
        // keeps that record's other fields.
        Map<String, Object> added = new LinkedHashMap<>(sites.get(3));
        added.put("id", 6L);
        added.put("name", "Kanotled");
        added.put("updated_at", "2024-06-02T10:00:00.000+00:00");
        sites.add(added);
        // Index 4 is still the fifth seeded record after the append, the one the test expects to
        // be site 5.
        sites.remove(4);

        UpdateSitesService.startService(context, false);
        Host.runStartedServices();
        // Checks all three kinds of change: the rename of 2, the arrival of 6 and the removal of
        // 5; site 1 shows that untouched sites stay.
        assertEquals("Brandbergens strand", local().getBaseSite(2).getName());
        assertEquals("Kanotled", local().getBaseSite(6).getName());
        assertFalse(local().siteExists(5));
        assertTrue(local().siteExists(1));
    }

    @Test
    public void siteRefreshTakesTheSitesNewState() throws Exception {
        // Index 2 is the third record, the one the refresh of site 3 is expected to pick up.
        Host.records(backend, "sites").get(2).put("description", "16 km led.");
        context.startService(UpdateSiteService.makeIntent(context, 3)); // as the site screen does
        Host.runStartedServices();
        assertEquals("16 km led.", local().getExtendedSite(3).getDescription());
    }

    @Test
    public void pushTokenIsRegisteredForTheSignedInUser() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        // The device is checked after the service has run, since registration happens only inside
        // the service.
        RegisterFCMPushService.startService(context, false); // as the login does
        Host.runStartedServices();
        // Takes the newest device record, since the seeded data may already hold some.
        Map<String, Object> device = Host.records(backend, "devices").get(Host.records(backend, "devices").size() - 1);
        assertEquals("token-anna", device.get("user_token"));
        // The backend stores guide_id as a string, so the expected value is "58".
        assertEquals("58", device.get("guide_id"));
        assertFalse(((String) device.get("token")).isEmpty());
        assertEquals(Injection.provideAppRepository(context).getPushToken(), device.get("token"));
    }

    @Test
    public void geofenceEnteredIsLoggedToTheBackendOnTheNextUpdate() throws Exception {
        // Without this permission the geofence service could not get the simulated location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location atTyresta = new Location(LocationManager.GPS_PROVIDER);
        atTyresta.setLatitude(59.1801);
        atTyresta.setLongitude(18.2801);
        atTyresta.setTime(System.currentTimeMillis());
        // The simulated fix lies at Tyresta, inside the geofence that the test expects to be
        // entered.
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(atTyresta);
        context.startService(UpdateGeofencesService.makeIntent(context)); // as the splash would, were its flag on
        Host.runStartedServices();
        assertEquals(1, Injection.provideAppRepository(context).getGeofenceRequestsList().size()); // the receiver kept it

        // The second run is the next update that sends the entered geofence, so exactly one log
        // with the slug tyresta is expected.
        context.startService(UpdateGeofencesService.makeIntent(context));
        Host.runStartedServices();
        assertEquals(1, Host.records(backend, "geofence_logs").size());
        assertEquals("tyresta", Host.records(backend, "geofence_logs").get(0).get("geofence"));
    }
}
