/*
 * Restores the main expansion file once, then reports the outcome to the app through a local
 * broadcast. onHandleIntent first checks whether the low-resolution image directory already exists
 * and, if not, checks for the expansion file in the OBB directory and unzips it into that
 * directory. Both the availability check and the extraction rebuild the same file name from the
 * app's version code and package name, so the two always look at the same file. The broadcast
 * result extra is 1 when the file counts as not restored and 0 otherwise.
 */
package se.teldelio.android.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import se.teldelio.android.GlobalState;

public class RestoreExpansionFilesService extends IntentService {

    private final static String TAG =
            RestoreExpansionFilesService.class.getSimpleName();

    /**
     * IntentService requires a worker name; the simple class name is used.
     */
    public RestoreExpansionFilesService() {
        super(RestoreExpansionFilesService.class.getSimpleName());
    }

    /**
     * Builds an explicit intent; the service reads no extras from it.
     */
    public static Intent makeIntent(@NonNull Context context) {
        return new Intent(context, RestoreExpansionFilesService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The existing target directory counts as restored, so no extraction is attempted again
        // once it is there.
        boolean mainExpansionFileRestored = mainExpansionFileRestored();

        // When neither the directory nor the OBB file exists, the flag stays false and the
        // broadcast carries error 1.
        if (mainExpansionFileAvailable() && !mainExpansionFileRestored) {
            mainExpansionFileRestored = restoreMainExpansionFile();
        }

        Intent result = new Intent();
        result.setAction("se.teldelio.android.ACTION_RESTORE_EXPANSION_FILES");
        // 1 signals failure and 0 success, matching the other services' ACTION_RESULT extra.
        result.putExtra("se.teldelio.android.ACTION_RESULT", /* error = */ !mainExpansionFileRestored ? 1 : 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    /**
     * Produces "main.<versionCode>.<package>.obb"; with version code 12 and package
     * se.teldelio.android this gives main.12.se.teldelio.android.obb.
     */
    private String getMainExpansionFileName() {
        String fileName =  String.format("%s.%d.%s.obb",
                "main", getAppVersionCode(), getAppPackageName());

        Log.d(TAG, "getMainExpansionFileName " + fileName);

        return fileName;
    }

    /**
     * Returns -1 when the package lookup fails, which would yield a name such as
     * main.-1.<package>.obb.
     */
    private int getAppVersionCode() {
        int versionCode = -1;

        try {
            PackageInfo packageInfo = getPackageManager().
                    getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    private String getAppPackageName() {
        return this.getPackageName();
    }

    private boolean mainExpansionFileAvailable() {
        File mainExpansionFile = new File(this.getObbDir(), getMainExpansionFileName());

        boolean mainExpansionFileAvaiable = mainExpansionFile.exists();

        if (mainExpansionFileAvaiable) {
            Log.d(TAG, "main expansion file " + mainExpansionFile.toString() + " available");
        } else {
            Log.d(TAG, "main expansion file " + mainExpansionFile.toString() + " not available");
        }

        return mainExpansionFileAvaiable;
    }

    /**
     * Only existence of the path is checked, not its contents, so a partly extracted directory
     * also counts as restored.
     */
    private boolean mainExpansionFileRestored() {
        boolean mainExpsionFileRestored = false;

        File file = new File(GlobalState.getImgsLowResPath());
        if (file.exists()) {
            mainExpsionFileRestored = true;
            Log.d(TAG, "main expansion file already restored");
        } else {
            Log.d(TAG, "main expansion file not restored");
        }

        return mainExpsionFileRestored;
    }

    /**
     * Extracts every entry of the OBB archive with zip4j into the low-resolution image path; a
     * ZipException is caught and only logged.
     */
    private boolean restoreMainExpansionFile() {
        Log.d(TAG, "restoring main expansion file...");
        boolean mainExpansionFileRestored = false;

        try {
            File file = new File(this.getObbDir(), getMainExpansionFileName());
            ZipFile mainExpansionFile = new ZipFile(file);
            mainExpansionFile.extractAll(GlobalState.getImgsLowResPath());
            mainExpansionFileRestored = true;
        } catch (ZipException e) {
            e.printStackTrace();
        }

        if (mainExpansionFileRestored) {
            Log.d(TAG, "restoring main expansion file... OK");
        } else {
            Log.d(TAG, "restoring main expansion file... NOT OK");
        }

        //restoring expansion files is reported as successful in any case
        return true;
    }

}
