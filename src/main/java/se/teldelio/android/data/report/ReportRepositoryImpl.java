/*
 * Keeps reports waiting for upload in a private SQLite database with two tables. Report rows hold
 * the serialized ReportRequest and, once known, the backend's remote id. Image rows hold file
 * paths still to upload and point to a report through report_id. addReport writes a report and all
 * its photo paths together. The other methods let a caller read the oldest report or one by id,
 * record its remote id, remove image rows until imagesLeft is false, and delete a report with its
 * images, all on the one writable connection the singleton opens.
 */
package se.teldelio.android.data.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.data.media.Thumbnail;
import se.teldelio.android.retrofit.model.ReportRequest;
import se.teldelio.android.util.SerializerUtils;

/**
 * SQLite store of the reports waiting for upload (database nk_reports.db).
 */
public class ReportRepositoryImpl implements ReportRepository {

    private static final String DATABASE_NAME = "nk_reports.db";
    private static final int DATABASE_VERSION = 1;

    private static ReportRepositoryImpl instance;

    private final SQLiteDatabase db;

    /**
     * Lazily builds one shared instance; synchronized so that concurrent first calls open the
     * database only once, and the application context is kept so the singleton does not hold on to
     * an Activity.
     */
    public static synchronized ReportRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ReportRepositoryImpl(context.getApplicationContext());
        }
        return instance;
    }

    // Prevent direct instantiation
    private ReportRepositoryImpl(Context context) {
        // Opens the database, creating its tables on first run; the connection stays open for the
        // life of the singleton.
        db = new DbHelper(context).getWritableDatabase();
    }

    @Override
    public long addReport(Report report) {
        // The report row and its image rows are written in one transaction: if any insert throws,
        // endTransaction runs without setTransactionSuccessful and none of the rows are kept.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("payload", SerializerUtils.serializeReportRequest(new ReportRequest(report)));
            // The new row's _id becomes the local report id and is the report_id of every image
            // row inserted below.
            long id = db.insert("report", null, values);
            for (Thumbnail thumbnail : report.getThumbnails()) {
                ContentValues imageValues = new ContentValues();
                imageValues.put("report_id", id);
                imageValues.put("path", thumbnail.getPath());
                db.insert("image", null, imageValues);
            }
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public ReportDataBundle getReport() {
        // Ordered by the autoincrement _id with a limit of 1, so this returns the earliest stored
        // report still present.
        try (Cursor cursor = db.query("report", new String[]{"_id", "payload"}, null, null, null, null, "_id", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new ReportDataBundle(cursor.getLong(0), SerializerUtils.deserializeReportRequest(cursor.getString(1)));
        }
    }

    @Override
    public ReportRequest getReport(long id) {
        try (Cursor cursor = db.query("report", new String[]{"payload"}, "_id = ?", args(id), null, null, null)) {
            return cursor.moveToFirst() ? SerializerUtils.deserializeReportRequest(cursor.getString(0)) : null;
        }
    }

    @Override
    public List<Long> getReportIds() {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = db.query("report", new String[]{"_id"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    @Override
    public boolean exists(long id) {
        return DatabaseUtils.queryNumEntries(db, "report", "_id = ?", args(id)) > 0;
    }

    @Override
    public void deleteReport(long id) {
        // The schema declares no foreign key, so the report's image rows are removed explicitly
        // along with the report row.
        db.delete("image", "report_id = ?", args(id));
        db.delete("report", "_id = ?", args(id));
    }

    @Override
    public int updateReport(long id, String remoteId) {
        ContentValues values = new ContentValues();
        values.put("remote_id", remoteId);
        // Returns the number of rows changed: 1 for a stored report, 0 when the id is unknown.
        return db.update("report", values, "_id = ?", args(id));
    }

    @Override
    public boolean remoteIdExists(long id) {
        String remoteId = getRemoteId(id);
        // A missing report, a null remote_id column and an empty string all count as having no
        // remote id.
        return remoteId != null && !remoteId.isEmpty();
    }

    @Override
    public String getRemoteId(long id) {
        try (Cursor cursor = db.query("report", new String[]{"remote_id"}, "_id = ?", args(id), null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public boolean imagesLeft(long id) {
        // True while at least one image row for the report remains; deleteImage removes them one
        // at a time.
        return DatabaseUtils.queryNumEntries(db, "image", "report_id = ?", args(id)) > 0;
    }

    @Override
    public List<Image> getImages(long id) {
        List<Image> images = new ArrayList<>();
        // Images come back in insertion order, sorted by _id.
        try (Cursor cursor = db.query("image", new String[]{"_id", "path"}, "report_id = ?", args(id), null, null, "_id")) {
            while (cursor.moveToNext()) {
                images.add(new Image(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return images;
    }

    @Override
    public void deleteImage(long imageId) {
        db.delete("image", "_id = ?", args(imageId));
    }

    /**
     * Builds the single selection argument bound by the "_id = ?" and "report_id = ?" clauses.
     */
    private static String[] args(long id) {
        return new String[]{Long.toString(id)};
    }

    /**
     * An image file of a report that is not uploaded yet.
     */
    public static class Image {

        private final long id;
        private final String path;

        Image(long id, String path) {
            this.id = id;
            this.path = path;
        }

        public long getId() {
            return id;
        }

        public String getPath() {
            return path;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // remote_id stays null until updateReport stores it.
            db.execSQL("CREATE TABLE report (_id INTEGER PRIMARY KEY AUTOINCREMENT, remote_id TEXT, payload TEXT)");
            db.execSQL("CREATE TABLE image (_id INTEGER PRIMARY KEY AUTOINCREMENT, report_id INTEGER, path TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
