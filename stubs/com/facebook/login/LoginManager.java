// Stand-in for the Facebook SDK's LoginManager (Facebook login needs Facebook's app or servers): a login hands the
// fragment an activity result, as the SDK's login activity does, and its CallbackManager reports it to the registered
// callback: a cancel unless a test has set the outcome of the next login with setNextResult or setNextError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {

    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginResult nextResult;
    private FacebookException nextError;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                LoginResult result = nextResult;
                FacebookException error = nextError;
                nextResult = null;
                nextError = null;
                if (error != null) {
                    callback.onError(error);
                } else if (result != null && resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(result);
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    /**
     * permissions are ignored here, unlike the SDK, which asks Facebook for them.
     */
    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        // Chosen at call time, so a result set after this call still arrives with RESULT_CANCELED
        // and reports a cancel.
        final int resultCode = nextResult != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // data is always null, unlike the SDK's login activity, which returns result data.
                fragment.onActivityResult(LOGIN_REQUEST_CODE, resultCode, null);
            }
        });
    }

    public void setNextResult(LoginResult result) {
        nextResult = result;
    }

    public void setNextError(FacebookException error) {
        nextError = error;
    }
}
