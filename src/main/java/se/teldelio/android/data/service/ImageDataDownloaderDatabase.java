/*
 * Stores the offline image queue in its own SQLite database. Each image has a request row with
 * source, destination and retry count, and each batch has a status row holding its total and the
 * count still remaining. The methods let a caller list pending requests, delete finished ones,
 * count retries and decrement a batch's remaining count, and getStatusInt turns a status row into
 * the three-state value kept per guide. Every public method is synchronized on the single
 * instance, so work on the shared connection happens one call at a time.
 */
package se.teldelio.android.data.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of a guide's offline images: one download request per image and, per guide (batch),
 * a status with the total number of images and the number still to download.
 */
public class ImageDataDownloaderDatabase {

    private static ImageDataDownloaderDatabase instance;
    private final SQLiteDatabase db;

    /**
     * One shared instance built from the application context; synchronized so that the database is
     * opened only once.
     */
    public static synchronized ImageDataDownloaderDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDataDownloaderDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private ImageDataDownloaderDatabase(final Context context) {
        this.db = new DbHelper(context).getWritableDatabase();
    }

    /**
     * @return 0 if the guide's images are not downloaded, 1 while downloading, 2 when all are done
     */
    public synchronized int getStatusInt(int batchId) {
        // Worked example: no status row gives 0, total 10 with remaining 3 gives 1, and remaining
        // 0 gives 2.
        Status status = getStatus(batchId);
        if (status == null) {
            return 0;
        }
        return status.getRemaining() > 0 ? 1 : 2;
    }

    public synchronized Status getStatus(int batchId) {
        try (Cursor cursor = db.query("status", new String[]{"batch_id", "total", "remaining"},
                "batch_id = ?", args(batchId), null, null, null)) {
            // Null when the batch has no status row, which getStatusInt reads as not downloaded.
            return cursor.moveToFirst() ? new Status(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)) : null;
        }
    }

    public synchronized void updateStatus(Status status) {
        ContentValues values = new ContentValues();
        values.put("batch_id", status.getBatchId());
        values.put("total", status.getTotal());
        values.put("remaining", status.getRemaining());
        // batch_id is the primary key, so a second call for the same batch replaces the whole row,
        // resetting total and remaining rather than adding to them.
        db.insertWithOnConflict("status", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void decRemainingFromStatus(int batchId) {
        // Done in SQL so the value is read and written in one statement; the remaining > 0 guard
        // stops it at zero, e.g. remaining 1 goes to 0 and a further call changes nothing. A batch
        // without a status row is left as it is.
        db.execSQL("UPDATE status SET remaining = remaining - 1 WHERE batch_id = ? AND remaining > 0",
                new Object[]{batchId});
    }

    /**
     * Removes the guide's requests and status.
     */
    public synchronized void deleteBatch(int batchId) {
        // Both tables are cleared for the batch, so neither requests nor a status row are left
        // behind for it.
        db.delete("request", "batch_id = ?", args(batchId));
        db.delete("status", "batch_id = ?", args(batchId));
    }

    /**
     * @return the id of the new request, -1 on failure
     */
    public synchronized long addRequest(int batchId, String src, String dst) {
        ContentValues values = new ContentValues();
        values.put("batch_id", batchId);
        values.put("src", src);
        values.put("dst", dst);
        // Every new request starts with no retries.
        values.put("retry_count", 0);
        return db.insert("request", null, values);
    }

    public synchronized boolean hasRequest() {
        return DatabaseUtils.queryNumEntries(db, "request") > 0;
    }

    public synchronized List<Request> allRequests() {
        List<Request> requests = new ArrayList<>();
        try (Cursor cursor = db.query("request", new String[]{"_id", "batch_id", "src", "dst", "retry_count"},
                null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                requests.add(new Request(cursor.getLong(0), cursor.getInt(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4)));
            }
        }
        return requests;
    }

    public synchronized void deleteRequest(Request request) {
        db.delete("request", "_id = ?", new String[]{Long.toString(request.getId())});
    }

    public synchronized void incRetryCountFromRequest(Request request) {
        // Both the stored count and the in-memory request are incremented, so the caller's object
        // matches the row without reloading.
        db.execSQL("UPDATE request SET retry_count = retry_count + 1 WHERE _id = ?", new Object[]{request.getId()});
        request.retryCount++;
    }

    private static String[] args(int id) {
        return new String[]{Integer.toString(id)};
    }

    public static class Status {

        private final int batchId;
        private final int total;
        private final int remaining;

        /**
         * A new batch: all of its images remain.
         */
        public Status(int batchId, int total) {
            // remaining starts equal to total, so getStatusInt reads a new batch as 1
            // (downloading) when total is above zero and as 2 when total is zero.
            this(batchId, total, total);
        }

        private Status(int batchId, int total, int remaining) {
            this.batchId = batchId;
            this.total = total;
            this.remaining = remaining;
        }

        public int getBatchId() {
            return batchId;
        }

        public int getTotal() {
            return total;
        }

        public int getRemaining() {
            return remaining;
        }
    }

    public static class Request {

        private final long id;
        private final int batchId;
        private final String src;
        private final String dst;
        private int retryCount;
        /**
         * valid and downloaded live only in memory and are not columns, so a request read again
         * from the database starts valid and not downloaded.
         */
        private boolean valid = true;
        private boolean downloaded;

        private Request(long id, int batchId, String src, String dst, int retryCount) {
            this.id = id;
            this.batchId = batchId;
            this.src = src;
            this.dst = dst;
            this.retryCount = retryCount;
        }

        public long getId() {
            return id;
        }

        public int getBatchId() {
            return batchId;
        }

        public String getSrc() {
            return src;
        }

        /**
         * @return the file, relative to the app's files dir
         */
        public String getDst() {
            return dst;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public boolean isValid() {
            return valid;
        }

        public void setIsValid(boolean valid) {
            this.valid = valid;
        }

        public boolean isDownloaded() {
            return downloaded;
        }

        public void setDownloaded(boolean downloaded) {
            this.downloaded = downloaded;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "nk_image_data_downloader.db";
        private static final int DB_VERSION = 1;

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE request (_id INTEGER PRIMARY KEY AUTOINCREMENT, batch_id INTEGER, "
                    + "src TEXT, dst TEXT, retry_count INTEGER)");
            // One status row per batch, enforced by batch_id being the primary key.
            db.execSQL("CREATE TABLE status (batch_id INTEGER PRIMARY KEY, total INTEGER, remaining INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading drops both tables and recreates them, so any queued requests and statuses
            // are lost.
            db.execSQL("DROP TABLE IF EXISTS request");
            db.execSQL("DROP TABLE IF EXISTS status");
            onCreate(db);
        }
    }
}
