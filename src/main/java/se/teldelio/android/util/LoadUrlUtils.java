package se.teldelio.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LoadUrlUtils {

    private LoadUrlUtils() {
    }

    /**
     * Opens the url in this app when one of its screens takes it (its deep links).
     *
     * @return whether the app took the url
     */
    public static boolean handleUrl(Context context, String url) {
        // Limited to this package, so only the app's own activities can match; other apps that
        // view the url are not asked.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /** Opens the url in the app that views it, such as a browser. */
    public static void loadUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When no app can view the url nothing happens, rather than startActivity throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
