/*
 * Holds SQL text for reading, deleting, updating and inserting rows of the trip table, plus two
 * classes that give the 1-based position of each column's placeholder in the update and insert
 * statements. Both classes implement Bindings.TripBindings, so one piece of binding code can fill
 * either statement by asking for a column's index instead of hard-coding it. The insert lists _id
 * first while the update binds it last in its WHERE clause, which is why the two classes number
 * the same columns differently. When a column is added or moved, the SQL strings and the numbers
 * in the matching class must be changed together.
 */
package se.teldelio.android.data.local;

public interface QuerysTrip {

    String QUERY_AFTER_ALL_TRIP_IDS = "SELECT _id FROM trip";

    /**
     * Yields at most one row, holding the largest updated_at value. An empty table yields no row
     * at all, so the caller must handle an empty result.
     */
    String QUERY_AFTER_TRIPS_LATEST_UPDATED_AT = "SELECT updated_at" +
            " FROM trip" +
            " ORDER BY updated_at" +
            " DESC LIMIT 1";

    String QUERY_AFTER_TRIP_ID = "SELECT * FROM trip" +
            " WHERE _id = ?";

    /**
     * Removes only the trip row itself. The trip's items are removed by the separate trip_item
     * delete in QuerysTripItem, which is keyed on trip_id.
     */
    String QUERY_DELETE_TRIP =
            "DELETE FROM trip" +
                    " WHERE _id = ?";

    /**
     * The 17 SET placeholders come first and the _id placeholder is the 18th, in the WHERE clause.
     * Bindings_QUERY_UPDATE_TRIP follows exactly this order.
     */
    String QUERY_UPDATE_TRIP = "UPDATE trip" +
            " SET " +
            "name = ?, " +
            "description = ?, " +
            "cover_imgix_url = ?, " +
            "created_at = ?, " +
            "updated_at = ?, " +
            "latitude = ?, " +
            "longitude = ?, " +
            "hidden = ?, " +
            "facts = ?, " +
            "display_in_guide = ?, " +
            "user_id = ?, " +
            "guide_id = ?, " +
            "cos_latitude = ?, " +
            "sin_latitude = ?, " +
            "cos_longitude = ?, " +
            "sin_longitude = ?, " +
            "x_list = ?" +
            " WHERE _id = ?";

    /**
     * Names 18 columns and has 18 placeholders, in the same order as the numbers in
     * Bindings_QUERY_INSERT_TRIP.
     */
    String QUERY_INSERT_TRIP =
            "INSERT INTO trip(" +
                    "_id, " +
                    "name, " +
                    "description, " +
                    "cover_imgix_url, " +
                    "created_at, " +
                    "updated_at, " +
                    "latitude, " +
                    "longitude, " +
                    "hidden, " +
                    "facts, " +
                    "display_in_guide, " +
                    "user_id, " +
                    "guide_id, " +
                    "cos_latitude, " +
                    "sin_latitude, " +
                    "cos_longitude, " +
                    "sin_longitude, " +
                    "x_list" +
                    ") VALUES (" +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?" +
                    ")";

    /**
     * Numbers follow the order of the SET list. For example, latitude is the sixth "?" in
     * QUERY_UPDATE_TRIP, so COLUMN_LATITUDE returns 6.
     */
    class Bindings_QUERY_UPDATE_TRIP implements Bindings.TripBindings {

        public int COLUMN_NAME() {
            return 1;
        }

        public int COLUMN_DESCRIPTION() {
            return 2;
        }

        public int COLUMN_COVER_IMGIX_URL() {
            return 3;
        }

        public int COLUMN_CREATED_AT() {
            return 4;
        }

        public int COLUMN_UPDATED_AT() {
            return 5;
        }

        public int COLUMN_LATITUDE() {
            return 6;
        }

        public int COLUMN_LONGITUDE() {
            return 7;
        }

        public int COLUMN_HIDDEN() {
            return 8;
        }

        public int COLUMN_FACTS() {
            return 9;
        }

        public int COLUMN_DISPLAY_IN_GUIDE() {
            return 10;
        }

        public int COLUMN_USER_ID() {
            return 11;
        }

        public int COLUMN_GUIDE_ID() {
            return 12;
        }

        public int COLUMN_COS_LATITUDE() {
            return 13;
        }

        public int COLUMN_SIN_LATITUDE() {
            return 14;
        }

        public int COLUMN_COS_LONGITUDE() {
            return 15;
        }

        public int COLUMN_SIN_LONGITUDE() {
            return 16;
        }

        public int COLUMN_X_LIST() {
            return 17;
        }

        /**
         * Last, because the _id placeholder sits in the WHERE clause after all 17 SET values.
         */
        public int COLUMN_ID() {
            return 18;
        }

    }

    /**
     * Each column is one higher than in the update class because _id takes position 1. For
     * example, name is 2 here but 1 in Bindings_QUERY_UPDATE_TRIP.
     */
    class Bindings_QUERY_INSERT_TRIP implements Bindings.TripBindings {

        public int COLUMN_ID() {
            return 1;
        }

        public int COLUMN_NAME() {
            return 2;
        }

        public int COLUMN_DESCRIPTION() {
            return 3;
        }

        public int COLUMN_COVER_IMGIX_URL() {
            return 4;
        }

        public int COLUMN_CREATED_AT() {
            return 5;
        }

        public int COLUMN_UPDATED_AT() {
            return 6;
        }

        public int COLUMN_LATITUDE() {
            return 7;
        }

        public int COLUMN_LONGITUDE() {
            return 8;
        }

        public int COLUMN_HIDDEN() {
            return 9;
        }

        public int COLUMN_FACTS() {
            return 10;
        }

        public int COLUMN_DISPLAY_IN_GUIDE() {
            return 11;
        }

        public int COLUMN_USER_ID() {
            return 12;
        }

        public int COLUMN_GUIDE_ID() {
            return 13;
        }

        public int COLUMN_COS_LATITUDE() {
            return 14;
        }

        public int COLUMN_SIN_LATITUDE() {
            return 15;
        }

        public int COLUMN_COS_LONGITUDE() {
            return 16;
        }

        public int COLUMN_SIN_LONGITUDE() {
            return 17;
        }

        public int COLUMN_X_LIST() {
            return 18;
        }

    }
}
