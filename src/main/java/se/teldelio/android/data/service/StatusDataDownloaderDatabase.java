/*
 * Stores download status records in a single SQLite table, keyed by a unique uuid string with five
 * free-form text columns. One shared instance holds a readable and a writable handle opened at
 * construction; reads go through the readable one and inserts, updates and deletes through the
 * writable one. Rows come back as immutable StatusItem objects built from cursors by column name,
 * so any query must select those columns. MapTileBuilder produces StatusItems for map tiles,
 * keeping a comma-separated id list in data2, and upsert decides between insert and update with a
 * prior existence lookup on the uuid.
 */
package se.teldelio.android.data.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple, single table key/string value storage in an sqlite database.
 */
public class StatusDataDownloaderDatabase {

    private static final String TAG = StatusDataDownloaderDatabase.class.getSimpleName();

    /**
     * Created lazily by the first getInstance call; the context passed on later calls is ignored.
     */
    private static StatusDataDownloaderDatabase instance;
    private final SQLiteDatabase readableDb;
    private final SQLiteDatabase writeableDb;
    private final DbHelper dbHelper;

    /**
     * Returns the existing instance if there is one; otherwise opens the database, which runs
     * DbHelper.onCreate on first use.
     */
    public static StatusDataDownloaderDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new StatusDataDownloaderDatabase(context);
        }
        return instance;
    }

    /**
     * Both handles are opened once here and kept for the life of the instance; no method closes
     * them.
     */
    private StatusDataDownloaderDatabase(final Context context) {
        this.dbHelper = new DbHelper(context);
        this.writeableDb = this.dbHelper.getWritableDatabase();
        this.readableDb = this.dbHelper.getReadableDatabase();
    }

    /**
     * Runs caller-supplied raw SQL and returns only the first row, or null when no row matches;
     * the result must include the uuid and data0 to data4 columns, since StatusItem looks them up
     * by name.
     */
    public StatusItem query(final String sql) {
        Cursor cursor = this.readableDb.rawQuery(sql, null);

        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        // Moves from before the first row onto the first row; the count check above guarantees a
        // row exists.
        cursor.moveToNext();
        StatusItem statusItem = new StatusItem(cursor);
        cursor.close();

        return statusItem;
    }

    /**
     * Returns every row in table order as a new list, empty rather than null when the table has no
     * rows.
     */
    public List<StatusItem> getStatusList() {
        List<StatusItem> statusItems = new ArrayList<>();
        Cursor cursor = this.readableDb.query(DbHelper.StatusTable.NAME, null, null, null, null, null, null);

        if (cursor == null) {
            return statusItems;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return statusItems;
        }

        while (cursor.moveToNext()) {
            statusItems.add(new StatusItem(cursor));
        }

        cursor.close();

        return statusItems;
    }

    /**
     * Looks up one row by uuid with a bound parameter; because uuid is UNIQUE, at most one row can
     * match.
     */
    public StatusItem getStatus(String uuid) {
        Cursor cursor =  this.readableDb.query(DbHelper.StatusTable.NAME, null, DbHelper.StatusTable.COLUMN_UUID + " = ?", new String[] { uuid }, null, null, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToNext();
        StatusItem statusItem = new StatusItem(cursor);
        cursor.close();

        return statusItem;
    }

    /**
     * Inserts when no row has this uuid, otherwise updates that row; the return is the new row id
     * for an insert, Integer.MAX_VALUE as a marker for a successful update, and -1 when nothing
     * was written.
     */
    public long upsert(StatusItem statusItem) {

        long rowId = -1;

        final ContentValues contentValues = new ContentValues();
        contentValues.put(DbHelper.StatusTable.COLUMN_UUID, statusItem.getUuid());
        contentValues.put(DbHelper.StatusTable.COLUMN_DATA0, statusItem.getData0());
        contentValues.put(DbHelper.StatusTable.COLUMN_DATA1, statusItem.getData1());
        contentValues.put(DbHelper.StatusTable.COLUMN_DATA2, statusItem.getData2());
        contentValues.put(DbHelper.StatusTable.COLUMN_DATA3, statusItem.getData3());
        contentValues.put(DbHelper.StatusTable.COLUMN_DATA4, statusItem.getData4());

        // The existence check and the following write are two separate statements with no
        // transaction around them.
        if (exists(statusItem.getUuid())) {
            int count = this.writeableDb.update(DbHelper.StatusTable.NAME, contentValues, DbHelper.StatusTable.COLUMN_UUID + " = ?", new String[]{statusItem.getUuid()});
            if (count == 0) {
                rowId = -1;
            } else {
                // update reports an affected-row count rather than a row id, so a fixed positive
                // value stands for success here.
                rowId = Integer.MAX_VALUE;
            }
        } else {
            rowId = this.writeableDb.insert(DbHelper.StatusTable.NAME, null, contentValues);
        }

        Log.d(TAG, "upsert(" + statusItem + (rowId != -1 ? " successful" : "failed"));

        return rowId;
    }

    /**
     * Delete statusItem from database, if it exists. Otherwise, returns without deleting.
     *
     * @param uuid identifier for the row that should be deleted.
     *
     * @return Number of rows affected.
     */
    public int delete(String uuid) {
        return this.writeableDb.delete(DbHelper.StatusTable.NAME,
                DbHelper.StatusTable.COLUMN_UUID + " = ?",
                new String[] { uuid });
    }

    /**
     * Same as delete(String), using the item's uuid.
     */
    public int delete(final StatusItem statusItem) {
        return this.writeableDb.delete(DbHelper.StatusTable.NAME, DbHelper.StatusTable.COLUMN_UUID + " = ?", new String[] { statusItem.getUuid() });
    }

    /**
     * Counts matching rows; a count above zero means the uuid is present.
     */
    private boolean exists(@NonNull String uuid) {
        final Cursor cursor = this.readableDb.query(DbHelper.StatusTable.NAME, null, DbHelper.StatusTable.COLUMN_UUID + " = ?", new String[] { uuid }, null, null, null);

        final int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    /**
     * Creates the schema on first open; any version change drops the table and rebuilds it empty.
     */
    private static class DbHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "nk_status_data_downloader.db";
        private static final int DB_VERSION = 1;

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(StatusTable.CREATE);
        }

        /**
         * Stored status rows are discarded on upgrade rather than migrated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(StatusTable.DROP);
            onCreate(db);
        }

        /**
         * Column names shared by the schema, the queries and the StatusItem and MapTileBuilder
         * cursor constructors.
         */
        public interface StatusTable {
            String NAME = "status";
            String COLUMN_ID = BaseColumns._ID;
            String COLUMN_UUID = "uuid";
            String COLUMN_DATA0 = "data0";
            String COLUMN_DATA1 = "data1";
            String COLUMN_DATA2 = "data2";
            String COLUMN_DATA3 = "data3";
            String COLUMN_DATA4 = "data4";


            /**
             * uuid is NOT NULL UNIQUE, so a second insert with the same uuid fails; upsert avoids
             * this by checking existence first.
             */
            String CREATE = "CREATE TABLE " + NAME + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_UUID + " TEXT NOT NULL UNIQUE, " +
                    COLUMN_DATA0 + " TEXT, " +
                    COLUMN_DATA1 + " TEXT, " +
                    COLUMN_DATA2 + " TEXT, " +
                    COLUMN_DATA3 + " TEXT, " +
                    COLUMN_DATA4 + " TEXT " +
                    ");";

            String DROP = "DROP TABLE IF EXISTS " + NAME;
        }
    }

    /**
     * Immutable snapshot of one row; instances come from a cursor row or from
     * MapTileBuilder.build.
     */
    public static class StatusItem {

        private final String uuid;
        private final String data0;
        private final String data1;
        private final String data2;
        private final String data3;
        private final String data4;

        /**
         * Reads the current cursor row by column name; the cursor must already be positioned on a
         * row.
         */
        private StatusItem(Cursor cursor) {
            this.uuid = cursor.getString(cursor.getColumnIndex(StatusDataDownloaderDatabase.DbHelper.StatusTable.COLUMN_UUID));
            this.data0 = cursor.getString(cursor.getColumnIndex(DbHelper.StatusTable.COLUMN_DATA0));
            this.data1 = cursor.getString(cursor.getColumnIndex(DbHelper.StatusTable.COLUMN_DATA1));
            this.data2 = cursor.getString(cursor.getColumnIndex(DbHelper.StatusTable.COLUMN_DATA2));
            this.data3 = cursor.getString(cursor.getColumnIndex(DbHelper.StatusTable.COLUMN_DATA3));
            this.data4 = cursor.getString(cursor.getColumnIndex(DbHelper.StatusTable.COLUMN_DATA4));
        }

        private StatusItem(final String uuid, final String data0, final String data1, final String data2, final String data3, final String data4 ) {
            this.uuid = uuid;
            this.data0 = data0;
            this.data1 = data1;
            this.data2 = data2;
            this.data3 = data3;
            this.data4 = data4;
        }

        public String getUuid() {
            return uuid;
        }

        public String getData0() {
            return data0;
        }

        public String getData1() {
            return data1;
        }

        public String getData2() {
            return data2;
        }

        public String getData3() {
            return data3;
        }

        public String getData4() {
            return data4;
        }

        @Override
        public String toString() {
            return "StatusItem{" +
                    "uuid='" + uuid + '\'' +
                    ", data0='" + data0 + '\'' +
                    ", data1='" + data1 + '\'' +
                    ", data2='" + data2 + '\'' +
                    ", data3='" + data3 + '\'' +
                    ", data4='" + data4 + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            StatusItem that = (StatusItem) o;

            if (!uuid.equals(that.uuid)) return false;
            if (!data0.equals(that.data0)) return false;
            if (!data1.equals(that.data1)) return false;
            if (!data2.equals(that.data2)) return false;
            if (!data3.equals(that.data3)) return false;
            return data4.equals(that.data4);

        }

        @Override
        public int hashCode() {
            int result = uuid.hashCode();
            result = 31 * result + data0.hashCode();
            result = 31 * result + data1.hashCode();
            result = 31 * result + data2.hashCode();
            result = 31 * result + data3.hashCode();
            result = 31 * result + data4.hashCode();
            return result;
        }

        /**
         * Mutable builder whose setters return the builder for chaining; build copies the current
         * values into a new StatusItem.
         */
        public static class MapTileBuilder {

            private String uuid;
            private String data0;//What kind of item
            private String data1;//status
            private String data2;//List of site ids
            private String data3;//Bytes size
            private String data4;//Human-readable size

            /**
             * Starts from an existing item so single fields can be changed and written back
             * through upsert.
             */
            public MapTileBuilder(final StatusItem statusItem) {
                this.uuid = statusItem.uuid;
                this.data0 = statusItem.getData0();
                this.data1 = statusItem.getData1();
                this.data2 = statusItem.getData2();
                this.data3 = statusItem.getData3();
                this.data4 = statusItem.getData4();
            }

            public MapTileBuilder(final Cursor cursor) {
                this.uuid = cursor.getString(cursor.getColumnIndex(StatusDataDownloaderDatabase.DbHelper.StatusTable.COLUMN_UUID));
                this.data0 = cursor.getString(cursor.getColumnIndex(DbHelper.StatusTable.COLUMN_DATA0));
                this.data1 = cursor.getString(cursor.getColumnIndex(DbHelper.StatusTable.COLUMN_DATA1));
                this.data2 = cursor.getString(cursor.getColumnIndex(DbHelper.StatusTable.COLUMN_DATA2));
                this.data3 = cursor.getString(cursor.getColumnIndex(DbHelper.StatusTable.COLUMN_DATA3));
                this.data4 = cursor.getString(cursor.getColumnIndex(DbHelper.StatusTable.COLUMN_DATA4));
            }

            /**
             * Defaults to kind map_tile with every other field empty, so appendId and removeId can
             * work on data2 without a null value.
             */
            public MapTileBuilder() {
                this.uuid = "";
                this.data0 = "map_tile";
                this.data1 = "";
                this.data2 = "";
                this.data3 = "";
                this.data4 = "";
            }

            public MapTileBuilder setUuid(final String uuid) {
                this.uuid = uuid;
                return this;
            }

            public MapTileBuilder setStatus(final String data1) {
                this.data1 = data1;
                return this;
            }

            public MapTileBuilder setHumanReadableSize(final String data4) {
                this.data4 = data4;
                return this;
            }

            public MapTileBuilder setSize(final String data3) {
                this.data3 = data3;
                return this;
            }

            public MapTileBuilder setId(final String data2) {
                this.data2 = data2;
                return this;
            }

            /**
             * Keeps data2 as a comma-separated list without duplicates: with data2 "3,7",
             * appending "7" leaves it unchanged and appending "9" gives "3,7,9"; a null or empty
             * argument changes nothing.
             */
            public MapTileBuilder appendId(final String data2) {
                if (data2 != null && !data2.isEmpty()) {
                    if (this.data2.isEmpty()) {
                        this.data2 = data2;
                    } else {
                        // Splits so that only whole entries match; "17" does not match an existing
                        // "7".
                        final String[] split = this.data2.split(",");
                        boolean found = false;

                        for (String str : split) {
                            if (str.equals(data2)) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            this.data2 += "," + data2;
                        }
                    }
                }

                return this;
            }

            /**
             * Rebuilds the list without any entry equal to the argument: "3,7,9" minus "7" first
             * builds "3,9," and the trailing comma is then cut, giving "3,9".
             */
            public MapTileBuilder removeId(final String data2) {
                if (data2 != null && !data2.isEmpty() && !this.data2.isEmpty()) {
                    final StringBuilder stringBuilder = new StringBuilder();
                    final String[] split = this.data2.split(",");

                    for (String str : split) {
                        if (!str.equals(data2)) {
                            stringBuilder.append(str);
                            stringBuilder.append(",");
                        }
                    }

                    // When every entry was removed the builder is empty, so length stays 0 and
                    // data2 becomes "".
                    stringBuilder.setLength(stringBuilder.length() > 0 ? stringBuilder.length() - 1 : 0);//Remove last comma

                    this.data2 = stringBuilder.toString();
                }

                return this;
            }

            public StatusItem build() {
                return new StatusItem(uuid, data0, data1, data2, data3, data4);
            }
        }
    }
}
