/*
 * Holds SQL text for a tour lookup by _id, for deleting every item of one trip, and for inserting
 * a trip item. The nested class gives each insert placeholder its position.
 */
package se.teldelio.android.data.local;

public interface QuerysTripItem {

    String QUERY_AFTER_TOURS = "SELECT * FROM tour" +
            " WHERE _id = ?";

    /**
     * Binds a trip's id, not an item id, so one call removes all items of that trip.
     */
    String QUERY_DELETE_TRIP_ITEM = "DELETE FROM trip_item" +
            " WHERE trip_id = ?";

    String QUERY_INSERT_TRIP_ITEM =
            "INSERT INTO trip_item(" +
                    "_id, " +
                    "trip_id, " +
                    "description, " +
                    "position, " +
                    "site_id" +
                    ") VALUES (?, ?, ?, ?, ?)";

    /**
     * Positions 1 to 5 follow the column list of QUERY_INSERT_TRIP_ITEM.
     */
    class Bindings_QUERY_INSERT_TRIP_ITEM implements Bindings.TripItemBindings {

        public int COLUMN_ID() {
            return 1;
        }

        public int COLUMN_TRIP_ID() {
            return 2;
        }

        public int COLUMN_DESCRIPTION() {
            return 3;
        }

        public int COLUMN_POSITION() {
            return 4;
        }

        public int COLUMN_SITE_ID() {
            return 5;
        }
    }
}
