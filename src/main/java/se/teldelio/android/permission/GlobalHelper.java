/*
 * Static checks of the app's runtime permissions and of airplane mode. Each permission check
 * compares checkSelfPermission with PERMISSION_GRANTED, so a permission that was denied and one
 * never asked for both give false.
 */
package se.teldelio.android.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class GlobalHelper {

    private GlobalHelper() {
    }

    public static boolean accessFineLocationGranted(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean readExternalStorageGranted(Context context) {
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean writeExternalStorageGranted(Context context) {
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Reads the global airplane-mode setting; a missing value counts as 0, which means off.
     */
    public static boolean airPlaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
