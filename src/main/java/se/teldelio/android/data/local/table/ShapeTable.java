/*
 * Stores JSON text rows, each tied by its id to one row of the site table.
 */
package se.teldelio.android.data.local.table;

public interface ShapeTable {

    String NAME = "shape";

    String COLUMN_ID = "_id";
    String COLUMN_SITE_ID = "site_id";

    String COLUMN_JSON = "json";

    /**
     * AUTOINCREMENT stops SQLite from reusing deleted ids. The site cascades apply only while
     * SQLite foreign key enforcement is on.
     */
    String CREATE = "CREATE TABLE " + NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_SITE_ID + " INTEGER REFERENCES " + SiteTable.NAME + "(" + SiteTable.COLUMN_ID + ") ON UPDATE CASCADE ON DELETE CASCADE, " +
            COLUMN_JSON + " TEXT" +
            ");";

    String DROP = "DROP TABLE IF EXISTS " + NAME;
}
