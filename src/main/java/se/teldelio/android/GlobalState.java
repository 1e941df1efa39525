package se.teldelio.android;

import android.app.Application;
import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import io.realm.Realm;

import java.io.File;

import se.teldelio.android.data.app.BundleRepository;
import se.teldelio.android.data.local.Config;
import se.teldelio.android.locale.LocaleHelper;

/**
 * The app's global state: the app context for the code that has no other.
 * Its static getString/getColor cannot live on a Context subclass (Context's own are final),
 * so the Application named in the manifest is the nested {@link App}.
 */
public final class GlobalState {

    /**
     * Null until App.onCreate runs. Before then getContext returns null and every other getter
     * that reads it throws NullPointerException.
     */
    private static Context context;

    private static String resourcesPath;

    private GlobalState() {
    }

    /** The Application: hands its context to GlobalState. */
    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // Set before the calls below, so any code they reach can already read GlobalState.
            context = getApplicationContext();
            Realm.init(context);
            // The language LocaleHelper reports for the context is kept in Config.DB_LANGUAGE, and
            // that same value is then applied as the locale.
            Config.DB_LANGUAGE = LocaleHelper.getString(context);
            LocaleHelper.setNewLocale(context, Config.DB_LANGUAGE);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /** The placeholder of content images. */
    @DrawableRes
    public static int getDefaultDrawable() {
        return R.drawable.img_default_activity;
    }

    public static String getCachePath() {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getTilesPath() {
        return context.getFilesDir().getAbsolutePath() + File.separator + "tiles";
    }

    public static String getImgsHighDirName() {
        return "imgs_high";
    }

    public static String getImgsLowDirName() {
        return "imgs_low";
    }

    /**
     * Built from getImgsHighDirName, so the directory name and the full path cannot disagree; the
     * low-res path follows the same rule.
     */
    public static String getImgsHighResPath() {
        return context.getFilesDir().getAbsolutePath() + File.separator + getImgsHighDirName();
    }

    public static String getImgsLowResPath() {
        return context.getFilesDir().getAbsolutePath() + File.separator + getImgsLowDirName();
    }

    public static String getResourcesPath() {
        // Fetched from BundleRepository on first use and kept. A null answer is asked for again on
        // the next call, and setResourcesPath replaces whatever is stored.
        if (resourcesPath == null) {
            resourcesPath = BundleRepository.getInstance().getResourcesPath();
        }
        return resourcesPath;
    }

    public static void setResourcesPath(String path) {
        resourcesPath = path;
    }
}
