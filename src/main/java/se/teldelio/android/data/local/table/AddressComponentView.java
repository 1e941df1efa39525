/*
 * Defines a SQLite view that stacks country, county, municipality and guide rows into one column
 * layout, tagging each row with a type string. The Type labels repeat those type literals, so code
 * can filter the view by level.
 */
package se.teldelio.android.data.local.table;

public interface AddressComponentView {

    String NAME = "address_component_view";

    /**
     * Each source table numbers its own _id, so a country and a county can share an id; only id
     * and type together identify a row.
     */
    String COLUMN_ID = "_id";
    String COLUMN_NAME = "name";
    String COLUMN_LATITUDE = "latitude";
    String COLUMN_LONGITUDE = "longitude";
    String COLUMN_COS_LATITUDE = "cos_latitude";
    String COLUMN_SIN_LATITUDE = "sin_latitude";
    String COLUMN_COS_LONGITUDE = "cos_longitude";
    String COLUMN_SIN_LONGITUDE = "sin_longitude";
    String COLUMN_TYPE = "type";

    /**
     * The SELECTs combine by position, so all four tables must keep these nine columns in this
     * order. UNION drops fully identical rows, and rows from different sources always differ in
     * type.
     */
    String CREATE = "CREATE VIEW address_component_view AS " +
            "SELECT _id, name, latitude, longitude, cos_latitude, sin_latitude, " +
            "cos_longitude, sin_longitude, 'country' AS type " +
            "FROM country " +
            "UNION " +
            "SELECT _id, name, latitude, longitude, cos_latitude, sin_latitude, " +
            "cos_longitude, sin_longitude, 'administrative_area_level_1' AS type " +
            "FROM county " +
            "UNION " +
            "SELECT _id, name, latitude, longitude, cos_latitude, sin_latitude, " +
            "cos_longitude, sin_longitude, 'administrative_area_level_2' AS type " +
            "FROM municipality " +
            "UNION " +
            "SELECT _id, name, latitude, longitude, cos_latitude, sin_latitude, " +
            "cos_longitude, sin_longitude, 'guide' AS type from guide";

    String DROP = "DROP VIEW IF EXISTS " + NAME;

    enum Type {
        COUNTRY("country"),
        GUIDE("guide"),
        /**
         * This label must stay equal to the literal given to county rows in CREATE, and likewise
         * for the other constants.
         */
        COUNTY("administrative_area_level_1"),
        MUNICIPALITY("administrative_area_level_2");

        private final String label;

        Type(String label) {
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }

    }

    enum OrderBy {
        NAME,
        DISTANCE
    }

}
