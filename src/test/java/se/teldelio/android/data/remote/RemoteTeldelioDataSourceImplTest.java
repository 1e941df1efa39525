/*
 * Runs the remote data source against a local BackendServer and checks content sync, place data,
 * sign-in, list creation and how failures map to Error subclasses. The server starts once per
 * class, and before each test the app settings are pointed at its URL through the custom base URL
 * choice. Result turns each callback-based call into a blocking one by waiting on a latch while
 * idling the main looper.
 */
package se.teldelio.android.data.remote;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import se.teldelio.android.Injection;
import se.teldelio.android.data.app.AppRepository;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.retrofit.model.Content;
import se.teldelio.android.retrofit.model.CreateListRequest;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.error.APIError;
import se.teldelio.android.retrofit.model.error.Error;
import se.teldelio.android.retrofit.model.error.FailureError;
import se.teldelio.android.retrofit.model.error.IOError;
import se.teldelio.android.util.SerializerUtils;
import se.teldelio.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteTeldelioDataSourceImplTest {

    /**
     * Shared by all tests in the class; started before the first and closed after the last.
     */
    private static BackendServer server;
    /**
     * Fetched per test instance, but the base URL it uses comes from the settings that pointAt
     * writes.
     */
    private final RemoteTeldelioDataSource remote = RemoteTeldelioDataSourceImpl.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void pointAtServer() {
        pointAt(server.getBaseUrl());
    }

    /**
     * Selecting the custom choice first makes the saved custom URL the one requests use.
     */
    private static void pointAt(String baseUrl) {
        AppRepository settings = Injection.provideAppRepository(RuntimeEnvironment.getApplication());
        settings.saveBaseUrlChoice(RestClient.CUSTOM_BASE_URL_CHOICE);
        settings.saveCustomBaseUrl(baseUrl);
    }

    @Test
    public void contentSyncSendsChangedItemsAndAllLiveIds() throws Exception {
        // The timestamp is the point since which changed items are wanted; the reply still lists
        // every live content id, here 1 to 5, while only article 3 arrives as an item.
        Content content = new Result<Content>().load(r -> remote.loadContent("2024-04-02T08:00:00.000+00:00", r)).value;
        assertEquals(3, content.getArticles().get(0).getId());
        assertTrue(content.getEvents().isEmpty());
        assertEquals(List.of(1, 2, 3, 4, 5), content.getContentIds());
    }

    @Test
    public void placeOpeningHoursReadFromTheServerSurviveTheLocalStore() {
        ExtendedSite.PlaceData placeData = remote.loadExtendedSite(2).getPlaceData();
        // Round-trips the place data through the serializer used for the local store, so the seven
        // opening-hour entries must survive serialization and parsing.
        ExtendedSite.PlaceData stored = SerializerUtils.deserializePlaceData(SerializerUtils.serializePlaceData(placeData));
        assertEquals(7, stored.getOpeningHours().size());
        assertEquals("0800", stored.getOpeningHours().get(0).getOpeningTime());
        // The seventh entry, index 6, is expected to be marked closed.
        assertEquals(false, stored.getOpeningHours().get(6).isOpen());
    }

    @Test
    public void signInAnswersTheUserWithItsToken() throws Exception {
        BoxMe boxMe = new Result<BoxMe>().load(r -> remote.signInWithEmailAndPassword("anna@example.com", "anna-secret", r)).value;
        assertEquals("token-anna", boxMe.getMe().getAuthenticationToken());

        // With a wrong password the call must end through the failure path and leave value null.
        Result<BoxMe> refused = new Result<BoxMe>().load(r -> remote.signInWithEmailAndPassword("anna@example.com", "wrong", r));
        assertNull(refused.value);
        assertTrue(refused.failed);
    }

    @Test
    public void aCreatedListShowsInTheUsersLists() throws Exception {
        CreateListRequest request = new CreateListRequest(new CreateListRequest.List("Fika", "Ställen", true));
        NkList created = new Result<NkList>().load(r -> remote.createList("token-anna", request, r)).value;
        List<NkList> mine = new Result<List<NkList>>().load(r -> remote.loadLists("token-anna", r)).value;
        // The new list is looked up by both the id the server returned and its name.
        assertTrue(mine.stream().anyMatch(list -> list.getId() == created.getId() && list.getName().equals("Fika")));
    }

    @Test
    public void anHttpErrorBecomesAnApiErrorWithTheServersMessage() throws Exception {
        CreateListRequest request = new CreateListRequest(new CreateListRequest.List("Fika", "", false));
        // An unknown token makes the server answer with an HTTP error, which must arrive as an
        // APIError whose text is the server's message.
        Error error = new Result<NkList>().load(r -> remote.createList("stolen", request, r)).error;
        assertTrue(error instanceof APIError);
        assertEquals("Invalid authentication token", error.toString());
    }

    @Test
    public void noConnectionBecomesIoOrFailureError() throws Exception {
        String gone;
        // Starting and then closing a server gives a base URL where nothing is listening.
        try (BackendServer closed = BackendServer.start()) {
            gone = closed.getBaseUrl();
        }
        pointAt(gone);
        // The two calls are expected to report a lost connection differently: IOError for loadList
        // and FailureError for loadContent.
        assertTrue(new Result<NkList>().load(r -> remote.loadList(1, r)).error instanceof IOError);
        assertTrue(new Result<Content>().load(r -> remote.loadContent("1970-01-01", r)).error instanceof FailureError);
    }

    /**
     * Implements both callback styles, so any data source method can report into it; onSuccess and
     * onFailure forward to onDataLoaded and onDataNotAvailable, and either one counts the latch
     * down.
     */
    private static class Result<T> implements RemoteTeldelioDataSource.RemoteTaskCallback<T>,
            RemoteTeldelioDataSource.LoadDataCallback<T> {
        /**
         * Counts down once, on the first answer of either kind.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        T value;
        Error error;
        boolean failed;

        interface Call<T> {
            void start(Result<T> result);
        }

        /**
         * Starts the call, then waits at most 200 rounds of 50 ms, about ten seconds, stopping as
         * soon as an answer arrives.
         */
        Result<T> load(Call<T> call) throws InterruptedException {
            call.start(this);
            for (int i = 0; i < 200 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
                ShadowLooper.idleMainLooper(); // answers are delivered on the main thread, as on Android
            }
            // Fails the test if no answer came within the wait, instead of handing back empty
            // fields.
            assertEquals(0, done.getCount());
            return this;
        }

        @Override
        public void onSuccess(T result) {
            onDataLoaded(result);
        }

        @Override
        public void onFailure(Error error) {
            onDataNotAvailable(error);
        }

        @Override
        public void onDataLoaded(T data) {
            value = data;
            done.countDown();
        }

        @Override
        public void onDataNotAvailable(Error error) {
            // failed is set together with error, so a test can check for failure even when the
            // error is null.
            this.error = error;
            failed = true;
            done.countDown();
        }
    }
}
