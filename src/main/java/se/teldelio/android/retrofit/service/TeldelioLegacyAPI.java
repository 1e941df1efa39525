/*
 * Declares the backend's HTTP endpoints for Retrofit, which builds the implementation; each method
 * returns a Call that runs when it is executed or enqueued. Calls made for a signed-in user send
 * the token in the header named by RestClient.AUTHORIZATION. The {site_id} and {id} placeholders
 * are filled from the Path arguments, and form or multipart fields are built from the annotated
 * parameters.
 */
package se.teldelio.android.retrofit.service;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import se.teldelio.android.retrofit.model.Active;
import se.teldelio.android.retrofit.model.BoxMe;

import static se.teldelio.android.retrofit.RestClient.AUTHORIZATION;

public interface TeldelioLegacyAPI {

    /**
     * Sign-in, sign-up, password reset, comments and devices send their values as URL-encoded form
     * fields.
     */
    @FormUrlEncoded
    @POST("users/sign_in")
    Call<BoxMe> signInWithEmailAndPassword(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("users/facebook")
    Call<BoxMe> signInWithFacebook(@Field("access_token") String token);

    @FormUrlEncoded
    @POST("users")
    Call<BoxMe.Me> registerWithEmailAndPassword(@Field("email") String email, @Field("password") String password,
                                                @Field("name") String name, @Field("is_private") String isPrivate);

    /**
     * Each text field is a named RequestBody part; the image part has no name here because a
     * MultipartBody.Part carries its own part headers.
     */
    @Multipart
    @PUT("users/me")
    Call<BoxMe.Me> updateUser(@Header(AUTHORIZATION) String token, @Part("name") RequestBody name,
                              @Part("description") RequestBody description, @Part("is_private") RequestBody isPrivate,
                              @Part MultipartBody.Part portraitImage);

    @FormUrlEncoded
    @POST("users/password")
    Call<Void> resetPassword(@Field("email") String email);

    /**
     * Wish, visit and watch each pair a POST that adds with a DELETE that removes on the same
     * path, and all six of these calls return Active.
     */
    @POST("sites/{site_id}/wish")
    Call<Active> addWish(@Header(AUTHORIZATION) String token, @Path("site_id") String siteId);

    @DELETE("sites/{site_id}/wish")
    Call<Active> removeWish(@Header(AUTHORIZATION) String token, @Path("site_id") String siteId);

    @POST("sites/{site_id}/visit")
    Call<Active> addVisit(@Header(AUTHORIZATION) String token, @Path("site_id") String siteId);

    @DELETE("sites/{site_id}/visit")
    Call<Active> removeVisit(@Header(AUTHORIZATION) String token, @Path("site_id") String siteId);

    @POST("sites/{site_id}/watch")
    Call<Active> addWatch(@Header(AUTHORIZATION) String token, @Path("site_id") String siteId);

    @DELETE("sites/{site_id}/watch")
    Call<Active> removeWatch(@Header(AUTHORIZATION) String token, @Path("site_id") String siteId);

    @FormUrlEncoded
    @POST("sites/{site_id}/comments")
    Call<Void> addComment(@Header(AUTHORIZATION) String token, @Path("site_id") String siteId,
                          @Field("body") String comment);

    /**
     * Fetching a user by id sends no token; the me variant below sends one.
     */
    @GET("users/{id}")
    Call<BoxMe.Me> users(@Path("id") int userId);

    @GET("users/{id}/me")
    Call<BoxMe.Me> me(@Header(AUTHORIZATION) String token, @Path("id") int userId);

    /**
     * authToken goes into the header, while token is a separate form field.
     */
    @FormUrlEncoded
    @POST("devices")
    Call<Void> devices(@Header(AUTHORIZATION) String authToken, @Field("token") String token,
                       @Field("platform") String platform, @Field("guide_id") String guideId);
}
