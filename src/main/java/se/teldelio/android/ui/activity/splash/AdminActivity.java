/*
 * Builds a language-specific copy of the app's base database and packs it into a zip file, driven
 * from four buttons. Each button sets the global Config and the REST language value for its
 * language, deletes the previous database files and starts AdminService. The service reports back
 * through a local broadcast, and handleIntent then stops the spinner and, on success, zips the new
 * database next to it. Progress and file operations are written as lines into a text view.
 */
package se.teldelio.android.ui.activity.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepositoryImpl;
import se.teldelio.android.data.local.Config;
import se.teldelio.android.data.local.LocalTeldelioDataSourceImpl;
import se.teldelio.android.data.offline.OfflineRepositoryImpl;
import se.teldelio.android.data.service.AdminService;
import se.teldelio.android.retrofit.RestClient;

public class AdminActivity extends AppCompatActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy, both times on the
     * LocalBroadcastManager of the application context.
     */
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver receiver;

    private TextView textView;
    private ProgressBar progressBar1;

    /**
     * Directory holding the database files: the app data directory plus databases, which is where
     * Android places SQLite databases by default. Every path in zip and cleanup is built from it.
     */
    private String databasePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);

        databasePath = getApplicationInfo().dataDir + File.separator + "databases";

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleIntent(intent);
            }
        };

        localBroadcastManager = LocalBroadcastManager.getInstance(GlobalState.getContext());
        // Registering here, before any button can start AdminService, lets the result broadcast
        // reach this activity.
        localBroadcastManager.registerReceiver(receiver, addActions(new IntentFilter()));

        textView = findViewById(R.id.textView);

        progressBar1 = findViewById(R.id.progressBar1);

        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                buildSwedishDatabase();
            }
        });

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                buildEnglishDatabase();
            }
        });

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                buildGermanDatabase();
            }
        });

        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                buildPolishDatabase();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without this, the LocalBroadcastManager would keep a reference to the receiver and,
        // through it, to this destroyed activity.
        localBroadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Both actions lead to the same handling in handleIntent.
     */
    private IntentFilter addActions(IntentFilter filter) {

        filter.addAction("se.teldelio.android.ACTION_UPDATE_BASE_DATA");
        filter.addAction("se.teldelio.android.ACTION_ADMIN");

        return filter;
    }

    private void handleIntent(Intent intent) {

        String action = intent.getAction();

        switch (action) {

            case "se.teldelio.android.ACTION_UPDATE_BASE_DATA":
            case "se.teldelio.android.ACTION_ADMIN":

                // A missing result extra defaults to 1 and so counts as failure. For example, an
                // intent with ACTION_RESULT 0 zips the database, while one with 2 or with no extra
                // only logs the failure.
                int result = intent.getIntExtra("se.teldelio.android.ACTION_RESULT", 1);

                /* A result of 0 means success */
                onActionUpdateBaseData(result == 0);

                break;
        }
    }

    /**
     * Ends the indeterminate spinner in both cases; only a successful run is zipped.
     */
    private void onActionUpdateBaseData(boolean success) {

        progressBar1.setIndeterminate(false);

        if (success) {

            log("update base data service finished :success");

            /* Zip database when done */
            zip();

        } else {

            log("update base data service finished :failure");
        }
    }

    /**
     * Prepares the Swedish build: clears the three repository singletons, sets Config to
     * nk_database/.db with the current DB_VERSION and language sv, and sets the REST language
     * value. It then deletes the database, -shm, -wal, zip and offline files and starts
     * AdminService.
     */
    private void buildSwedishDatabase() {

        /* Indeterminate mode */
        progressBar1.setIndeterminate(true);

        /* Referesh repo impl */
        TeldelioRepositoryImpl.clearInstance();
        LocalTeldelioDataSourceImpl.clearInstance();
        OfflineRepositoryImpl.clearInstance();

        // Config must be set before the log and cleanup below, since both take file names from
        // Config.getInstance().getFullName(); otherwise the files would be named after the
        // previous Config.
        Config.setInstance(
                "nk_database",
                ".db",
                Config.DB_VERSION,
                "sv"
        );

        RestClient.X_LANGUAGE_VALUE = "sv";

        log("---------------------------");
        log("create " + Config.getInstance().getFullName() + " task");

        // Every flag is true, so any leftover database, its -shm and -wal journal files, the old
        // zip and nk_offline.db are removed before the service writes a new database.
        cleanup(true, true, true, true, true);

        log("update base data service...");

        startService(AdminService.makeIntent(GlobalState.getContext()));
    }

    /**
     * Same sequence as buildSwedishDatabase, with language en.
     */
    private void buildEnglishDatabase() {

        /* Indeterminate mode */
        progressBar1.setIndeterminate(true);

        /* Referesh repo impl */
        TeldelioRepositoryImpl.clearInstance();
        LocalTeldelioDataSourceImpl.clearInstance();
        OfflineRepositoryImpl.clearInstance();

        Config.setInstance(
                "nk_database",
                ".db",
                Config.DB_VERSION,
                "en"
        );

        RestClient.X_LANGUAGE_VALUE = "en";

        log("---------------------------");
        log("create " + Config.getInstance().getFullName() + " task");

        cleanup(true, true, true, true, true);

        log("update base data service...");

        startService(AdminService.makeIntent(GlobalState.getContext()));
    }

    /**
     * Same sequence as buildSwedishDatabase, with language de.
     */
    private void buildGermanDatabase() {

        /* Indeterminate mode */
        progressBar1.setIndeterminate(true);

        /* Referesh repo impl */
        TeldelioRepositoryImpl.clearInstance();
        LocalTeldelioDataSourceImpl.clearInstance();
        OfflineRepositoryImpl.clearInstance();

        Config.setInstance(
                "nk_database",
                ".db",
                Config.DB_VERSION,
                "de"
        );

        RestClient.X_LANGUAGE_VALUE = "de";

        log("---------------------------");
        log("create " + Config.getInstance().getFullName() + " task");

        cleanup(true, true, true, true, true);

        log("update base data service...");

        startService(AdminService.makeIntent(GlobalState.getContext()));
    }

    /**
     * Same sequence as buildSwedishDatabase, with language pl.
     */
    private void buildPolishDatabase() {

        /* Indeterminate mode */
        progressBar1.setIndeterminate(true);

        /* Referesh repo impl */
        TeldelioRepositoryImpl.clearInstance();
        LocalTeldelioDataSourceImpl.clearInstance();
        OfflineRepositoryImpl.clearInstance();

        Config.setInstance(
                "nk_database",
                ".db",
                Config.DB_VERSION,
                "pl"
        );

        RestClient.X_LANGUAGE_VALUE = "pl";

        log("---------------------------");
        log("create " + Config.getInstance().getFullName() + " task");

        cleanup(true, true, true, true, true);

        log("update base data service...");

        startService(AdminService.makeIntent(GlobalState.getContext()));
    }

    private void logTempDirectory() {

        String tmpdir = System.getProperty("java.io.tmpdir", ".");

        log(tmpdir);
    }

    /**
     * Appends the line to whatever the text view already shows, so output accumulates across
     * builds.
     */
    private void log(String str) {

        textView.setText(textView.getText() + str + "\n");
    }

    /**
     * Compresses the database file named by the current Config into a sibling file with the same
     * name plus .zip, using deflate at normal level. A ZipException is written to the log instead
     * of being thrown.
     */
    private void zip() {

        ZipFile zipFile;
        String destinationPath;
        ZipParameters parameters;

        try {

            zipFile = new ZipFile(databasePath + File.separator + Config.getInstance().getFullName() + ".zip");

            destinationPath = databasePath + File.separator + Config.getInstance().getFullName();

            parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

            // addFile stores the single database file; the -shm and -wal files are not added.
            zipFile.addFile(new File(destinationPath), parameters);

            log("zipping...");

            /* Cleanup */
            cleanup(false, false, false, false, false);

            log("---------------------------");

        } catch (ZipException e) {
            log(e.toString());
        }
    }

    /**
     * Deletes, per flag, the database file, its -shm and -wal files and its zip, all named from
     * the current Config, plus the fixed nk_offline.db. A file is logged only when it existed and
     * File.delete returned true, so missing files and failed deletes pass silently.
     */
    private void cleanup(boolean deleteDatabase, boolean deleteShm, boolean deleteWal, boolean deleteZip,
            boolean deleteOffline) {

        File file;

        log("cleanup...");

        /* Delete database file */
        if (deleteDatabase) {
            // For Config full name N, the four candidate paths are databasePath/N, N-shm, N-wal
            // and N.zip.
            file = new File(databasePath + File.separator + Config.getInstance().getFullName());

            if (file.exists()) {
                if (file.delete()) {
                    log(file.getName() + " deleted");
                }
            }
        }

        /* Delete shm file */
        if (deleteShm) {
            file = new File(databasePath + File.separator + Config.getInstance().getFullName() + "-shm");

            if (file.exists()) {

                if (file.delete()) {

                    log(file.getName() + " deleted");
                }
            }
        }

        /* Delete wal file */
        if (deleteWal) {
            file = new File(databasePath + File.separator + Config.getInstance().getFullName() + "-wal");

            if (file.exists()) {

                if (file.delete()) {

                    log(file.getName() + " deleted");
                }
            }
        }

        /* Delete zip file */
        if (deleteZip) {
            file = new File(databasePath + File.separator + Config.getInstance().getFullName() + ".zip");

            if (file.exists()) {
                if (file.delete()) {
                    log (file.getName() + " deleted");
                }
            }
        }

        /* Offline database */
        if (deleteOffline) {
            // Unlike the other files, this name does not depend on Config, so every language build
            // removes the same offline database.
            file = new File(databasePath + File.separator + "nk_offline.db");

            if (file.exists()) {

                if (file.delete()) {

                    log("nk_offline.db deleted");
                }
            }
        }
    }
}
