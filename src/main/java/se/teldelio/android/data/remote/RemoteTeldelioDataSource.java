/*
 * Declares the remote operations of the app's backend: sites, guides, content, reverse geocoding,
 * accounts, site wishes, visits, comments and watches, followings, trip and list visits, reports
 * with images, and lists. Two callback interfaces of the same shape deliver results for the
 * callback methods. Methods that return a value instead (one loadExtendedSite overload, the trip
 * and list visit calls, createReport and createImage) hand back their result directly when they
 * return. Most write operations take a token as their first argument.
 */
package se.teldelio.android.data.remote;

import android.location.Location;

import java.io.File;
import java.util.List;

import se.teldelio.android.retrofit.model.Active;
import se.teldelio.android.retrofit.model.BoxFollowings;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.retrofit.model.Content;
import se.teldelio.android.retrofit.model.CreateImageResponse;
import se.teldelio.android.retrofit.model.CreateListRequest;
import se.teldelio.android.retrofit.model.CreateListingRequest;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.FollowingRequest;
import se.teldelio.android.retrofit.model.FollowingV2Request;
import se.teldelio.android.retrofit.model.FollowingV2Response;
import se.teldelio.android.retrofit.model.GetFollowingsV2Response;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.ListVisitRequest;
import se.teldelio.android.retrofit.model.ListVisitResponse;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;
import se.teldelio.android.retrofit.model.ReportRequest;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.retrofit.model.TripVisitRequest;
import se.teldelio.android.retrofit.model.TripVisitResponse;
import se.teldelio.android.retrofit.model.error.Error;

public interface RemoteTeldelioDataSource {

    /**
     * Result callback for the RemoteTaskCallback methods: exactly one of the two methods is the
     * outcome of a call, either the result or an Error.
     */
    interface RemoteTaskCallback<T> {
        void onSuccess(T result);

        void onFailure(Error error);
    }

    /**
     * Same shape as RemoteTaskCallback under other method names; each operation declares which of
     * the two it uses.
     */
    interface LoadDataCallback<T> {
        void onDataLoaded(T data);

        void onDataNotAvailable(Error error);
    }

    /**
     * Callback form; the overload below takes the same site id and returns the site directly.
     */
    void loadExtendedSite(int siteId, RemoteTaskCallback<ExtendedSite> callback);

    ExtendedSite loadExtendedSite(int siteId);

    void loadGuides(RemoteTaskCallback<List<Guide>> callback);

    void loadContent(String id, LoadDataCallback<Content> callback);

    void reverseGeocode(Location location, LoadDataCallback<ReverseGeocode> callback);

    void signInWithEmailAndPassword(String email, String password, LoadDataCallback<BoxMe> callback);

    void signInWithFacebook(String token, LoadDataCallback<BoxMe> callback);

    /**
     * Here isPrivate is passed as a String, while updateUser takes it as a boolean.
     */
    void registerWithEmailAndPassword(String email, String password, String name, String isPrivate,
                                      LoadDataCallback<BoxMe.Me> callback);

    /**
     * Besides the profile fields, a portrait image file is sent with the update.
     */
    void updateUser(String token, String name, String description, boolean isPrivate, File portraitImage,
                    LoadDataCallback<BoxMe.Me> callback);

    void resetPassword(String email, LoadDataCallback<Void> callback);

    void addWish(String token, int siteId, LoadDataCallback<Active> callback);

    void removeWish(String token, int siteId, LoadDataCallback<Active> callback);

    void addVisit(String token, int siteId, LoadDataCallback<Active> callback);

    void removeVisit(String token, int siteId, LoadDataCallback<Active> callback);

    void addComment(String token, int siteId, String comment, LoadDataCallback<Void> callback);

    void addWatch(String token, int siteId, RemoteTaskCallback<Active> callback);

    void removeWatch(String token, int siteId, RemoteTaskCallback<Active> callback);

    void loadUser(int userId, RemoteTaskCallback<BoxMe.Me> callback);

    /**
     * Takes both the auth token and the user id, whereas loadUser takes only the id.
     */
    void loadMe(String authToken, int userId, RemoteTaskCallback<BoxMe.Me> callback);

    void loadFollowings(String token, RemoteTaskCallback<BoxFollowings> callback);

    void addFollowing(String token, FollowingRequest following, RemoteTaskCallback<BoxFollowings.Following> callback);

    void removeFollowing(String token, int followingId, RemoteTaskCallback<Void> callback);

    /**
     * A separate pair of followings operations with their own request and response types, next to
     * loadFollowings and addFollowing.
     */
    void loadFollowingsV2(String token, RemoteTaskCallback<GetFollowingsV2Response> callback);

    void addFollowingV2(String token, FollowingV2Request followingV2Request,
                        RemoteTaskCallback<FollowingV2Response> callback);

    TripVisitResponse addTripVisit(String token, int userId, TripVisitRequest tripVisitRequest);

    /**
     * Returns a boolean result for the removal instead of a response object.
     */
    boolean removeTripVisit(String token, int userId, int tripVisitId);

    ListVisitResponse addListVisit(String token, int userId, ListVisitRequest listVisitRequest);

    boolean removeListVisit(String token, int userId, int listVisitId);

    /**
     * Returns a String; createImage takes the token, a transactionId and the image file.
     */
    String createReport(String token, ReportRequest reportRequest);

    CreateImageResponse createImage(String token, String transactionId, File imageFile);

    void loadList(int listId, RemoteTaskCallback<NkList> callback);

    void loadLists(String token, RemoteTaskCallback<List<NkList>> callback);

    void createList(String token, CreateListRequest createListRequest, RemoteTaskCallback<NkList> callback);

    void removeList(String token, int listId, RemoteTaskCallback<Void> callback);

    /**
     * Lists and their listings are created and removed through separate calls, each keyed by its
     * own id.
     */
    void createListing(String token, CreateListingRequest createListingRequest, RemoteTaskCallback<NkListing> callback);

    void removeListing(String token, int listingId, RemoteTaskCallback<Void> callback);
}
