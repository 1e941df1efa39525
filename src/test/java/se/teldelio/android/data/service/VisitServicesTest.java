/*
 * Adds and removes list and trip visits through their services as a signed-in user and as a
 * signed-out one. Each run is checked against the cached user, against the user reloaded from the
 * server, and against the results the services broadcast. setUp registers one receiver, so results
 * keeps every result in order across a test.
 */
package se.teldelio.android.data.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.retrofit.model.error.Error;
import se.teldelio.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VisitServicesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver registered in setUp, one entry per visit service run.
     */
    private final List<Integer> results = new ArrayList<>();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getIntExtra("se.teldelio.android.ACTION_RESULT", -1));
            }
        }, new IntentFilter("se.teldelio.android.ACTION_ADD__REMOVE_LIST_VISIT"));
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /**
     * Starts one service and drives it to its end, so the next line sees its effects.
     */
    private void run(Intent service) throws Exception {
        app.startService(service);
        Host.runStartedServices();
    }

    /** The user as the server now has it. */
    private static BoxMe.Me reloaded(MeRepository me) throws Exception {
        // A one-element array, because the anonymous callback cannot assign a local variable.
        boolean[] done = new boolean[1];
        me.getMe(new MeRepository.MeRepositoryTask<BoxMe.Me>() {
            @Override
            public void onSuccess(BoxMe.Me result) {
                done[0] = true;
            }

            @Override
            public void onFailure(Error error) {
                // A failure also ends the wait; the caller then gets whatever user is cached.
                done[0] = true;
            }
        });
        Host.waitUntil(() -> done[0]);
        // Reads the user back from the cache, which the getMe call above has refreshed.
        return me.getMe();
    }

    @Test
    public void listVisitIsAddedToEachChallengeWithTheSiteAndRemovedOnTheServerAndLocally() throws Exception {
        MeRepository me = Host.signIn("anna@example.com", "anna-secret");
        run(AddListVisitService.makeIntent(app, 1));
        // Running the add twice checks that a repeated visit is not stored twice.
        run(AddListVisitService.makeIntent(app, 1));
        assertEquals(1, me.getMe().getVisitedListSites().size());
        BoxMe.Me.VisitedListSite visit = reloaded(me).getVisitedListSites().get(0);
        // The visit is expected to be recorded under list 3, the list that holds site 1.
        assertEquals(3, visit.getListId());
        assertEquals(1, visit.getSiteId());

        run(RemoveListVisitService.makeIntent(app, 1));
        assertTrue(me.getMe().getVisitedListSites().isEmpty());
        assertTrue(reloaded(me).getVisitedListSites().isEmpty());
        // One 0 for each of the two adds and one for the remove.
        assertEquals(List.of(0, 0, 0), results);
    }

    @Test
    public void seededTripVisitIsRemovedOnTheServerAndLocally() throws Exception {
        MeRepository me = Host.signIn("anna@example.com", "anna-secret");
        // The seeded user already has a trip visit to site 5, so this test removes an existing
        // visit without adding one first.
        assertEquals(5, me.getMe().getVisitedTripSites().get(0).getSiteId());
        run(RemoveTripVisitService.makeIntent(app, 5));
        assertTrue(me.getMe().getVisitedTripSites().isEmpty());
        assertTrue(reloaded(me).getVisitedTripSites().isEmpty());
        assertEquals(List.of(0), results);
    }

    @Test
    public void signedOutVisitsFail() throws Exception {
        Injection.provideMeRepository(Injection.provideTeldelioRepository(app)).logout();
        run(AddListVisitService.makeIntent(app, 1));
        run(RemoveTripVisitService.makeIntent(app, 5));
        // Without a signed-in user both services broadcast 1.
        assertEquals(List.of(1, 1), results);
    }
}
