/*
 * Declares the v2 endpoints of the app's server, used through RestClient. Public reads identify
 * the app with an X-Application header, and incremental reads take updated_since. User actions
 * instead pass the user's token in the Authorization header. Deletes return Call<Void>, so only
 * the status code tells the outcome.
 */
package se.teldelio.android.retrofit.service;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import se.teldelio.android.retrofit.model.BoxFollowings;
import se.teldelio.android.retrofit.model.Content;
import se.teldelio.android.retrofit.model.CreateImageResponse;
import se.teldelio.android.retrofit.model.CreateListRequest;
import se.teldelio.android.retrofit.model.CreateListingRequest;
import se.teldelio.android.retrofit.model.CreateListingResponse;
import se.teldelio.android.retrofit.model.CreateReportResponse;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.ExtendedSitesResponse;
import se.teldelio.android.retrofit.model.FollowingRequest;
import se.teldelio.android.retrofit.model.FollowingV2Request;
import se.teldelio.android.retrofit.model.FollowingV2Response;
import se.teldelio.android.retrofit.model.GetFollowingsV2Response;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.ListVisitRequest;
import se.teldelio.android.retrofit.model.ListVisitResponse;
import se.teldelio.android.retrofit.model.ListsResponse;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.ReportRequest;
import se.teldelio.android.retrofit.model.TripVisitRequest;
import se.teldelio.android.retrofit.model.TripVisitResponse;
import se.teldelio.android.retrofit.model.TripsResponse;

import static se.teldelio.android.retrofit.RestClient.AUTHORIZATION;
import static se.teldelio.android.retrofit.RestClient.X_APPLICATION;

public interface TeldelioAPI {

    @GET("sites/{id}")
    Call<ExtendedSite> siteExtended(@Path("id") int siteId);

    /**
     * X_APPLICATION and AUTHORIZATION are RestClient's header-name constants. The value is passed
     * on each call, and Retrofit leaves out a header whose value is null.
     */
    @GET("guides")
    Call<List<Guide>> guides(@Header(X_APPLICATION) String xApplication);

    @GET("guides/{id}")
    Call<Guide> guide(@Header(X_APPLICATION) String xApplication, @Path("id") int guideId);

    /**
     * updated_since is sent as a query parameter, so passing null leaves it out and asks without
     * that filter.
     */
    @GET("content")
    Call<Content> content(@Header(X_APPLICATION) String xApplication, @Query("updated_since") String updatedSince);

    /**
     * limit is a primitive and is always sent. offset, guide_id and site_ids are objects, and
     * Retrofit omits each one passed as null. One call can therefore page with limit and offset,
     * and optionally filter by guide or by site ids given in one string.
     */
    @GET("sites")
    Call<ExtendedSitesResponse> sites(@Header(X_APPLICATION) String xApplication,
                                      @Query("updated_since") String updatedSince,
                                      @Query("limit") int limit,
                                      @Query("offset") Integer offset,
                                      @Query("guide_id") Integer guideId,
                                      @Query("site_ids") String siteIds);

    @GET("lists")
    Call<ListsResponse> publicLists(@Header(X_APPLICATION) String xApplication, @Query("updated_since") String updatedSince);

    @GET("trips")
    Call<TripsResponse> publicTrips(@Header(X_APPLICATION) String xApplication, @Query("updated_since") String updatedSince);

    /**
     * There are two pairs of following endpoints with different types: these two use
     * BoxFollowings, while followingsAll and addFollowingV2 use the V2 request and response types.
     */
    @GET("followings")
    Call<BoxFollowings> followings(@Header(AUTHORIZATION) String token);

    @POST("followings")
    Call<BoxFollowings.Following> addFollowing(@Header(AUTHORIZATION) String token, @Body FollowingRequest following);

    @DELETE("followings/{id}")
    Call<Void> removeFollowing(@Header(AUTHORIZATION) String token, @Path("id") int followingId);

    @GET("followings/all")
    Call<GetFollowingsV2Response> followingsAll(@Header(AUTHORIZATION) String token);

    @POST("followings/v2")
    Call<FollowingV2Response> addFollowingV2(@Header(AUTHORIZATION) String token, @Body FollowingV2Request request);

    /**
     * Trip and list visits are nested under their trip or list, so removing one needs both the
     * parent id and the visit id.
     */
    @POST("trips/{trip_id}/trip_visits")
    Call<TripVisitResponse> addTripVisit(@Header(AUTHORIZATION) String token, @Path("trip_id") int tripId,
                                         @Body TripVisitRequest request);

    @DELETE("trips/{trip_id}/trip_visits/{id}")
    Call<Void> removeTripVisit(@Header(AUTHORIZATION) String token, @Path("trip_id") int tripId,
                               @Path("id") int tripVisitId);

    @POST("lists/{list_id}/list_visits")
    Call<ListVisitResponse> addListVisit(@Header(AUTHORIZATION) String token, @Path("list_id") int listId,
                                         @Body ListVisitRequest request);

    @DELETE("lists/{list_id}/list_visits/{id}")
    Call<Void> removeListVisit(@Header(AUTHORIZATION) String token, @Path("list_id") int listId,
                               @Path("id") int listVisitId);

    @POST("reports")
    Call<CreateReportResponse> createReport(@Header(AUTHORIZATION) String token, @Body ReportRequest report);

    /**
     * Multipart upload of one image part to a report. Its id path parameter is a String, unlike
     * the int ids elsewhere.
     */
    @Multipart
    @POST("reports/{id}/report_images")
    Call<CreateImageResponse> createImage(@Header(AUTHORIZATION) String token, @Path("id") String transactionId,
                                          @Part MultipartBody.Part file);

    /**
     * Reads one list without a token, unlike mineLists, which returns the lists tied to the token.
     */
    @GET("lists/{id}")
    Call<NkList> userLists(@Path("id") int listId);

    @GET("lists/mine")
    Call<List<NkList>> mineLists(@Header(AUTHORIZATION) String token);

    @POST("lists")
    Call<NkList> createList(@Header(AUTHORIZATION) String token, @Body CreateListRequest request);

    /**
     * A PUT that uses the same request body type as createList.
     */
    @PUT("lists/{id}")
    Call<NkList> updateList(@Header(AUTHORIZATION) String token, @Path("id") int listId,
                            @Body CreateListRequest request);

    @DELETE("lists/{id}")
    Call<Void> removeList(@Header(AUTHORIZATION) String token, @Path("id") int listId);

    @POST("listings")
    Call<CreateListingResponse> createListing(@Header(AUTHORIZATION) String token, @Body CreateListingRequest request);

    @DELETE("listings/{id}")
    Call<Void> removeListing(@Header(AUTHORIZATION) String token, @Path("id") int listingId);
}
