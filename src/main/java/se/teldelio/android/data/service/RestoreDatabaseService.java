/*
 * Installs the bundled database when it is missing. If the file named by Config's full name is
 * absent from the app's databases directory, files there starting with "nk_database" are deleted,
 * the zipped copy is copied from assets to the JVM temp directory, and it is extracted into the
 * databases directory. The outcome goes out on the restore broadcast, and an existing database
 * counts as success. databasePath is set at the start of onHandleIntent and read by every helper,
 * so the helpers must run after it.
 */
package se.teldelio.android.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import se.teldelio.android.data.local.Config;

public class RestoreDatabaseService extends IntentService{
    private static final String TAG = RestoreDatabaseService.class.getSimpleName();

    private String databasePath;

    public RestoreDatabaseService() {
        super("RestoreDatabaseService");
    }

    public static Intent makeIntent(Context context) {
        return new Intent(context, RestoreDatabaseService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean action_success = false;

        // The databases folder under the app's data directory, where Android stores SQLite
        // databases by default.
        databasePath =  getApplicationInfo().dataDir + File.separator + "databases";

        if(!databaseExists()){
            deleteDatabases();
            action_success = restoreDatabase();
        }else{
            action_success = true;
        }

        Intent result = new Intent();
        result.setAction("se.teldelio.android.ACTION_RESTORE_DB");
        // The code is the reverse of the boolean: 0 for success, 1 for failure.
        result.putExtra("se.teldelio.android.ACTION_RESULT", action_success? 0 : 1);

        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    private boolean databaseExists(){
        boolean exists;

        File target = new File(databasePath + File.separator + Config.getInstance().getFullName());

        Log.d(TAG, "Target = " + target.getName());

        exists = target.exists();
        return exists;
    }

    /**
     * Extraction runs only if the asset copy succeeded; createDirs ensures the target folder
     * exists first.
     */
    private boolean restoreDatabase(){
        boolean result = true;

        createDirs();

        result = fromAssetsToTemp();

        if(result){
            result = extractFromTemp();
        }

        if(result){
            Log.d(TAG, "restoreDatabase successful!");
        }else{
            Log.d(TAG, "restoreDatabase failed!");
        }

        return result;
    }

    private void createDirs(){
        File directory = new File(databasePath + File.separator);
        if(!directory.exists()) {
            directory.mkdir();
        }
    }

    private boolean fromAssetsToTemp(){
        boolean result = false;
        AssetManager am = getApplicationContext().getAssets();
        // Falls back to "." when the java.io.tmpdir property is unset.
        String tempDir = System.getProperty("java.io.tmpdir", ".");

        try{

            // The asset lives under databases/ as the database name plus ".zip"; a missing asset
            // throws IOException and the method returns false.
            String assetDatabasePath = "databases" + File.separator + Config.getInstance().getFullName() + ".zip";
            InputStream is = am.open(assetDatabasePath);

            OutputStream os = new FileOutputStream(tempDir + File.separator + Config.getInstance().getFullName() + ".zip");

            int length;
            byte[] bytes = new byte[1024];
            // Copies in 1 KB chunks until read returns no more bytes.
            while ((length = is.read(bytes)) > 0){
                os.write(bytes, 0 , length);
            }
            os.flush();
            os.close();
            is.close();

            result = true;
        }catch(IOException e){
            Log.d(TAG, e.toString());
        }

        if(result){
            Log.d(TAG, "fromAssetsToTemp successful!");
        }else{
            Log.d(TAG, "fromAssetsToTemp failed!");
        }

        return result;
    }

    private boolean extractFromTemp(){
        boolean result;

        String filePath =  System.getProperty("java.io.tmpdir", ".");

        try{

            // Rebuilds the same temp path that fromAssetsToTemp wrote to.
            ZipFile zipFile = new ZipFile(filePath + File.separator + Config.getInstance().getFullName() + ".zip");
            // Entries land under databasePath, so the archive must contain the file at the name
            // databaseExists checks.
            zipFile.extractAll(databasePath);

            result = true;
        }catch (ZipException e){
            Log.d(TAG, e.toString());
            result = false;
        }

        if(result){
            Log.d(TAG, "extractFromTemp successful!");
        }else{
            Log.d(TAG, "extractFromTemp failed!");
        }
        return result;
    }

    private void deleteDatabases(){
        File directory = new File(databasePath + File.separator);
        if(!directory.exists()) return;

        // Selects only files whose names start with "nk_database".
        File[] databaseList = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("nk_database");
            }
        });

        for (File file : databaseList){
            // A file that fails to delete is skipped; only successful deletions are logged.
            if(file.delete()){
                Log.d(TAG, "deleteDatabases: " + file.getName());
            }
        }
    }
}
