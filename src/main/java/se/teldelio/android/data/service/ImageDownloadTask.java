/*
 * Downloads one stored image request into its destination file and records the outcome. run
 * performs three steps in order. First it removes any old file and decides from the retry count
 * whether to try. Then it streams the source URL into the file. Finally it updates the request
 * table and the batch status, and broadcasts that status. A request given up because of its retry
 * count is removed and counted down exactly like a successful one.
 */
package se.teldelio.android.data.service;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import se.teldelio.android.GlobalState;
import se.teldelio.android.retrofit.RestClient;

public class ImageDownloadTask implements Runnable {

    private static final String TAG = ImageDownloadTask.class.getSimpleName();

    private final ImageDataDownloaderDatabase.Request request;
    private final OfflineDataBroadcaster broadcaster;

    public ImageDownloadTask(ImageDataDownloaderDatabase.Request request,
                             OfflineDataBroadcaster broadcaster) {
        this.request = request;
        this.broadcaster = broadcaster;
    }

    @Override
    public void run() {
        beforeDownload();
        download();
        afterDownload();
    }

    private void beforeDownload() {
        // The destination is relative and is resolved against the app's files directory, matching
        // the paths built by ImageDataDownloaderQueueService.
        final File file =
                new File(GlobalState.getContext().getFilesDir(), request.getDst());
        final boolean deleted;
        // Removing any earlier copy means a request that is skipped here leaves no old file
        // behind.
        if (file.exists()) {
            deleted = file.delete();
        } else {
            deleted = false;
        }
        // Retry counts 0 and 1 may download; from 2 on, the request is invalid. So, with the count
        // raised by one per failure, a request gets at most two attempts.
        request.setIsValid(request.getRetryCount() <= 1);
        if (deleted) {
            Log.d(TAG, "beforeDownload(" + request.getId() + ") dst: " + request.getDst() + " deleted");
        }
    }

    private void download() {
        if (!request.isValid()) {
            return;
        }
        boolean error = false;
        try {
            final File result =
                    new File(GlobalState.getContext().getFilesDir(), request.getDst());

            // The stored source is passed through RestClient.withBaseUrl before it is opened.
            final URL url = new URL(RestClient.withBaseUrl(request.getSrc()));
            final URLConnection connection = url.openConnection();
            connection.connect();
            connection.getContentLength();

            final InputStream input =
                    new BufferedInputStream(connection.getInputStream());
            // The file is truncated rather than appended to; its parent folder must already exist.
            final OutputStream output =
                    new FileOutputStream(result, false);

            // Copies in 4 KB chunks until read reports end of stream (-1).
            byte[] buffer = new byte[4096];
            int size;

            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            // Any failure, whether a bad URL, a network error or a file error, marks the attempt
            // as failed and leaves the request in place for a retry.
            error = true;
        }
        request.setDownloaded(!error);
        Log.d(TAG, "download(" + request.getId() + ") src: " + request.getSrc() + (!error ? " succeeded" : " failed"));
    }

    private void afterDownload() {
        ImageDataDownloaderDatabase db = ImageDataDownloaderDatabase.getInstance(GlobalState.getContext());
        // Example: the first run at count 0 fails and the count becomes 1; the second run at count
        // 1 fails and the count becomes 2; the third run finds the request invalid, deletes it and
        // decrements remaining.
        if (!request.isValid() || request.isDownloaded()) {
            db.deleteRequest(request);
            db.decRemainingFromStatus(request.getBatchId());
        } else {
            db.incRetryCountFromRequest(request);
        }
        // The batch status is broadcast after every attempt, whether it succeeded or failed.
        broadcaster.notifyImageDataDownloaderStatus(
                db.getStatus(request.getBatchId()));
    }

    /**
     * Two tasks are equal when their requests have the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageDownloadTask that = (ImageDownloadTask) o;

        return request.getId() == that.request.getId();

    }

    @Override
    public int hashCode() {
        return request != null ? request.hashCode() : 0;
    }
}
