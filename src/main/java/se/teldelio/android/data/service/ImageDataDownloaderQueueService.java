/*
 * Queues the main images of one guide's sites for download and then starts
 * ImageDataDownloaderService to fetch them. The static startService puts the guide id into an
 * intent and passes it to the base service with the downloading text. On the worker thread,
 * onHandleIntent clears the guide's earlier batch and creates per-guide folders. It then turns
 * each site row that has a usable main image into a request record, and writes the number of
 * stored requests as the batch status. The download service is started after every intent,
 * including one that carries no guide id.
 */
package se.teldelio.android.data.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.io.File;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.SerializerUtils;

public class ImageDataDownloaderQueueService extends BaseIntentService {

    /**
     * Relative directory names are used inside each request's destination path; ImageDownloadTask
     * resolves that path against the app's files directory.
     */
    private static final String HIGH_IMAGE_DIRECTORY =
            GlobalState.getImgsHighDirName();
    private static final String LOW_IMAGE_DIRECTORY =
            GlobalState.getImgsLowDirName();

    /**
     * Absolute folders under the app's files directory, created in the constructor so that
     * makeDirs can add per-guide subfolders under them.
     */
    private final File dirHigh = new File(
            GlobalState.getContext().getFilesDir(),
            GlobalState.getImgsHighDirName());

    private final File dirLow = new File(
            GlobalState.getContext().getFilesDir(),
            GlobalState.getImgsLowDirName());

    private ImageDataDownloaderDatabase db;
    private LocalTeldelioDataSource localTeldelioDataSource;

    /**
     * The id travels as "EXTRA_GUIDE_ID"; onHandleIntent treats -1 as no guide and then only
     * starts the downloader.
     */
    public static void startService(Context context,
                                    int id,
                                    boolean inForeground) {
        Intent intent = new Intent(context, ImageDataDownloaderQueueService.class);
        intent.putExtra("EXTRA_GUIDE_ID", id);

        BaseIntentService.startService(
                context,
                intent,
                inForeground,
                context.getString(R.string.offline_activity_downloading_text)
        );
    }

    /**
     * A constructor is required, and must call the super <code>IntentService(String)</code>
     * constructor with a name for the worker thread.
     */
    public ImageDataDownloaderQueueService() {
        super("ImageDataDownloaderQueueService");
        if (!dirHigh.exists()) {
            dirHigh.mkdir();
        }
        if (!dirLow.exists()) {
            dirLow.mkdir();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // The database and data source are fetched again for every intent, not kept across
        // instances.
        db = ImageDataDownloaderDatabase.getInstance(this);
        localTeldelioDataSource =
                Injection.provideTeldelioRepository(this)
                        .getLocalTeldelioDataSource();

        // If a guide has been selected, try to download images.
        final int guideId = intent.getIntExtra("EXTRA_GUIDE_ID", -1);

        if (guideId != -1) {
            final int size;
            // The guide's earlier batch is cleared first, so the status written below counts only
            // the requests added in this run.
            db.deleteBatch(guideId);
            // The folders must exist before any download, because the FileOutputStream in
            // ImageDownloadTask does not create missing parent folders.
            makeDirs(guideId);
            size = enqueueImageDataBatch(guideId);
            db.updateStatus(new ImageDataDownloaderDatabase.Status(guideId, size));
        }
        // This runs even when no guide id was given, so requests left in the table from earlier
        // runs still get processed.
        ImageDataDownloaderService.startService(this, true);
    }

    /**
     * Creates "<high>/<guideId>" and "<low>/<guideId>". For example, guide 42 gives the folders
     * "42" under each image directory.
     */
    private void makeDirs(final int guideId) {
        File dirGuide = new File(this.dirHigh, "" + guideId);
        if (!dirGuide.exists()) {
            dirGuide.mkdir();
        }
        dirGuide = new File(this.dirLow, "" + guideId);
        if (!dirGuide.exists()) {
            dirGuide.mkdir();
        }
    }

    /**
     * Walks the guide's site rows and returns how many requests the database accepted. That count
     * becomes the batch's starting remaining count, which ImageDownloadTask decrements.
     */
    private int enqueueImageDataBatch(final int guideId) {
        final Cursor cursor = localTeldelioDataSource.getSites(guideId);
        try {
            int cnt = 0;
            while (cursor.moveToNext()) {
                final BaseSite.Image img = SerializerUtils.deserializeImage(
                        cursor.getString(cursor.getColumnIndex("main_image")));
                // Rows with a NullImage or an empty imgix id are skipped, because the id becomes
                // the file name.
                if (!(img instanceof BaseSite.NullImage) && !img.getImgixId().isEmpty()) {
                    final String src =
                            ImgixUtils.generateDecoratedImgixUrl(img.getImgixUrl());
                    // Only the high directory is targeted. For guide 42 and image id "abc", the
                    // path is "<high>/42/abc".
                    final String fileDst =
                            HIGH_IMAGE_DIRECTORY + File.separator + guideId +
                                    File.separator + img.getImgixId();
                    final long id = db.addRequest(
                            guideId,
                            src,
                            fileDst);
                    // A return of -1 is not counted, so the status total matches the rows actually
                    // stored.
                    if (id != -1L) {
                        cnt++;
                    }
                }
            }
            return cnt;
        } finally {
            // The cursor is closed even if deserializing a row throws.
            cursor.close();
        }
    }
}
