/*
 * Stores the ordered entries of a trip, each linked to its trip by id and naming a site.
 */
package se.teldelio.android.data.local.table;

public interface TripItemTable {

    String NAME = "trip_item";

    String COLUMN_ID = "_id";
    String COLUMN_TRIP_ID = "trip_id";
    String COLUMN_DESCRIPTION = "description";
    String COLUMN_POSITION = "position";
    String COLUMN_SITE_ID = "site_id";

    /**
     * Only trip_id has a foreign key, so removing a site leaves items still naming it. Rows come
     * back in sequence only with ORDER BY position.
     */
    String CREATE = "CREATE TABLE " + NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_TRIP_ID + " INTEGER REFERENCES " + TripTable.NAME + "(" + TripTable.COLUMN_ID + ") ON UPDATE CASCADE ON DELETE CASCADE, " +
            COLUMN_DESCRIPTION + " TEXT, " +
            COLUMN_POSITION + " INTEGER, " +
            COLUMN_SITE_ID + " INTEGER" +
            ");";
    String DROP = "DROP TABLE IF EXISTS " + NAME;
}
