/*
 * Defines the trip table and its create and drop SQL. Its rows carry descriptive text, user and
 * guide ids, integer flags and a stored position. Trip items refer to its id with cascading
 * updates and deletes.
 */
package se.teldelio.android.data.local.table;

public interface TripTable {

    String NAME = "trip";

    String COLUMN_ID = "_id";
    String COLUMN_NAME = "name";
    String COLUMN_DESCRIPTION = "description";
    String COLUMN_COVER_IMGIX_URL = "cover_imgix_url";
    String COLUMN_CREATED_AT = "created_at";
    String COLUMN_UPDATED_AT = "updated_at";
    String COLUMN_LATITUDE = "latitude";
    String COLUMN_LONGITUDE = "longitude";
    String COLUMN_HIDDEN = "hidden";

    String COLUMN_FACTS = "facts";

    String COLUMN_DISPLAY_IN_GUIDE = "display_in_guide";

    String COLUMN_USER_ID = "user_id";
    String COLUMN_GUIDE_ID = "guide_id";

    /**
     * These columns are derived from latitude and longitude by whoever writes the row; the schema
     * never recomputes them.
     */
    String COLUMN_SIN_LATITUDE = "sin_latitude";
    String COLUMN_COS_LATITUDE = "cos_latitude";

    String COLUMN_SIN_LONGITUDE = "sin_longitude";
    String COLUMN_COS_LONGITUDE = "cos_longitude";

    String COLUMN_X_LIST = "x_list";

    /**
     * Latitude, longitude and the four sine and cosine columns are NOT NULL, so an insert that
     * omits any of them fails with a constraint error, while every other column may be null. The
     * id has no AUTOINCREMENT, so a supplied id is kept as given.
     */
    String CREATE = "CREATE TABLE " + NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_NAME + " TEXT, " +
            COLUMN_DESCRIPTION + " TEXT, " +
            COLUMN_COVER_IMGIX_URL + " TEXT, " +
            COLUMN_CREATED_AT + " TEXT, " +
            COLUMN_UPDATED_AT + " TEXT, " +
            COLUMN_LATITUDE + " REAL NOT NULL, " +
            COLUMN_LONGITUDE + " REAL NOT NULL, " +
            COLUMN_HIDDEN + " INTEGER, " +
            COLUMN_FACTS + " TEXT, " +
            COLUMN_DISPLAY_IN_GUIDE + " INTEGER, " +
            COLUMN_USER_ID + " INTEGER, " +
            COLUMN_GUIDE_ID + " INTEGER, " +
            COLUMN_COS_LATITUDE + " REAL NOT NULL, " +
            COLUMN_SIN_LATITUDE + " REAL NOT NULL, " +
            COLUMN_COS_LONGITUDE + " REAL NOT NULL, " +
            COLUMN_SIN_LONGITUDE + " REAL NOT NULL, " +
            COLUMN_X_LIST + " INTEGER" +
            ");";
    String DROP = "DROP TABLE IF EXISTS " + NAME;
}
