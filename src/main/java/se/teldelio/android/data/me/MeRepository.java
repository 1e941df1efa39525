/*
 * Declares what a data source for the signed-in account must offer: login, registration, logout,
 * profile update, password reset, images, reports, and adding or removing visits, wishes, watches,
 * list and trip visits, followings and comments. Most operations report through a callback with
 * separate success and failure methods, and every failure method except onLoginFailed carries an
 * Error. The other operations return their result directly.
 */
package se.teldelio.android.data.me;

import java.io.File;
import java.util.List;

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
import se.teldelio.android.retrofit.model.error.Error;

/**
 * Universal interface for me data sources.
 */

public interface MeRepository {

    // Login and logout

    interface LoginCallback {
        void onLoginSuccessful();
        /**
         * Unlike the other failure methods here, this one gets no Error, so a listener cannot
         * learn why login failed.
         */
        void onLoginFailed();
    }
    /**
     * Email and Facebook login share LoginCallback, so one listener can handle both paths.
     */
    void loginWithEmailAndPassword(String email, String password, LoginCallback callback);
    void loginWithFacebook(String token, LoginCallback callback);

    interface RegisterCallback {
        void onRegisterSuccessful();
        void onRegisterFailed(Error error);
    }
    void registerWithEmailAndPassword(String email, String password, String name, boolean isPrivate, RegisterCallback callback);

    /**
     * Answers directly, without a callback, unlike the login methods.
     */
    boolean isLoggedIn();
    void logout();

    interface UpdateUserCallback {
        void onUpdateUserSuccessful();
        void onUpdateUserFailed(Error error);
    }
    void updateUser(String name, String description, boolean isPrivate, File image, UpdateUserCallback callback);

    interface ResetPasswordCallback {
        void onResetPasswordSuccessful();
        void onResetPasswordFailed(Error error);
    }
    void resetPassword(String email, ResetPasswordCallback callback);

    // Image

    CreateImageResponse createImage(String transactionId, File image);
    String createReport(ReportRequest reportRequest);

    // Me

    BoxMe.Me getMe();

    /**
     * The type argument fixes what onSuccess receives, for example Active for visit, wish and
     * watch changes and Void for removeFollowing.
     */
    interface MeRepositoryTask<T> {
        void onSuccess(T result);
        void onFailure(Error error);
    }
    /**
     * Callback form of getMe; the overload without arguments returns the value directly.
     */
    void getMe(MeRepositoryTask<BoxMe.Me> callback);

    // Visit

    void addVisit(int siteId, MeRepositoryTask<Active> callback);
    void removeVisit(int siteId, MeRepositoryTask<Active> callback);

    // Wish

    void addWish(int siteId, MeRepositoryTask<Active> callback);
    void removeWish(int siteId, MeRepositoryTask<Active> callback);

    // Watch

    void addWatch(int siteId, MeRepositoryTask<Active> callback);
    void removeWatch(int siteId, MeRepositoryTask<Active> callback);

    // List visit and trip visit

    ListVisitResponse addListVisit(int listId, ListVisitRequest listVisitRequest);
    /**
     * Takes a BoxMe.Me.VisitedListSite rather than an int id, and reports the outcome only as a
     * boolean.
     */
    boolean removeListVisit(BoxMe.Me.VisitedListSite listVisitId);
    TripVisitResponse addTripVisit(int tripId, TripVisitRequest tripVisitRequest);
    boolean removeTripVisit(BoxMe.Me.VisitedTripSite tripVisitId);

    // Following
    void addFollowing(FollowingRequest followingRequest, MeRepositoryTask<BoxFollowings.Following> callback);
    void removeFollowing(int followingId, MeRepositoryTask<Void> callback);

    void getFollowings(MeRepositoryTask<List<BoxFollowings.Following>> callback);

    /**
     * V2 calls use their own request and response types, and getFollowingsV2 also takes a
     * resourceType string that getFollowings lacks.
     */
    void addFollowingV2(FollowingV2Request followingRequest, MeRepositoryTask<FollowingV2Response> callback);
    void getFollowingsV2(String resourceType, MeRepositoryTask<List<GetFollowingsV2Response.FollowingV2>> callback);

    interface AddCommentCallback {
        void onAddCommentSuccessful();
        void onAddCommentFailed(Error error);
    }
    void addComment(int id, String comment, AddCommentCallback callback);

}
