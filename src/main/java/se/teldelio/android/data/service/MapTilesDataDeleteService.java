/*
 * Deletes map tiles one status row at a time on its own handler thread. Each start command posts a
 * start message. The handler then picks a map_tile row in the download error, unpack error or
 * pending delete state, runs MapTilesDeleteTask on it, and posts itself again one second later.
 * When no such row is left, it removes pending messages and stops the service. onDestroy stops
 * polling and quits the thread.
 */
package se.teldelio.android.data.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import se.teldelio.android.R;

public class MapTilesDataDeleteService extends BaseService {

    /**
     * The thread and handler are built in onCreate, before any start command posts to them.
     */
    private HandlerThread handlerThread;
    private DeleterServiceHandler handler;

    public static void startService(Context context,
                                    boolean inForeground) {
        Intent intent = new Intent(context, MapTilesDataDeleteService.class);

        BaseService.startService(
                context,
                intent,
                inForeground,
                context.getString(R.string.offline_activity_downloading_text)
        );
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        handlerThread = new HandlerThread("MapTilesDataDeleteServiceHandlerThread");
        handlerThread.start();
        handler = new DeleterServiceHandler(handlerThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onHandleIntent(intent);
        // The system will not restart this service if it is killed; the queue service starts it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        stopSelf();
        super.onDestroy();
        // Polling is stopped before the looper quits, so no start message stays queued.
        handler.stopPolling();
        handlerThread.quit();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        handler.startPolling();
    }

    /**
     * Runs on the background looper, so database and file work stays off the main thread.
     */
    private class DeleterServiceHandler extends Handler {

        private static final int MSG_START = 1;

        private StatusDataDownloaderDatabase statusDb;
        /**
         * Delay in milliseconds between two deletions.
         */
        static final long SAMPLE_TIME = 1000;

        public DeleterServiceHandler(Looper looper) {
            super(looper);
            statusDb = StatusDataDownloaderDatabase.getInstance(
                    getApplicationContext());
        }

        /**
         * Returns one map_tile row in any of the three deletable states, or null when there is
         * none.
         */
        private StatusDataDownloaderDatabase.StatusItem next() {
            return statusDb.query(
                    "SELECT * FROM status" +
                            " WHERE data0 = 'map_tile' AND (" +
                            "data1" +
                            " = 'pending_download_error' OR " +
                            "data1" +
                            " = 'pending_unpack_error' OR " +
                            "data1" +
                            " = 'pending_delete');");
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    final StatusDataDownloaderDatabase.StatusItem statusItem = next();
                    if (statusItem != null) {

                        // The task runs inline on this thread and removes the row it deletes, so
                        // the next query moves on to another row.
                        new MapTilesDeleteTask(
                                statusItem.getUuid(),
                                new DataBroadcaster(getApplicationContext())
                        )
                                .run();
                        // The loop continues only while rows remain; a null result ends it below.
                        sendEmptyMessageDelayed(MSG_START, SAMPLE_TIME);
                    } else {
                        stopPolling();
                    }
                    break;
                default:
                    // Only MSG_START is ever posted, so any other message is an error.
                    throw new IllegalArgumentException("Unknown what=" + msg.what);
            }
        }

        public void startPolling() {
            sendEmptyMessage(MSG_START);
        }

        /**
         * Clears any queued start message and stops the enclosing service.
         */
        public void stopPolling() {
            removeMessages(MSG_START);
            stopSelf();
        }
    }
}
