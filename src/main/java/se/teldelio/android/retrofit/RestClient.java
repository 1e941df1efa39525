/*
 * Builds the app's Retrofit services once and hands them out. Calls to the app's server go through
 * one OkHttp interceptor, which adds an X-Language header and, when the settings choose a custom
 * base URL, sends the call to that server instead. Callbacks of enqueued calls run on the main
 * thread. Google Maps calls use a plain OkHttpClient. errorConverter turns error bodies into
 * APIError for ErrorUtils.
 */
package se.teldelio.android.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.data.app.AppRepository;
import se.teldelio.android.locale.LocaleHelper;
import se.teldelio.android.retrofit.model.error.APIError;
import se.teldelio.android.retrofit.moshi.OpeningHourAdapter;
import se.teldelio.android.retrofit.service.DownloadAPI;
import se.teldelio.android.retrofit.service.GeofenceAPI;
import se.teldelio.android.retrofit.service.GoogleMapsAPI;
import se.teldelio.android.retrofit.service.TeldelioAPI;
import se.teldelio.android.retrofit.service.TeldelioLegacyAPI;

public class RestClient {

    public static final String AUTHORIZATION = "Authorization";
    public static final String X_APPLICATION = "X-Application";
    /**
     * When set, this language goes into every intercepted request in place of the one LocaleHelper
     * works out. It is read on each request, so a change takes effect on the next call.
     */
    public static String X_LANGUAGE_VALUE;

    /** AppRepository.getBaseUrlChoice(): 0 is the production server, 1 the custom base URL. */
    public static final int CUSTOM_BASE_URL_CHOICE = 1;
    private static final String BASE_URL = "https://api.teldelio.example/";
    private static final String GOOGLE_MAPS_URL = "https://maps.googleapis.com/";

    private static RestClient instance;

    private final TeldelioAPI teldelioAPI;
    private final TeldelioLegacyAPI teldelioLegacyAPI;
    private final GoogleMapsAPI googleMapsAPI;
    private final DownloadAPI downloadAPI;
    private final GeofenceAPI geofenceAPI;
    private final Converter<ResponseBody, APIError> errorConverter;

    public static RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    private RestClient() {
        Moshi moshi = new Moshi.Builder().add(new OpeningHourAdapter()).build();
        // Rewrites the URL just before sending, so a changed base-URL setting needs no rebuilt
        // client.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            String language = X_LANGUAGE_VALUE != null ? X_LANGUAGE_VALUE
                    : LocaleHelper.getString(GlobalState.getContext());
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(withBaseUrl(request.url()))
                    .header("X-Language", language).build());
        }).build();
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Scalars is added before Moshi, so String results such as downloadString are taken as
        // plain text and not parsed as JSON.
        Retrofit.Builder builder = new Retrofit.Builder().callbackExecutor(mainThread::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi));
        Retrofit api = builder.client(client).baseUrl(BASE_URL + "api/v2/").build();
        teldelioAPI = api.create(TeldelioAPI.class);
        geofenceAPI = api.create(GeofenceAPI.class);
        downloadAPI = api.create(DownloadAPI.class);
        // The builder is reused and still holds the intercepted client, so v1 calls get the same
        // header and base-URL handling; only the base URL changes.
        teldelioLegacyAPI = builder.baseUrl(BASE_URL + "api/v1/").build().create(TeldelioLegacyAPI.class);
        // Swapping in a new OkHttpClient is why Maps calls skip the interceptor. This must stay
        // after the v1 service, or that one would lose the interceptor too.
        googleMapsAPI = builder.client(new OkHttpClient()).baseUrl(GOOGLE_MAPS_URL).build()
                .create(GoogleMapsAPI.class);
        // Taken from the v2 Retrofit, where Scalars declines APIError and Moshi parses it.
        errorConverter = api.responseBodyConverter(APIError.class, new Annotation[0]);
    }

    /** The url on the server that the base-URL setting names: scheme, host and port replaced, path kept. */
    public static String withBaseUrl(String url) {
        return withBaseUrl(HttpUrl.get(url)).toString();
    }

    /**
     * Only scheme, host and port are swapped. For example, with a custom base on http port 8080,
     * an https request keeps its path and query but goes to that host over http on 8080.
     * HttpUrl.get throws IllegalArgumentException when the saved custom URL is malformed.
     */
    private static HttpUrl withBaseUrl(HttpUrl url) {
        AppRepository settings = Injection.provideAppRepository(GlobalState.getContext());
        if (settings.getBaseUrlChoice() != CUSTOM_BASE_URL_CHOICE) {
            return url;
        }
        HttpUrl base = HttpUrl.get(settings.getCustomBaseUrl());
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public TeldelioAPI getTeldelioAPI() {
        return teldelioAPI;
    }

    public TeldelioLegacyAPI getTeldelioLegacyAPI() {
        return teldelioLegacyAPI;
    }

    public GoogleMapsAPI getGoogleMapsAPI() {
        return googleMapsAPI;
    }

    public DownloadAPI getDownloadAPI() {
        return downloadAPI;
    }

    public GeofenceAPI getGeofenceAPI() {
        return geofenceAPI;
    }

    public Converter<ResponseBody, APIError> getErrorConverter() {
        return errorConverter;
    }
}
