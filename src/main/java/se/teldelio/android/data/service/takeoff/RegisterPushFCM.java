/*
 * Sends the device's push token to the backend. execute builds the repositories, stops early
 * without a network, and gets the token from Firebase by blocking on its task. It then posts the
 * token together with the user's auth token when logged in. The token is saved locally only after
 * a successful response, and no outcome is marked fatal.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;

import se.teldelio.android.Injection;
import se.teldelio.android.data.app.AppRepository;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.RestClient;

/**
 * Registers the FCM token with the backend.
 */
public class RegisterPushFCM extends TakeOffTask {

    private static final String TAG = RegisterPushFCM.class.getSimpleName();

    private MeRepository meRepository;
    private AppRepository appRepository;

    public RegisterPushFCM(Context context) {
        super(context);
    }

    @Override
    public Result execute() {
        // Both repositories are built on every run, before the network check, because
        // registerToken reads them.
        meRepository = Injection.provideMeRepository(Injection.provideTeldelioRepository(context));
        appRepository = Injection.provideAppRepository(context);

        if (!networkAvailable()) {
            return new Result(false, false, "RegisterPushFCM SKIPPED (depends on network)");
        }

        String token = getToken();
        // A failed or interrupted token fetch ends here as a non-fatal error.
        if (token == null) {
            return new Result(false, false, "RegisterPushFCM ERROR (token = null)");
        }

        boolean isError = !registerToken(token);
        return new Result(!isError, false, "RegisterPushFCM " + (isError ? "ERROR" : "OK"));
    }

    private String getToken() {
        String token = null;

        Task task = FirebaseInstanceId.getInstance().getInstanceId();
        try {
            // Tasks.await throws when called on the main thread, so execute has to run on a
            // background thread.
            Tasks.await(task);
            token = ((InstanceIdResult) task.getResult()).getToken();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "FCM Registration Token: " + token);

        return token;
    }

    private boolean registerToken(String token) {
        // A logged-out user still registers, with a null auth token, rather than being skipped.
        String authToken = meRepository.isLoggedIn() ? meRepository.getMe().getAuthenticationToken() : null;

        boolean successful = false;
        Call<Void> repoCall = RestClient.getInstance().getTeldelioLegacyAPI().devices(authToken, token, "android", Integer.toString(58));

        try {
            // A non-successful response or an IOException leaves successful false, and the saved
            // push token is left unchanged.
            successful = repoCall.execute().isSuccessful();
            if (successful) {
                appRepository.savePushToken(token);
            }
        } catch (IOException ex) {
            // Catch exception and do nothing special
        }

        return successful;
    }
}
