/*
 * Fetches absolute URLs: downloadFile streams the body without buffering it, and downloadString
 * reads it whole as text.
 */
package se.teldelio.android.retrofit.service;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadAPI {

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @GET
    Call<String> downloadString(@Url String url);
}
