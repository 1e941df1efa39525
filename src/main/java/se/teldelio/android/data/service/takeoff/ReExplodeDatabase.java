/*
 * Replaces the app's database files with fresh copies from the zip bundled in the assets, whether
 * or not a database is already present. execute deletes existing files with the database prefix,
 * copies the zipped asset into the JVM temp directory, and extracts it into the app's databases
 * directory. Every step runs on each call. Any failure yields an unsuccessful, fatal Result.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import se.teldelio.android.data.local.Config;
import se.teldelio.android.util.Stopwatch;

public class ReExplodeDatabase extends TakeOffTask {

    private static final String TAG = ReExplodeDatabase.class.getSimpleName();

    private String databasePath;
    private AssetManager assetManager;

    public ReExplodeDatabase(Context context) {
        super(context);
        // The app's private data directory plus "databases", which serves as both the deletion and
        // the extraction target.
        databasePath = context.getApplicationInfo().dataDir + File.separator + "databases";
        assetManager = context.getAssets();
    }

    @Override
    public TakeOffTask.Result execute() {
        // Deletion happens before the restore, so if the restore fails the old files are already
        // gone.
        deleteDatabases();
        boolean dbCreatedSuccessfully = restoreDatabase();

        // Fatal is always the inverse of success here, so a failed restore is flagged fatal.
        return new Result(dbCreatedSuccessfully,
                !dbCreatedSuccessfully,
                TAG + (dbCreatedSuccessfully ? " OK" : " NOT OK"));
    }

    private boolean restoreDatabase() {
        createDirs();
        new Stopwatch();
        // Extraction runs only if the copy to temp succeeded; either failure makes the restore
        // return false.
        boolean result = fromAssetsToTemp();
        if (result) {
            result = extractFromTemp();
        }

        if (result) {
            Log.d(TAG, "restoreDatabase successful!");
        } else {
            Log.d(TAG, "restoreDatabase failed!");
        }

        return result;
    }

    private void createDirs() {
        File file = new File(databasePath + File.separator);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    private boolean fromAssetsToTemp() {
        // Falls back to the working directory "." when the temp directory property is not set.
        String tempDir = System.getProperty("java.io.tmpdir", ".");
        boolean result = false;

        try {
            InputStream is = assetManager.open("databases" + File.separator + Config.getInstance().getFullName() + ".zip");
            OutputStream os = new FileOutputStream(tempDir + File.separator + Config.getInstance().getFullName() + ".zip");

            int r;
            // Copies in 8192-byte chunks until read returns no more bytes.
            byte[] buf = new byte[0x2000];

            while ((r = is.read(buf)) > 0) {
                os.write(buf, 0, r);
            }

            os.flush();
            os.close();
            is.close();

            result = true;
        } catch (IOException e) {
            Log.d(TAG, e.toString());
        }

        if (result) {
            Log.d(TAG, "fromAssetsToTemp successful!");
        } else {
            Log.d(TAG, "fromAssetsToTemp failed!");
        }

        return result;
    }

    private boolean extractFromTemp() {
        String tempDir = System.getProperty("java.io.tmpdir", ".");
        boolean result = false;

        try {
            // Opens the zip that fromAssetsToTemp wrote, so both methods must build the same temp
            // path and name.
            ZipFile zipFile = new ZipFile(tempDir + File.separator + Config.getInstance().getFullName() + ".zip");
            zipFile.extractAll(databasePath);
            result = true;
        } catch (ZipException e) {
            Log.d(TAG, e.toString());
        }

        if (result) {
            Log.d(TAG, "extractFromTemp successful!");
        } else {
            Log.d(TAG, "extractFromTemp failed!");
        }

        return result;
    }

    private void deleteDatabases() {
        // delete old database files if any
        File file = new File(databasePath + File.separator);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                // Deletes only files whose names start with "nk_database"; other files in the
                // directory are kept.
                return s.startsWith("nk_database");
            }
        });

        for (File dbFile : files) {
            if (dbFile.delete()) {
                Log.d(TAG, "deleteDatabases: " + dbFile.getName());
            }
        }
    }
}
