/*
 * Turns a failed Retrofit response into an APIError.
 */
package se.teldelio.android.retrofit;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import se.teldelio.android.retrofit.model.error.APIError;

public class ErrorUtils {

    private ErrorUtils() {
    }

    public static APIError parseError(Converter<ResponseBody, APIError> converter, Response<?> response) {
        // The server's error body is used when it converts to an error that has a message. If
        // conversion throws or gives no message, the result is built from the HTTP status code and
        // reason phrase.
        try {
            APIError error = converter.convert(response.errorBody());
            if (error != null && error.toString() != null) {
                return error;
            }
        } catch (Exception ignored) {
        }
        return new APIError(response.code(), response.message());
    }
}
