package se.teldelio.android;

import android.app.Application;
import android.content.Context;

import androidx.annotation.StringRes;

/**
 * The app's global state: the app context for the code that has no other.
 * Its static getString/getColor cannot live on a Context subclass (Context's own are final),
 * so the Application named in the manifest is the nested {@link App}.
 */
public final class GlobalState {

    private static Context context;

    private GlobalState() {
    }

    /** The Application: hands its context to GlobalState. */
    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            context = getApplicationContext();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }
}
