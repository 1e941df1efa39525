/*
 * Hands every stored image request to DownloadManager, then stops itself once that manager's queue
 * is empty. Each start command re-reads the request table, queues all of it, and restarts a check
 * that runs once a second on a single scheduled thread. When a check sees an empty queue, it
 * leaves the foreground and stops the service. onDestroy cancels the check and shuts the executor
 * down; after that, no new check can be scheduled.
 */
package se.teldelio.android.data.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;

public class ImageDataDownloaderService extends BaseService {

    /**
     * A single thread means two queue checks never run at the same time.
     */
    private final ScheduledExecutorService executorService =
            Executors.newSingleThreadScheduledExecutor();

    /**
     * Handle of the current periodic check; it is replaced on every start command.
     */
    private ScheduledFuture<?> scheduledFuture;
    private ImageDataDownloaderDatabase db;

    private File dirHigh;
    private File dirLow;

    public static void startService(Context context,
                                    boolean inForeground) {
        Intent intent = new Intent(context, ImageDataDownloaderService.class);

        BaseService.startService(
                context,
                intent,
                inForeground,
                context.getString(R.string.offline_activity_downloading_text)
        );
    }

    @Override
    public void onCreate() {
        // Creates the image directories when the service is built, so download destinations have a
        // parent folder.
        dirHigh = new File(
                GlobalState.getContext().getFilesDir(),
                GlobalState.getImgsHighDirName()
        );
        if (!dirHigh.exists()) {
            dirHigh.mkdir();
        }
        dirLow = new File(
                GlobalState.getContext().getFilesDir(),
                GlobalState.getImgsLowDirName()
        );
        if (!dirLow.exists()) {
            dirLow.mkdir();
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Service callbacks run on the main thread, so the database reads in onHandleIntent run
        // there too.
        onHandleIntent(intent);
        // The system will not restart this service if it is killed; the queue service starts it
        // again on the next request.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check is cancelled before the executor shuts down, so no further queue check starts
        // after destruction.
        stopUpdate();
        executorService.shutdown();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        db = ImageDataDownloaderDatabase.getInstance(this);
        if (db.hasRequest()) {
            List<ImageDataDownloaderDatabase.Request> requests =
                    db.allRequests();
            DownloadManager.getInstance().queueUp(requests);
        }
        // Rescheduled even when the table is empty, so the service still stops itself after the
        // first check finds nothing queued.
        scheduleUpdate();
    }

    private void scheduleUpdate() {
        // Any earlier check is cancelled first, so repeated start commands leave only one periodic
        // check running.
        stopUpdate();
        if (!executorService.isShutdown()) {
            // The first check runs after 1 s, then every 1 s. cancel(false) lets a check that is
            // already running finish.
            scheduledFuture = executorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (DownloadManager.getInstance().isQueueEmpty()) {
                        // Removes the foreground notification before stopping the service.
                        ImageDataDownloaderService.this.stopForeground(true);
                        ImageDataDownloaderService.this.stopSelf();
                    }
                }
            }, 1000, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopUpdate() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
    }
}
