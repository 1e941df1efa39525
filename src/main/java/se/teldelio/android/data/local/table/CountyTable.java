/*
 * Declares the county table, which links each county to a country and stores its map tiles as text
 * that County.getTiles parses.
 */
package se.teldelio.android.data.local.table;

public interface CountyTable {

    String NAME = "county";

    String COLUMN_ID = "_id";
    String COLUMN_NAME = "name";
    String COLUMN_COUNTRY_ID = "country_id";
    String COLUMN_LATITUDE = "latitude";
    String COLUMN_LONGITUDE = "longitude";
    String COLUMN_COS_LATITUDE = "cos_latitude";
    String COLUMN_SIN_LATITUDE = "sin_latitude";
    String COLUMN_COS_LONGITUDE = "cos_longitude";
    String COLUMN_SIN_LONGITUDE = "sin_longitude";
    String COLUMN_TILES = "tiles"; /* Comma-separated x,y pairs of zoom level 8 tiles */

    String CREATE = "CREATE TABLE " + NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_NAME + " TEXT, " +
            COLUMN_COUNTRY_ID + " INTEGER REFERENCES " + CountryTable.NAME + "(" + CountryTable.COLUMN_ID + ")" + ", " +
            COLUMN_LATITUDE + " REAL, " +
            COLUMN_LONGITUDE + " REAL, " +
            COLUMN_COS_LATITUDE + " REAL, " +
            COLUMN_SIN_LATITUDE + " REAL, " +
            COLUMN_COS_LONGITUDE + " REAL, " +
            COLUMN_SIN_LONGITUDE + " REAL, " +
            COLUMN_TILES + " TEXT" +
            ");";

    /**
     * IF EXISTS lets the drop run on a database where the table was never created.
     */
    String DROP = "DROP TABLE IF EXISTS " + NAME;

}
