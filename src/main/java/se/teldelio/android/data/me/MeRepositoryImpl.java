/*
 * Keeps the signed-in user's profile (a BoxMe) in memory and mirrors it, as one JSON string in a
 * single MeRealm row, in the default Realm so that it survives restarts. Login, registration,
 * profile updates and reloads replace that profile with the server's answer. The wish, visit,
 * comment, watch, trip-visit and list-visit calls change one id list inside it only after the
 * remote data source reports success. Each change is written back through saveToRealm before the
 * caller's callback runs, so memory and disk agree whenever the caller resumes. Whether a row
 * exists in Realm decides whether the user counts as logged in, and logout deletes that row.
 */
package se.teldelio.android.data.me;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.realm.MeRealm;
import se.teldelio.android.data.remote.RemoteTeldelioDataSource;
import se.teldelio.android.retrofit.model.Active;
import se.teldelio.android.retrofit.model.BoxFollowings;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.retrofit.model.CreateImageResponse;
import se.teldelio.android.retrofit.model.FollowingRequest;
import se.teldelio.android.retrofit.model.FollowingV2Request;
import se.teldelio.android.retrofit.model.FollowingV2Response;
import se.teldelio.android.retrofit.model.GetFollowingsV2Response;
import se.teldelio.android.retrofit.model.ListVisitRequest;
import se.teldelio.android.retrofit.model.ListVisitResponse;
import se.teldelio.android.retrofit.model.ReportRequest;
import se.teldelio.android.retrofit.model.TripVisitRequest;
import se.teldelio.android.retrofit.model.TripVisitResponse;
import se.teldelio.android.retrofit.model.error.FailureError;
import se.teldelio.android.util.SerializerUtils;

/**
 * Implementation of the {@link MeRepository} interface. Works with a single instance of the currently logged in
 * {@link BoxMe} (and by extension {@link se.teldelio.android.retrofit.model.BoxMe.Me}). Primary interface to
 * interact with the logged in user and their information/actions with Teldelio.
 * <p>
 * {@link #getMe(MeRepositoryTask)} reloads the user from the server; {@link #getMe()} returns the cached or stored
 * user.
 */
public class MeRepositoryImpl implements MeRepository {

    /**
     * Lazily created shared instance; every caller of getInstance gets this same object.
     */
    private static MeRepositoryImpl instance = null;

    /**
     * Only used to reach the remote data source; every network call goes through
     * nkr.getRemoteTeldelioDataSource().
     */
    private final TeldelioRepository nkr;
    /**
     * In-memory copy of the stored profile, null until a login, registration or getMe() fills it,
     * and null again after logout. The callbacks below change it in place, so it must be non-null
     * before they run.
     */
    private BoxMe boxMe;

    /**
     * The argument is only used on the first call; later calls return the existing instance and
     * ignore whatever repository is passed.
     */
    public static MeRepositoryImpl getInstance(TeldelioRepository nkr) {
        if (instance == null) {
            instance = new MeRepositoryImpl(nkr);
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to create the instance.
     */
    private MeRepositoryImpl(TeldelioRepository nkr) {
        this.nkr = nkr;
    }

    /**
     * On success the profile is saved to Realm before it is cached and before the caller is told,
     * so inside onLoginSuccessful both isLoggedIn() and getMe() already reflect the new user.
     * Failure details are dropped; the caller only learns that login failed.
     */
    @Override
    public void loginWithEmailAndPassword(String email,
                                          String password,
                                          final LoginCallback callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .signInWithEmailAndPassword(email, password, new RemoteTeldelioDataSource.LoadDataCallback<BoxMe>() {
                    @Override
                    public void onDataLoaded(BoxMe response) {
                        // saveToRealm replaces any stored row, so a new login overwrites the
                        // previous user's data instead of adding a second row.
                        saveToRealm(SerializerUtils.serializeBoxMe(response));
                        boxMe = response;
                        callback.onLoginSuccessful();
                    }

                    @Override
                    public void onDataNotAvailable(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onLoginFailed();
                    }
                });
    }

    /**
     * Same flow as the email login: store the returned profile, cache it, then report success, or
     * report a failure without the error object.
     */
    @Override
    public void loginWithFacebook(String accessToken,
                                  final LoginCallback callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .signInWithFacebook(accessToken, new RemoteTeldelioDataSource.LoadDataCallback<BoxMe>() {
                    @Override
                    public void onDataLoaded(BoxMe response) {
                        saveToRealm(SerializerUtils.serializeBoxMe(response));
                        boxMe = response;
                        callback.onLoginSuccessful();
                    }

                    @Override
                    public void onDataNotAvailable(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onLoginFailed();
                    }
                });
    }

    /**
     * The server answers with a bare Me, so it is wrapped in a new BoxMe before caching and
     * storing. Unlike login, the failure callback receives the server error.
     */
    @Override
    public void registerWithEmailAndPassword(String email,
                                             String password,
                                             String name,
                                             boolean isPrivate,
                                             final RegisterCallback callback) {
        // isPrivate is sent as text, so true becomes "true" and false becomes "false".
        this.nkr.getRemoteTeldelioDataSource()
                .registerWithEmailAndPassword(email, password, name, Boolean.toString(isPrivate), new RemoteTeldelioDataSource.LoadDataCallback<BoxMe.Me>() {
                    @Override
                    public void onDataLoaded(BoxMe.Me response) {
                        boxMe = new BoxMe(response);
                        saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
                        callback.onRegisterSuccessful();
                    }

                    @Override
                    public void onDataNotAvailable(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onRegisterFailed(error);
                    }
                });
    }

    /**
     * Requires a logged-in user, because the token comes from getMe(), which returns null when no
     * profile is stored. The server's updated Me replaces the whole cached profile, not only the
     * fields sent here.
     */
    @Override
    public void updateUser(String name,
                           String description,
                           boolean isPrivate,
                           File localImage,
                           final UpdateUserCallback callback) {
        this.nkr.getRemoteTeldelioDataSource().updateUser(getMe().getAuthenticationToken(), name, description, isPrivate, localImage,
                new RemoteTeldelioDataSource.LoadDataCallback<BoxMe.Me>() {
                    @Override
                    public void onDataLoaded(BoxMe.Me response) {
                        boxMe = new BoxMe(response);
                        saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
                        callback.onUpdateUserSuccessful();
                    }

                    @Override
                    public void onDataNotAvailable(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onUpdateUserFailed(error);
                    }
                });
    }

    /**
     * Needs no login and touches no local state; it only relays success or the server error.
     */
    @Override
    public void resetPassword(String email,
                              final ResetPasswordCallback callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .resetPassword(email, new RemoteTeldelioDataSource.LoadDataCallback<Void>() {
                    @Override
                    public void onDataLoaded(Void response) {
                        callback.onResetPasswordSuccessful();
                    }

                    @Override
                    public void onDataNotAvailable(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onResetPasswordFailed(error);
                    }
                });
    }

    /**
     * Reloads the profile from the server using the stored token and id, then replaces both the
     * cache and the Realm row with the answer. If nobody is logged in it fails at once with a
     * FailureError and makes no network call.
     */
    @Override
    public void getMe(final MeRepositoryTask<BoxMe.Me> callback) {
        if (isLoggedIn()) {
            nkr.getRemoteTeldelioDataSource().loadMe(getMe().getAuthenticationToken(), getMe().getId(),
                    new RemoteTeldelioDataSource.RemoteTaskCallback<BoxMe.Me>() {
                        @Override
                        public void onSuccess(BoxMe.Me response) {
                            // A fresh BoxMe is built from the response, so local changes that were
                            // never confirmed by the server do not survive a reload.
                            boxMe = new BoxMe(response);
                            saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
                            callback.onSuccess(boxMe.getMe());
                        }

                        @Override
                        public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                            callback.onFailure(error);
                        }
                    });
        } else {
            callback.onFailure(new FailureError());
        }

    }

    /**
     * Serves the profile from memory if it is there. Otherwise it loads it from Realm and caches
     * it, or returns null when no row exists. Every remote call in this class starts with
     * getMe().getAuthenticationToken(), and that same call is what fills boxMe before the
     * callbacks use it.
     */
    @Override
    public BoxMe.Me getMe() {
        if (boxMe == null) {
            if (isLoggedIn()) {
                // Reached only after isLoggedIn() found a row, so getFromRealm reads that row and
                // deserializes it; the result is kept so that later calls skip Realm.
                boxMe = getFromRealm();
                return boxMe.getMe();
            } else {
                return null;
            }
        } else {
            return boxMe.getMe();
        }
    }

    /**
     * Login state is simply whether any MeRealm row exists; the in-memory field is not consulted.
     */
    @Override
    public boolean isLoggedIn() {
        // Each call opens its own Realm reference and the finally block closes it, so the
        // reference is released even if the query throws.
        Realm defaultRealm = Realm.getDefaultInstance();
        try {
            return defaultRealm
                    .where(MeRealm.class).findFirst() != null;
        } finally {
            defaultRealm.close();
        }
    }

    /**
     * After this, isLoggedIn() returns false and getMe() returns null, so any later call that
     * needs a token will dereference null.
     */
    @Override
    public void logout() {
        // The stored row is removed first; clearing only the field would let getMe() load the
        // profile again from Realm.
        deleteFromRealm();
        boxMe = null;
    }

    /**
     * The server's Active answer decides the result: active means the site is now wished for, so
     * the id is added locally and stored. An inactive answer is reported as a FailureError even
     * though the request itself succeeded, and local state is left unchanged.
     */
    @Override
    public void addWish(final int siteId, final MeRepositoryTask<Active> callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .addWish(getMe().getAuthenticationToken(), siteId, new RemoteTeldelioDataSource.LoadDataCallback<Active>() {
                    @Override
                    public void onDataLoaded(Active response) {
                        // The add is not guarded, so a site that is already in the list is
                        // appended again if the server confirms once more.
                        if (response.isActive()) {
                            boxMe.getMe()
                                    .getWishedForSiteIds()
                                    .add(siteId);
                            saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(new FailureError());
                        }
                    }

                    @Override
                    public void onDataNotAvailable(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * Mirror of addWish: here an inactive answer confirms the removal, and an active one is turned
     * into a FailureError.
     */
    @Override
    public void removeWish(final int siteId, final MeRepositoryTask<Active> callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .removeWish(getMe().getAuthenticationToken(), siteId, new RemoteTeldelioDataSource.LoadDataCallback<Active>() {
                    @Override
                    public void onDataLoaded(Active response) {
                        if (!response.isActive()) {
                            // Integer.valueOf makes Java pick remove(Object), so for siteId 3 the
                            // element equal to 3 is removed, not the element at position 3. If the
                            // id is absent, nothing changes and the profile is still saved.
                            boxMe.getMe()
                                    .getWishedForSiteIds()
                                    .remove(Integer.valueOf(siteId));
                            saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(new FailureError());
                        }
                    }

                    @Override
                    public void onDataNotAvailable(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * Same confirm-then-record pattern as addWish, applied to the visited site ids.
     */
    @Override
    public void addVisit(final int siteId, final MeRepositoryTask<Active> callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .addVisit(getMe().getAuthenticationToken(), siteId, new RemoteTeldelioDataSource.LoadDataCallback<Active>() {
                    @Override
                    public void onDataLoaded(Active response) {
                        if (response.isActive()) {
                            boxMe.getMe()
                                    .getVisitedSiteIds()
                                    .add(siteId);
                            saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(new FailureError());
                        }
                    }

                    @Override
                    public void onDataNotAvailable(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * Same as removeWish, applied to the visited site ids; the boxed id again removes by value
     * rather than by index.
     */
    @Override
    public void removeVisit(final int siteId, final MeRepositoryTask<Active> callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .removeVisit(getMe().getAuthenticationToken(), siteId, new RemoteTeldelioDataSource.LoadDataCallback<Active>() {
                    @Override
                    public void onDataLoaded(Active response) {
                        if (!response.isActive()) {
                            boxMe.getMe()
                                    .getVisitedSiteIds()
                                    .remove(Integer.valueOf(siteId));
                            saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(new FailureError());
                        }
                    }

                    @Override
                    public void onDataNotAvailable(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * The server returns no body, so any successful response records the site as commented;
     * repeated comments on one site add its id again.
     */
    @Override
    public void addComment(final int siteId, String comment, final AddCommentCallback callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .addComment(getMe().getAuthenticationToken(), siteId, comment, new RemoteTeldelioDataSource.LoadDataCallback<Void>() {
                    @Override
                    public void onDataLoaded(Void response) {
                        // boxMe is non-null here only because getMe() ran when the request was
                        // built.
                        boxMe.getMe()
                                .getCommentedSiteIds()
                                .add(siteId);
                        saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
                        callback.onAddCommentSuccessful();
                    }

                    @Override
                    public void onDataNotAvailable(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onAddCommentFailed(error);
                    }
                });
    }

    /**
     * Watching is stored in the favored site ids. An active answer confirms the watch; an inactive
     * one becomes a FailureError.
     */
    @Override
    public void addWatch(final int siteId, final MeRepositoryTask<Active> callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .addWatch(getMe().getAuthenticationToken(), siteId, new RemoteTeldelioDataSource.RemoteTaskCallback<Active>() {
                    @Override
                    public void onSuccess(Active response) {
                        if (response.isActive()) {
                            boxMe.getMe()
                                    .getFavoredSitesIds()
                                    .add(siteId);
                            saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(new FailureError());
                        }
                    }

                    @Override
                    public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * An inactive answer confirms the unwatch and removes the id by value; an active answer
     * becomes a FailureError.
     */
    @Override
    public void removeWatch(final int siteId, final MeRepositoryTask<Active> callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .removeWatch(getMe().getAuthenticationToken(), siteId, new RemoteTeldelioDataSource.RemoteTaskCallback<Active>() {
                    @Override
                    public void onSuccess(Active response) {
                        if (!response.isActive()) {
                            boxMe.getMe()
                                    .getFavoredSitesIds()
                                    .remove(Integer.valueOf(siteId));
                            saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(new FailureError());
                        }
                    }

                    @Override
                    public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * Followings are passed straight through and are not part of the stored profile, so nothing is
     * cached or saved here.
     */
    @Override
    public void getFollowings(final MeRepositoryTask<List<BoxFollowings.Following>> callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .loadFollowings(getMe().getAuthenticationToken(), new RemoteTeldelioDataSource.RemoteTaskCallback<BoxFollowings>() {
                    @Override
                    public void onSuccess(BoxFollowings response) {
                        callback.onSuccess(response.getFollowings());
                    }

                    @Override
                    public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * Pure pass-through: the created following goes to the caller and local state is not touched.
     */
    @Override
    public void addFollowing(FollowingRequest followingRequest, final MeRepositoryTask<BoxFollowings.Following> callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .addFollowing(getMe().getAuthenticationToken(), followingRequest, new RemoteTeldelioDataSource.RemoteTaskCallback<BoxFollowings.Following>() {
                    @Override
                    public void onSuccess(BoxFollowings.Following response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * Pass-through as well; the caller gets a Void result on success.
     */
    @Override
    public void removeFollowing(int followingId, final MeRepositoryTask<Void> callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .removeFollowing(getMe().getAuthenticationToken(), followingId, new RemoteTeldelioDataSource.RemoteTaskCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * Loads every V2 following and keeps only those whose resource type is equal,
     * case-sensitively, to resourceType. For example, asking for "site" drops entries typed
     * "list". If nothing matches, the caller gets an empty list rather than a failure.
     */
    @Override
    public void getFollowingsV2(final String resourceType, final MeRepositoryTask<List<GetFollowingsV2Response.FollowingV2>> callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .loadFollowingsV2(getMe().getAuthenticationToken(), new RemoteTeldelioDataSource.RemoteTaskCallback<GetFollowingsV2Response>() {
                    @Override
                    public void onSuccess(GetFollowingsV2Response response) {
                        // A new list is built so the caller receives only the filtered entries, in
                        // server order.
                        List<GetFollowingsV2Response.FollowingV2> list = new ArrayList<>();
                        for (GetFollowingsV2Response.FollowingV2 following : response.getFollowings()) {
                            if (following.getResourceType().equals(resourceType)) {
                                list.add(following);
                            }
                        }
                        callback.onSuccess(list);
                    }

                    @Override
                    public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * Pass-through; the server's response object is returned to the caller unchanged.
     */
    @Override
    public void addFollowingV2(FollowingV2Request followingV2Request, final MeRepositoryTask<FollowingV2Response> callback) {
        this.nkr.getRemoteTeldelioDataSource()
                .addFollowingV2(getMe().getAuthenticationToken(), followingV2Request, new RemoteTeldelioDataSource.RemoteTaskCallback<FollowingV2Response>() {
                    @Override
                    public void onSuccess(FollowingV2Response response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * The remote call hands back its result directly instead of through a callback, so this method
     * returns only after the data source does. null means the call failed and no local change is
     * made.
     */
    @Override
    public TripVisitResponse addTripVisit(int tripId, TripVisitRequest tripVisitRequest) {
        TripVisitResponse tripVisitResponse = this.nkr.getRemoteTeldelioDataSource().addTripVisit(getMe().getAuthenticationToken(), tripId, tripVisitRequest);
        // On success a VisitedTripSite is built from the response's id, trip id and site id and
        // added to the profile, so it can later be passed to removeTripVisit.
        if (tripVisitResponse != null) {
            boxMe.getMe()
                    .getVisitedTripSites()
                    .add(new BoxMe.Me.VisitedTripSite(tripVisitResponse.getId(), tripVisitResponse.getTripId(), tripVisitResponse.getSiteId()));
            saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
            return tripVisitResponse;
        } else {
            return null;
        }
    }

    /**
     * The server is given the trip id and the visit's own id. Only on a true result is this exact
     * visit object removed from the local list and the profile saved; false leaves local state
     * alone.
     */
    @Override
    public boolean removeTripVisit(BoxMe.Me.VisitedTripSite visit) {
        boolean success = this.nkr.getRemoteTeldelioDataSource().removeTripVisit(getMe().getAuthenticationToken(), visit.getTripId(), visit.getId());
        if (success) {
            boxMe.getMe()
                    .getVisitedTripSites()
                    .remove(visit);
            saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as addTripVisit, but the record is a VisitedListSite built from the response's id, list
     * id and site id.
     */
    @Override
    public ListVisitResponse addListVisit(int listId, ListVisitRequest listVisitRequest) {
        ListVisitResponse listVisitResponse = this.nkr.getRemoteTeldelioDataSource().addListVisit(getMe().getAuthenticationToken(), listId, listVisitRequest);
        if (listVisitResponse != null) {
            boxMe.getMe()
                    .getVisitedListSites()
                    .add(new BoxMe.Me.VisitedListSite(listVisitResponse.getId(), listVisitResponse.getListId(), listVisitResponse.getSiteId()));
            saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
            return listVisitResponse;
        } else {
            return null;
        }
    }

    /**
     * Same as removeTripVisit, using the list id and the visit id; the local entry is dropped only
     * when the server reports success.
     */
    @Override
    public boolean removeListVisit(BoxMe.Me.VisitedListSite visit) {
        boolean success = this.nkr.getRemoteTeldelioDataSource().removeListVisit(getMe().getAuthenticationToken(), visit.getListId(), visit.getId());
        if (success) {
            boxMe.getMe()
                    .getVisitedListSites()
                    .remove(visit);
            saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns whatever string the data source gives back; no local state changes.
     */
    @Override
    public String createReport(ReportRequest reportRequest) {
        return this.nkr.getRemoteTeldelioDataSource().createReport(getMe().getAuthenticationToken(), reportRequest);
    }

    /**
     * Uploads the image with the caller's transaction id and returns the data source's response as
     * is.
     */
    @Override
    public CreateImageResponse createImage(String transactionId, File localImage) {
        return this.nkr.getRemoteTeldelioDataSource().createImage(getMe().getAuthenticationToken(), transactionId, localImage);
    }

    /**
     * Writes json as the single stored profile inside one transaction. Existing rows are deleted
     * before the new one is created, so at most one MeRealm row exists and findFirst() in
     * isLoggedIn and getFromRealm always sees the latest profile.
     */
    private void saveToRealm(final String json) {
        Realm defaultRealm = Realm.getDefaultInstance();
        try {
            defaultRealm
                .executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // If this delete were skipped, every save would add a row, and findFirst()
                        // could return an older profile.
                        realm.where(MeRealm.class)
                                .findAll()
                                .deleteAllFromRealm();
                        // The JSON is stored on the newly created row through realmSet$boxMe.
                        realm.createObject(MeRealm.class)
                                .realmSet$boxMe(json);
                    }
                });
        } finally {
            defaultRealm.close();
        }
    }

    /**
     * Returns the stored profile deserialized from the first MeRealm row, or null when there is
     * none.
     */
    private BoxMe getFromRealm() {
        Realm defaultRealm = Realm.getDefaultInstance();
        try {
            MeRealm results = defaultRealm
                    .where(MeRealm.class)
                    .findFirst();

            if (results != null) {
                // The row is converted to a plain BoxMe before the Realm is closed in finally,
                // because the returned object is used after that.
                return SerializerUtils.deserializeBoxMe(results.realmGet$boxMe());
            } else {
                return null;
            }
        } finally {
            defaultRealm.close();
        }
    }

    /**
     * Deletes every MeRealm row in one transaction. With no row left, isLoggedIn() returns false.
     */
    private void deleteFromRealm() {
        Realm defaultRealm = Realm.getDefaultInstance();
        try {
            defaultRealm
                .executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.where(MeRealm.class)
                                .findAll()
                                .deleteAllFromRealm();
                    }
                });
        } finally {
            defaultRealm.close();
        }
    }
}
