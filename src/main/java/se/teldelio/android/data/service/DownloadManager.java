/*
 * Keeps one shared pool of four threads and a list of the image download tasks that are queued or
 * running. queueUp wraps each request in a task, skips one the list already contains, and hands
 * the rest to the pool. Each task removes itself when it ends, so isQueueEmpty turns true once all
 * submitted work has finished.
 */
package se.teldelio.android.data.service;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import se.teldelio.android.GlobalState;

/**
 * Downloads the offline images, a few at a time; a request already queued is not queued again.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final ExecutorService executorService = Executors.newFixedThreadPool(4);

    private final List<ImageDownloadTask> queue = new ArrayList<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
    }

    public synchronized void queueUp(List<ImageDataDownloaderDatabase.Request> requests) {
        OfflineDataBroadcaster broadcaster = new OfflineDataBroadcaster(GlobalState.getContext());
        for (ImageDataDownloaderDatabase.Request request : requests) {
            final ImageDownloadTask task = new ImageDownloadTask(request, broadcaster);
            // Duplicates are judged by ImageDownloadTask's equals, which List.contains uses.
            if (queue.contains(task)) {
                continue;
            }
            queue.add(task);
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        // In finally so that a task that throws still leaves the list and the same
                        // request can be queued again.
                        remove(task);
                    }
                }
            });
        }
    }

    public synchronized boolean isQueueEmpty() {
        return queue.isEmpty();
    }

    private synchronized void remove(ImageDownloadTask task) {
        queue.remove(task);
    }
}
