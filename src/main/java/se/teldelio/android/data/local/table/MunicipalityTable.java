/*
 * Declares the municipality table, the third level beneath country and county that
 * AddressComponentView merges.
 */
package se.teldelio.android.data.local.table;

public interface MunicipalityTable {

    String NAME = "municipality";

    String COLUMN_ID = "_id";
    String COLUMN_NAME = "name";
    String COLUMN_COUNTY_ID = "county_id";
    String COLUMN_LATITUDE = "latitude";
    String COLUMN_LONGITUDE = "longitude";
    String COLUMN_COS_LATITUDE = "cos_latitude";
    String COLUMN_SIN_LATITUDE = "sin_latitude";
    String COLUMN_COS_LONGITUDE = "cos_longitude";
    String COLUMN_SIN_LONGITUDE = "sin_longitude";

    String CREATE = "CREATE TABLE " + NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_NAME + " TEXT, " +
            COLUMN_COUNTY_ID + " INTEGER REFERENCES " + CountyTable.NAME + "(" + CountyTable.COLUMN_ID + ")" + ", " +
            COLUMN_LATITUDE + " REAL, " +
            COLUMN_LONGITUDE + " REAL, " +
            COLUMN_COS_LATITUDE + " REAL, " +
            COLUMN_SIN_LATITUDE + " REAL, " +
            COLUMN_COS_LONGITUDE + " REAL, " +
            COLUMN_SIN_LONGITUDE + " REAL" +
            ");";

    String DROP = "DROP TABLE IF EXISTS " + NAME;

}
