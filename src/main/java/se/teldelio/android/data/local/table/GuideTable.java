/*
 * Declares the guide table. Its coordinate and cos/sin columns also feed AddressComponentView,
 * where guide rows are labelled 'guide'.
 */
package se.teldelio.android.data.local.table;

public interface GuideTable {

    String NAME = "guide";

    String COLUMN_ID = "_id";
    String COLUMN_SLUG = "slug";
    String COLUMN_NAME = "name";
    String COLUMN_IMAGE_URL = "image_url";
    String COLUMN_BACKGROUND_IMAGE_URL = "background_image_url";
    String COLUMN_LATITUDE = "latitude";
    String COLUMN_LONGITUDE = "longitude";
    String COLUMN_COS_LATITUDE = "cos_latitude";
    String COLUMN_SIN_LATITUDE = "sin_latitude";
    String COLUMN_COS_LONGITUDE = "cos_longitude";
    String COLUMN_SIN_LONGITUDE = "sin_longitude";
    String COLUMN_CONFIG = "config";
    String COLUMN_ORGANIZATIONS = "organizations";

    /**
     * The six coordinate columns are NOT NULL, so an insert that leaves any of them out fails.
     * config and organizations are free TEXT.
     */
    String CREATE = "CREATE TABLE " + NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_SLUG + " TEXT, " +
            COLUMN_NAME + " TEXT, " +
            COLUMN_IMAGE_URL + " TEXT, " +
            COLUMN_BACKGROUND_IMAGE_URL + " TEXT, " +
            COLUMN_LATITUDE + " REAL NOT NULL, " +
            COLUMN_LONGITUDE + " REAL NOT NULL, " +
            COLUMN_COS_LATITUDE + " REAL NOT NULL, " +
            COLUMN_SIN_LATITUDE + " REAL NOT NULL, " +
            COLUMN_COS_LONGITUDE + " REAL NOT NULL, " +
            COLUMN_SIN_LONGITUDE + " REAL NOT NULL, " +
            COLUMN_CONFIG + " TEXT, " +
            COLUMN_ORGANIZATIONS + " TEXT" +
            ");";

    String DROP = "DROP TABLE IF EXISTS " + NAME;

}
