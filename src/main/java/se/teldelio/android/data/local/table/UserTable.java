/*
 * Defines a user table keyed by id that holds a name and an image URL, with its create and drop
 * SQL.
 */
package se.teldelio.android.data.local.table;

public interface UserTable {

    String NAME = "user";

    String COLUMN_ID = "_id";
    String COLUMN_NAME = "name";
    String COLUMN_USER_IMAGE_URL = "user_image_url";

    String CREATE = "CREATE TABLE " + NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_NAME + " TEXT, " +
            COLUMN_USER_IMAGE_URL + " TEXT " +
            ");";

    String DROP = "DROP TABLE IF EXISTS " + NAME;
}
