/*
 * Fetches and changes remote data over HTTP by turning each request into a Retrofit Call taken
 * from one of three API interfaces on a shared RestClient: the main API, a legacy API used for
 * sign-in, profile and per-site actions, and a Google Maps API used for reverse geocoding. Most
 * methods enqueue the call and pass the outcome to one of two callback styles, RemoteTaskCallback
 * (onSuccess/onFailure) or LoadDataCallback (onDataLoaded/onDataNotAvailable). On an HTTP error
 * status the callback usually receives whatever ErrorUtils.parseError builds from the response and
 * the client's error converter. A transport failure yields a new IOError, a new FailureError or
 * null, depending on the method. A few methods instead run the call synchronously with execute and
 * report failure by returning null or false. The only state is the lazily created shared instance
 * and the RestClient it holds.
 */
package se.teldelio.android.data.remote;

import android.location.Location;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.teldelio.android.retrofit.ErrorUtils;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.retrofit.model.Active;
import se.teldelio.android.retrofit.model.BoxFollowings;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.retrofit.model.Content;
import se.teldelio.android.retrofit.model.CreateImageResponse;
import se.teldelio.android.retrofit.model.CreateListRequest;
import se.teldelio.android.retrofit.model.CreateListingRequest;
import se.teldelio.android.retrofit.model.CreateListingResponse;
import se.teldelio.android.retrofit.model.CreateReportResponse;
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
import se.teldelio.android.retrofit.model.error.APIError;
import se.teldelio.android.retrofit.model.error.FailureError;
import se.teldelio.android.retrofit.model.error.IOError;
import se.teldelio.android.util.GeoUtils;
import se.teldelio.android.util.XApplicationUtils;

/**
 * Implementation of RemoteTeldelioDataSource that can only be obtained through getInstance,
 * because the constructor is private.
 */
public class RemoteTeldelioDataSourceImpl implements RemoteTeldelioDataSource {

    /**
     * Shared instance. It is null until the first getInstance call creates it, and every later
     * call returns that same object.
     */
    private static RemoteTeldelioDataSourceImpl instance;

    /**
     * Supplies all three API interfaces and the error converter that ErrorUtils.parseError uses
     * for unsuccessful responses. It is set once in the constructor and never replaced.
     */
    private final RestClient restClient;

    /**
     * Private so that instances come only from getInstance, which passes in
     * RestClient.getInstance().
     */
    private RemoteTeldelioDataSourceImpl(RestClient restClient) {
        this.restClient = restClient;
    }

    /**
     * Returns the interface type, so callers depend on RemoteTeldelioDataSource rather than on
     * this class.
     */
    public static RemoteTeldelioDataSource getInstance() {
        // The instance is created on the first call only, so RestClient.getInstance() is consulted
        // once for the lifetime of the shared object.
        if (instance == null) {
            instance = new RemoteTeldelioDataSourceImpl(RestClient.getInstance());
        }
        return instance;
    }

    /**
     * Asynchronous load of one site by id through the main API. A 2xx response passes its body to
     * onSuccess. Any other status goes through ErrorUtils.parseError to onFailure. A failure that
     * Retrofit reports through its own onFailure, such as a network error, becomes a new IOError,
     * and the Throwable itself is not passed on.
     */
    @Override
    public void loadExtendedSite(int siteId, final RemoteTaskCallback<ExtendedSite> callback) {
        // A new Call is built on every invocation because a Retrofit Call can be executed or
        // enqueued only once.
        Call<ExtendedSite> call = restClient.getTeldelioAPI().siteExtended(siteId);
        call.enqueue(new Callback<ExtendedSite>() {
            @Override
            public void onResponse(Call<ExtendedSite> call, Response<ExtendedSite> response) {
                // isSuccessful is true only for status codes 200 to 299. For example, a 404 or a
                // 500 takes the else branch and reaches onFailure with an APIError.
                if (response.isSuccessful()) {
                    // The body can be null even on success, for example for a 204 response, so
                    // receivers of onSuccess must allow a null site.
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(ErrorUtils.parseError(restClient.getErrorConverter(),
                            response));
                }
            }

            @Override
            public void onFailure(Call<ExtendedSite> call, Throwable t) {
                // The Throwable t is dropped. The callback can tell a transport failure from an
                // HTTP error only by the IOError type of the value it receives.
                callback.onFailure(new IOError());
            }
        });
    }

    /**
     * Synchronous twin of the asynchronous loadExtendedSite. execute blocks the calling thread
     * until the response arrives, so this belongs off the Android main thread. It returns the body
     * for a 2xx status and null otherwise, so callers see the same null for an error status and
     * for an I/O failure.
     */
    @Override
    public ExtendedSite loadExtendedSite(int siteId) {
        Call<ExtendedSite> call = restClient.getTeldelioAPI().siteExtended(siteId);
        ExtendedSite site = null;
        try {
            // Only IOException is caught. Any other exception thrown by execute propagates to the
            // caller.
            Response<ExtendedSite> response = call.execute();
            if (response.isSuccessful()) {
                // Assigned only on a 2xx status. Every other path leaves site at its initial null.
                site = response.body();
            }
        } catch (IOException e) {
        }
        return site;
    }

    /**
     * Loads the guide list from the main API. The callback contract matches the asynchronous
     * loadExtendedSite: the body goes to onSuccess, a parsed APIError goes to onFailure on an
     * error status, and a new IOError goes to onFailure on transport failure.
     */
    @Override
    public void loadGuides(final RemoteTaskCallback<List<Guide>> callback) {
        // Obtained fresh on every call rather than cached in a field, and passed as the first
        // argument of guides.
        String xApplication = XApplicationUtils.provideXApplication();
        Call<List<Guide>> call = restClient.getTeldelioAPI().guides(xApplication);
        call.enqueue(new Callback<List<Guide>>() {
            @Override
            public void onResponse(Call<List<Guide>> call, Response<List<Guide>> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(ErrorUtils.parseError(restClient.getErrorConverter(),
                            response));
                }
            }

            @Override
            public void onFailure(Call<List<Guide>> call, Throwable t) {
                callback.onFailure(new IOError());
            }
        });
    }

    /**
     * Builds the same kind of request as loadGuides, with the application value first and then the
     * content id, but reports through LoadDataCallback. A 2xx status goes to onDataLoaded, an
     * error status sends the parsed APIError to onDataNotAvailable, and a transport failure sends
     * a new FailureError there. Callers tell the two failure kinds apart by the error type.
     */
    @Override
    public void loadContent(String id, final LoadDataCallback<Content> callback) {
        String xApplication = XApplicationUtils.provideXApplication();
        Call<Content> call = restClient.getTeldelioAPI().content(xApplication, id);
        call.enqueue(new Callback<Content>() {
            @Override
            public void onResponse(Call<Content> call, Response<Content> response) {
                if (response.isSuccessful()) {
                    callback.onDataLoaded(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(restClient.getErrorConverter(),
                            response);
                    callback.onDataNotAvailable(error);
                }
            }

            @Override
            public void onFailure(Call<Content> call, Throwable t) {
                // FailureError here plays the role IOError plays in the RemoteTaskCallback methods
                // of the main API.
                callback.onDataNotAvailable(new FailureError());
            }
        });
    }

    /**
     * Reverse geocodes a device location through the Google Maps API rather than the Teldelio
     * APIs. The location is first converted by GeoUtils.toReverseGeocodeString into the single
     * string that geocode takes. A 2xx response goes to onDataLoaded.
     */
    @Override
    public void reverseGeocode(Location location, final LoadDataCallback<ReverseGeocode> callback) {
        String latlng = GeoUtils.toReverseGeocodeString(location);
        Call<ReverseGeocode> call = restClient.getGoogleMapsAPI().geocode(latlng);
        call.enqueue(new Callback<ReverseGeocode>() {
            @Override
            public void onResponse(Call<ReverseGeocode> call, Response<ReverseGeocode> response) {
                if (response.isSuccessful()) {
                    callback.onDataLoaded(response.body());
                }
            }

            @Override
            public void onFailure(Call<ReverseGeocode> call, Throwable t) {
                // A transport failure reports null rather than an error object, so receivers of
                // onDataNotAvailable must accept a null argument.
                callback.onDataNotAvailable(null);
            }
        });
    }

    /**
     * Signs in through the legacy API with email and password. Unlike most methods here, both an
     * error status and a transport failure call onDataNotAvailable with null, so the caller learns
     * only that sign-in did not succeed, not why.
     */
    @Override
    public void signInWithEmailAndPassword(String email, String password, final LoadDataCallback<BoxMe> callback) {
        Call<BoxMe> call = restClient.getTeldelioLegacyAPI().signInWithEmailAndPassword(email, password);
        call.enqueue(new Callback<BoxMe>() {
            @Override
            public void onResponse(Call<BoxMe> call, Response<BoxMe> response) {
                if (response.isSuccessful()) {
                    callback.onDataLoaded(response.body());
                } else {
                    // No parseError call is made, so any error details in the response body are
                    // not passed on.
                    callback.onDataNotAvailable(null);
                }
            }

            @Override
            public void onFailure(Call<BoxMe> call, Throwable t) {
                callback.onDataNotAvailable(null);
            }
        });
    }

    /**
     * Same flow as signInWithEmailAndPassword, but it exchanges a Facebook token for a BoxMe.
     * Every failure path passes null to onDataNotAvailable.
     */
    @Override
    public void signInWithFacebook(String token, final LoadDataCallback<BoxMe> callback) {
        Call<BoxMe> call = restClient.getTeldelioLegacyAPI().signInWithFacebook(token);
        call.enqueue(new Callback<BoxMe>() {
            @Override
            public void onResponse(Call<BoxMe> call, Response<BoxMe> response) {
                if (response.isSuccessful()) {
                    callback.onDataLoaded(response.body());
                } else {
                    callback.onDataNotAvailable(null);
                }
            }

            @Override
            public void onFailure(Call<BoxMe> call, Throwable t) {
                callback.onDataNotAvailable(null);
            }
        });
    }

    /**
     * Creates an account through the legacy API and yields the BoxMe.Me payload, not the BoxMe
     * wrapper that the sign-in methods return. isPrivate is sent as the String it is given. Errors
     * follow the pattern of loadContent: a parsed APIError on an error status and a new
     * FailureError on transport failure.
     */
    @Override
    public void registerWithEmailAndPassword(String email, String password, String name, String isPrivate,
                                             final LoadDataCallback<BoxMe.Me> callback) {
        Call<BoxMe.Me> call = restClient.getTeldelioLegacyAPI().registerWithEmailAndPassword(email, password, name, isPrivate);
        call.enqueue(new Callback<BoxMe.Me>() {
            @Override
            public void onResponse(Call<BoxMe.Me> call, Response<BoxMe.Me> response) {
                if (response.isSuccessful()) {
                    callback.onDataLoaded(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(restClient.getErrorConverter(),
                            response);
                    callback.onDataNotAvailable(error);
                }
            }

            @Override
            public void onFailure(Call<BoxMe.Me> call, Throwable t) {
                callback.onDataNotAvailable(new FailureError());
            }
        });
    }

    /**
     * Sends a multipart profile update through the legacy API. name, description and isPrivate
     * each become a text part, and a portrait part is added only when a file is given. Result and
     * error routing match registerWithEmailAndPassword.
     */
    @Override
    public void updateUser(String token, String name, String description, boolean isPrivate,
                           File portraitImage, final LoadDataCallback<BoxMe.Me> callback) {

        // MultipartBody.FORM is the multipart/form-data media type, used here as the content type
        // of each plain text part.
        RequestBody nameRequest = RequestBody.create(MultipartBody.FORM, name);
        RequestBody descriptionRequest = RequestBody.create(MultipartBody.FORM, description);
        // Boolean.toString yields the literal "true" or "false", so the server receives the flag
        // as text, unlike registerWithEmailAndPassword, which takes it already as a String.
        RequestBody isPrivateRequest = RequestBody.create(MultipartBody.FORM, Boolean.toString
                (isPrivate));

        // Stays null when no portrait file is given, and that null is what updateUser then
        // receives for the image part.
        MultipartBody.Part portraitImagePart = null;
        if (portraitImage != null) {
            // Labelled image/jpeg. OkHttp reads the file's bytes when the request body is written,
            // not here, so the file must stay in place until the enqueued call has sent it.
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), portraitImage);
            // The form field is portrait_image and the filename is the last path segment. For
            // example, a file at /cache/p1.jpg is sent with the name p1.jpg.
            portraitImagePart = MultipartBody.Part.createFormData("portrait_image", portraitImage
                    .getName(), fileBody);
        }

        // The token goes first, followed by the parts in the order name, description, isPrivate,
        // portrait.
        Call<BoxMe.Me> call = restClient.getTeldelioLegacyAPI().updateUser(token,
                nameRequest, descriptionRequest, isPrivateRequest, portraitImagePart);
        call.enqueue(new Callback<BoxMe.Me>() {
            @Override
            public void onResponse(Call<BoxMe.Me> call, Response<BoxMe.Me> response) {
                if (response.isSuccessful()) {
                    callback.onDataLoaded(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(restClient.getErrorConverter(),
                            response);
                    callback.onDataNotAvailable(error);
                }
            }

            @Override
            public void onFailure(Call<BoxMe.Me> call, Throwable t) {
                callback.onDataNotAvailable(new FailureError());
            }
        });
    }

    /**
     * Asks the legacy API to start a password reset for an email. With Call<Void> the body can
     * only be null, so success is signalled by onDataLoaded(null). Errors follow the parsed
     * APIError and FailureError pattern.
     */
    @Override
    public void resetPassword(String email, final LoadDataCallback<Void> callback) {
        Call<Void> call = restClient.getTeldelioLegacyAPI().resetPassword(email);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onDataLoaded(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(restClient.getErrorConverter(),
                            response);
                    callback.onDataNotAvailable(error);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onDataNotAvailable(new FailureError());
            }
        });
    }

    /**
     * Marks a site as wished for through the legacy API using the given token. The int id is sent
     * as its decimal string, so 42 becomes "42". The returned Active goes to onDataLoaded.
     */
    @Override
    public void addWish(String token, int siteId, final LoadDataCallback<Active> callback) {
        Call<Active> call = restClient.getTeldelioLegacyAPI().addWish(token,
                Integer.toString(siteId));
        call.enqueue(new Callback<Active>() {
            @Override
            public void onResponse(Call<Active> call, Response<Active> response) {
                if (response.isSuccessful()) {
                    callback.onDataLoaded(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(restClient.getErrorConverter(),
                            response);
                    callback.onDataNotAvailable(error);
                }
            }

            @Override
            public void onFailure(Call<Active> call, Throwable t) {
                callback.onDataNotAvailable(new FailureError());
            }
        });
    }

    /**
     * Inverse of addWish, with the same token and siteId conversion and the same callback routing.
     * The response again carries an Active object.
     */
    @Override
    public void removeWish(String token, int siteId, final LoadDataCallback<Active> callback) {
        Call<Active> call = restClient.getTeldelioLegacyAPI().removeWish(token,
                Integer.toString(siteId));
        call.enqueue(new Callback<Active>() {
            @Override
            public void onResponse(Call<Active> call, Response<Active> response) {
                if (response.isSuccessful()) {
                    callback.onDataLoaded(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(restClient.getErrorConverter(),
                            response);
                    callback.onDataNotAvailable(error);
                }
            }

            @Override
            public void onFailure(Call<Active> call, Throwable t) {
                callback.onDataNotAvailable(new FailureError());
            }
        });
    }

    /**
     * Records a visit to a site through the legacy API. Apart from the endpoint it is identical to
     * addWish, including the string conversion of siteId and the FailureError on transport
     * failure.
     */
    @Override
    public void addVisit(String token, int siteId, final LoadDataCallback<Active> callback) {
        Call<Active> call = restClient.getTeldelioLegacyAPI().addVisit(token,
                Integer.toString(siteId));
        call.enqueue(new Callback<Active>() {
            @Override
            public void onResponse(Call<Active> call, Response<Active> response) {
                if (response.isSuccessful()) {
                    callback.onDataLoaded(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(restClient.getErrorConverter(),
                            response);
                    callback.onDataNotAvailable(error);
                }
            }

            @Override
            public void onFailure(Call<Active> call, Throwable t) {
                callback.onDataNotAvailable(new FailureError());
            }
        });
    }

    /**
     * Undoes addVisit with the same request shape and callback routing.
     */
    @Override
    public void removeVisit(String token, int siteId, final LoadDataCallback<Active> callback) {
        Call<Active> call = restClient.getTeldelioLegacyAPI().removeVisit(token,
                Integer.toString(siteId));
        call.enqueue(new Callback<Active>() {
            @Override
            public void onResponse(Call<Active> call, Response<Active> response) {
                if (response.isSuccessful()) {
                    callback.onDataLoaded(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(restClient.getErrorConverter(),
                            response);
                    callback.onDataNotAvailable(error);
                }
            }

            @Override
            public void onFailure(Call<Active> call, Throwable t) {
                callback.onDataNotAvailable(new FailureError());
            }
        });
    }

    /**
     * Posts comment text for a site through the legacy API. The endpoint returns no body, so
     * success is signalled by onDataLoaded(null), as in resetPassword.
     */
    @Override
    public void addComment(String token, int siteId, String comment, final LoadDataCallback<Void> callback) {
        Call<Void> call = restClient.getTeldelioLegacyAPI().addComment(token,
                Integer.toString(siteId), comment);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onDataLoaded(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(restClient.getErrorConverter(),
                            response);
                    callback.onDataNotAvailable(error);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onDataNotAvailable(new FailureError());
            }
        });
    }

    /**
     * Watch toggle for a site through the legacy API. Unlike addWish and addVisit it reports
     * through RemoteTaskCallback. Its transport failure becomes a FailureError rather than the
     * IOError used by the main-API RemoteTaskCallback methods such as loadExtendedSite, so callers
     * checking the error type must expect both.
     */
    @Override
    public void addWatch(String token, int siteId, final RemoteTaskCallback<Active> callback) {
        // siteId is converted to a string here as well, e.g. 7 becomes "7".
        Call<Active> call = restClient.getTeldelioLegacyAPI().addWatch(token, Integer.toString
                (siteId));
        call.enqueue(new Callback<Active>() {
            @Override
            public void onResponse(Call<Active> call, Response<Active> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(restClient.getErrorConverter(),
                            response);
                    callback.onFailure(error);
                }
            }

            @Override
            public void onFailure(Call<Active> call, Throwable t) {
                callback.onFailure(new FailureError());
            }
        });
    }

    /**
     * Counterpart of addWatch, with the same argument conversion and FailureError routing.
     */
    @Override
    public void removeWatch(String token, int siteId, final RemoteTaskCallback<Active> callback) {
        Call<Active> call = restClient.getTeldelioLegacyAPI().removeWatch(token, Integer
                .toString(siteId));
        call.enqueue(new Callback<Active>() {
            @Override
            public void onResponse(Call<Active> call, Response<Active> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(restClient.getErrorConverter(),
                            response);
                    callback.onFailure(error);
                }
            }

            @Override
            public void onFailure(Call<Active> call, Throwable t) {
                callback.onFailure(new FailureError());
            }
        });
    }

    /**
     * Loads a user profile by id through the legacy API without a token. The result goes to
     * onSuccess, an error status sends the parsed APIError to onFailure, and a transport failure
     * sends a new FailureError to onFailure.
     */
    @Override
    public void loadUser(int userId, final RemoteTaskCallback<BoxMe.Me> callback) {
        Call<BoxMe.Me> call = restClient.getTeldelioLegacyAPI().users(userId);
        call.enqueue(new Callback<BoxMe.Me>() {
            @Override
            public void onResponse(Call<BoxMe.Me> call, Response<BoxMe.Me> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(restClient.getErrorConverter(),
                            response);
                    callback.onFailure(error);
                }
            }

            @Override
            public void onFailure(Call<BoxMe.Me> call, Throwable t) {
                callback.onFailure(new FailureError());
            }
        });
    }

    /**
     * Like loadUser, but it sends the auth token together with the user id through the legacy
     * API's me endpoint.
     */
    @Override
    public void loadMe(String authToken, int userId, final RemoteTaskCallback<BoxMe.Me>
            callback) {
        Call<BoxMe.Me> call = restClient.getTeldelioLegacyAPI().me(authToken, userId);
        call.enqueue(new Callback<BoxMe.Me>() {
            @Override
            public void onResponse(Call<BoxMe.Me> call, Response<BoxMe.Me> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(restClient.getErrorConverter(),
                            response);
                    callback.onFailure(error);
                }
            }

            @Override
            public void onFailure(Call<BoxMe.Me> call, Throwable t) {
                callback.onFailure(new FailureError());
            }
        });
    }

    /**
     * Loads followings from the main API for the given token. Routing matches loadExtendedSite,
     * including a new IOError on transport failure.
     */
    @Override
    public void loadFollowings(String token, final RemoteTaskCallback<BoxFollowings> callback) {
        Call<BoxFollowings> call = restClient.getTeldelioAPI().followings(token);
        call.enqueue(new Callback<BoxFollowings>() {
            @Override
            public void onResponse(Call<BoxFollowings> call, Response<BoxFollowings> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(ErrorUtils.parseError(restClient.getErrorConverter(),
                            response));
                }
            }

            @Override
            public void onFailure(Call<BoxFollowings> call, Throwable t) {
                callback.onFailure(new IOError());
            }
        });
    }

    /**
     * Sends a FollowingRequest and yields the single BoxFollowings.Following returned by the
     * server rather than a whole BoxFollowings.
     */
    @Override
    public void addFollowing(String token, FollowingRequest following,
                             final RemoteTaskCallback<BoxFollowings.Following> callback) {
        Call<BoxFollowings.Following> call = restClient.getTeldelioAPI().addFollowing(token,
                following);
        call.enqueue(new Callback<BoxFollowings.Following>() {
            @Override
            public void onResponse(Call<BoxFollowings.Following> call, Response<BoxFollowings
                    .Following> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(ErrorUtils.parseError(restClient.getErrorConverter(),
                            response));
                }
            }

            @Override
            public void onFailure(Call<BoxFollowings.Following> call, Throwable t) {
                callback.onFailure(new IOError());
            }
        });
    }

    /**
     * Deletes a following by id. Passing response.body() of a Call<Void> hands onSuccess null, the
     * same value removeList passes explicitly.
     */
    @Override
    public void removeFollowing(String token, int followingId, final RemoteTaskCallback<Void> callback) {
        Call<Void> call = restClient.getTeldelioAPI().removeFollowing(token,
                followingId);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(ErrorUtils.parseError(restClient.getErrorConverter(),
                            response));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onFailure(new IOError());
            }
        });
    }

    /**
     * Loads followings through the followingsAll endpoint. Callback routing is the same, but the
     * result type is GetFollowingsV2Response, so it is not interchangeable with the BoxFollowings
     * from loadFollowings.
     */
    @Override
    public void loadFollowingsV2(String token, final RemoteTaskCallback<GetFollowingsV2Response> callback) {
        Call<GetFollowingsV2Response> call = restClient.getTeldelioAPI().followingsAll(token);
        call.enqueue(new Callback<GetFollowingsV2Response>() {
            @Override
            public void onResponse(Call<GetFollowingsV2Response> call, Response<GetFollowingsV2Response> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(ErrorUtils.parseError(restClient.getErrorConverter(), response));
                }
            }

            @Override
            public void onFailure(Call<GetFollowingsV2Response> call, Throwable t) {
                callback.onFailure(new IOError());
            }
        });
    }

    /**
     * Adds a following using the FollowingV2Request and FollowingV2Response pair. It is routed
     * like addFollowing, with a parsed APIError or a new IOError on failure.
     */
    @Override
    public void addFollowingV2(String token, FollowingV2Request followingV2Request, final RemoteTaskCallback<FollowingV2Response> callback) {
        Call<FollowingV2Response> call = restClient.getTeldelioAPI().addFollowingV2(token, followingV2Request);
        call.enqueue(new Callback<FollowingV2Response>() {
            @Override
            public void onResponse(Call<FollowingV2Response> call, Response<FollowingV2Response> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(ErrorUtils.parseError(restClient.getErrorConverter(), response));
                }
            }

            @Override
            public void onFailure(Call<FollowingV2Response> call, Throwable t) {
                callback.onFailure(new IOError());
            }
        });
    }

    /**
     * Synchronous: it blocks the calling thread in execute. It returns the response body for a 2xx
     * status, and null for an error status or an IOException.
     */
    @Override
    public TripVisitResponse addTripVisit(String token, int userId, TripVisitRequest tripVisitRequest) {
        // Takes the token, the user id and the request body in that order.
        Call<TripVisitResponse> call = restClient.getTeldelioAPI().addTripVisit(token, userId,
                tripVisitRequest);
        TripVisitResponse tripVisitResponse = null;
        try {
            Response<TripVisitResponse> response = call.execute();
            if (response.isSuccessful()) {
                tripVisitResponse = response.body();
            }
        } catch (IOException e) {
        }
        return tripVisitResponse;
    }

    /**
     * Synchronous delete that reduces the outcome to a boolean. The result is true only for a 2xx
     * status, while an error status and an IOException both give false. Exceptions other than
     * IOException are not caught and reach the caller.
     */
    @Override
    public boolean removeTripVisit(String token, int userId, int tripVisitId) {
        Call<Void> call = restClient.getTeldelioAPI().removeTripVisit(token, userId, tripVisitId);

        try {
            Response<Void> response = call.execute();
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same synchronous pattern as addTripVisit, applied to list visits. It returns the
     * ListVisitResponse on a 2xx status and null otherwise.
     */
    @Override
    public ListVisitResponse addListVisit(String token, int userId, ListVisitRequest listVisitRequest) {
        Call<ListVisitResponse> call = restClient.getTeldelioAPI().addListVisit(token, userId, listVisitRequest);
        ListVisitResponse listVisitResponse = null;
        try {
            Response<ListVisitResponse> response = call.execute();
            if (response.isSuccessful()) {
                listVisitResponse = response.body();
            }
        } catch (IOException e) {
        }
        return listVisitResponse;
    }

    /**
     * Same boolean contract as removeTripVisit: true only for a 2xx status, false for an error
     * status or an IOException.
     */
    @Override
    public boolean removeListVisit(String token, int userId, int listVisitId) {
        Call<Void> call = restClient.getTeldelioAPI().removeListVisit(token, userId, listVisitId);

        try {
            Response<Void> response = call.execute();
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Synchronously creates a report and returns only the id taken from the CreateReportResponse.
     * It returns null for an error status or an IOException.
     */
    @Override
    public String createReport(String token, ReportRequest reportRequest) {
        Call<CreateReportResponse> call = restClient.getTeldelioAPI().createReport(token,
                reportRequest);
        String reportTransactionId = null;
        try {
            Response<CreateReportResponse> response = call.execute();
            if (response.isSuccessful()) {
                // The id is read from the body of any 2xx response. The rest of
                // CreateReportResponse is discarded.
                reportTransactionId = response.body().getId();
            }
        } catch (IOException e) {
        }
        return reportTransactionId;
    }

    @Override
    public CreateImageResponse createImage(String token, String transactionId, File imageFile) {
        // A null imageFile returns null before any request is built, so no call is made.
        if (imageFile != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
            MultipartBody.Part fileMultipart = MultipartBody.Part.createFormData("report_image[file]",
                    imageFile.getName(), fileBody);
            // Takes the token, the transaction id and the file part in that order.
            Call<CreateImageResponse> call = restClient.getTeldelioAPI().createImage(token,
                    transactionId, fileMultipart);
            try {
                Response<CreateImageResponse> response = call.execute();
                // Unlike the other synchronous methods, the body is returned without checking
                // isSuccessful. Retrofit leaves body() null for a non-2xx status, so an error
                // status also yields null here, as does an IOException.
                return response.body();
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Loads one list by id from the main API's userLists endpoint without a token. Routing matches
     * loadExtendedSite.
     */
    @Override
    public void loadList(int listId, final RemoteTaskCallback<NkList> callback) {
        Call<NkList> call = restClient.getTeldelioAPI().userLists(listId);
        call.enqueue(new Callback<NkList>() {
            @Override
            public void onResponse(Call<NkList> call, Response<NkList> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(ErrorUtils.parseError(restClient.getErrorConverter(),
                            response));
                }
            }

            @Override
            public void onFailure(Call<NkList> call, Throwable t) {
                callback.onFailure(new IOError());
            }
        });
    }

    /**
     * Loads the lists for the given token through mineLists and delivers the whole List<NkList> to
     * onSuccess.
     */
    @Override
    public void loadLists(String token, final RemoteTaskCallback<List<NkList>> callback) {
        Call<List<NkList>> call = restClient.getTeldelioAPI().mineLists(token);
        call.enqueue(new Callback<List<NkList>>() {
            @Override
            public void onResponse(Call<List<NkList>> call, Response<List<NkList>> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(ErrorUtils.parseError(restClient.getErrorConverter(),
                            response));
                }
            }

            @Override
            public void onFailure(Call<List<NkList>> call, Throwable t) {
                callback.onFailure(new IOError());
            }
        });
    }

    /**
     * Creates a list from a CreateListRequest and yields the NkList the server returns. Errors
     * follow the parsed APIError and IOError pattern.
     */
    @Override
    public void createList(String token, CreateListRequest createListRequest,
                           final RemoteTaskCallback<NkList> callback) {
        Call<NkList> call = restClient.getTeldelioAPI().createList(token, createListRequest);
        call.enqueue(new Callback<NkList>() {
            @Override
            public void onResponse(Call<NkList> call, Response<NkList> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(ErrorUtils.parseError(restClient.getErrorConverter(),
                            response));
                }
            }

            @Override
            public void onFailure(Call<NkList> call, Throwable t) {
                callback.onFailure(new IOError());
            }
        });
    }

    /**
     * Deletes a list by id from the main API.
     */
    @Override
    public void removeList(String token, int listId, final RemoteTaskCallback<Void> callback) {
        Call<Void> call = restClient.getTeldelioAPI().removeList(token, listId);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // Success is signalled by an explicit onSuccess(null), which is the only value
                    // a Void callback can carry.
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(ErrorUtils.parseError(restClient.getErrorConverter(),
                            response));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onFailure(new IOError());
            }
        });
    }

    /**
     * Creates a listing from a CreateListingRequest and unwraps the response, so the callback gets
     * the NkListing and not the CreateListingResponse.
     */
    @Override
    public void createListing(String token, CreateListingRequest createListingRequest,
                              final RemoteTaskCallback<NkListing> callback) {
        Call<CreateListingResponse> call = restClient.getTeldelioAPI().createListing(token,
                createListingRequest);
        call.enqueue(new Callback<CreateListingResponse>() {
            @Override
            public void onResponse(Call<CreateListingResponse> call, Response<CreateListingResponse> response) {
                if (response.isSuccessful()) {
                    // getListing is called on the body of any 2xx response. The wrapper object
                    // itself is not passed on.
                    callback.onSuccess(response.body().getListing());
                } else {
                    callback.onFailure(ErrorUtils.parseError(restClient.getErrorConverter(),
                            response));
                }
            }

            @Override
            public void onFailure(Call<CreateListingResponse> call, Throwable t) {
                callback.onFailure(new IOError());
            }
        });
    }

    /**
     * Deletes a listing by id, with the same explicit onSuccess(null) on a 2xx status and the same
     * IOError routing as removeList.
     */
    @Override
    public void removeListing(String token, int listingId, final RemoteTaskCallback<Void> callback) {
        Call<Void> call = restClient.getTeldelioAPI().removeListing(token, listingId);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(ErrorUtils.parseError(restClient.getErrorConverter(),
                            response));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onFailure(new IOError());
            }
        });
    }

}
