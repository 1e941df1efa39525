/*
 * Converts density-independent pixels to pixels and reads the display width.
 */
package se.teldelio.android.util;

import android.content.Context;
import android.content.res.Resources;

public class MetricsUtils {

    private MetricsUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        // With density 2.625, 16 dp gives round(42.0) = 42 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
