/*
 * Holds the SQL for the list table: an id scan, a latest-updated_at lookup, insert, update, delete
 * and select-by-id. The insert and update statements each have a binding class that gives the
 * 1-based ? index of each column. Unlike in Querys, both classes implement Bindings.ListBindings
 * directly with no shared base, so every index is written out twice. The insert lists _id first,
 * and the update binds it last, after sixteen SET columns.
 */
package se.teldelio.android.data.local;

public interface QuerysList {

    /*
     * Queries relating to direct Query transformers.
     */

    String QUERY_AFTER_ALL_LIST_IDS = "SELECT _id FROM list";

    /*
     * Queries relating to sql statements.
     */

    // Latest updated to lists
    String QUERY_AFTER_LISTS_LATEST_UPDATED_AT = "SELECT updated_at FROM list ORDER BY updated_at DESC LIMIT 1";

    // Lists
    String QUERY_INSERT_LIST = "INSERT INTO list"
            + "("
            + "_id, "
            + "name, "
            + "description, "
            + "cover_imgix_url, "
            + "created_at, "
            + "updated_at, "
            + "latitude, "
            + "longitude, "
            + "hidden, "
            + "user, "
            + "user_id , "
            + "cos_latitude, "
            + "sin_latitude, "
            + "cos_longitude, "
            + "sin_longitude, "
            + "x_list, "
            + "guide_id"
            + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Sixteen SET columns and then _id in WHERE make seventeen placeholders in all.
     */
    String QUERY_UPDATE_LIST = "UPDATE list SET"
            + " name = ?, "
            + "description = ?, "
            + "cover_imgix_url = ?, "
            + "created_at = ?, "
            + "updated_at = ?, "
            + "latitude = ?, "
            + "longitude = ?, "
            + "hidden = ?, "
            + "user = ?, "
            + "user_id = ?, "
            + "cos_latitude = ?, "
            + "sin_latitude = ?, "
            + "cos_longitude = ?, "
            + "sin_longitude = ?, "
            + "x_list = ?, "
            + "guide_id = ? "
            + "WHERE _id = ?";
    /**
     * Touches only the list table. Listing rows are removed by list_id through
     * QuerysListing.QUERY_DELETE_LISTING.
     */
    String QUERY_DELETE_LIST = "DELETE FROM list WHERE _id = ?";

    // list
    String QUERY_AFTER_LIST_ID = "SELECT * FROM list WHERE _id = ?";

    /**
     * Each method returns the column's position in QUERY_INSERT_LIST, so the order here must match
     * that column list exactly.
     */
    class Bindings_QUERY_INSERT_LIST implements Bindings.ListBindings {
        @Override
        public int COLUMN_ID() {
            return 1;
        }

        @Override
        public int COLUMN_NAME() {
            return 2;
        }

        @Override
        public int COLUMN_DESCRIPTION() {
            return 3;
        }

        @Override
        public int COLUMN_COVER_IMGIX_URL() {
            return 4;
        }

        @Override
        public int COLUMN_CREATED_AT() {
            return 5;
        }

        @Override
        public int COLUMN_UPDATED_AT() {
            return 6;
        }

        @Override
        public int COLUMN_LATITUDE() {
            return 7;
        }

        @Override
        public int COLUMN_LONGITUDE() {
            return 8;
        }

        @Override
        public int COLUMN_HIDDEN() {
            return 9;
        }

        @Override
        public int COLUMN_USER() {
            return 10;
        }

        @Override
        public int COLUMN_USER_ID() {
            return 11;
        }

        @Override
        public int COLUMN_COS_LATITUDE() {
            return 12;
        }

        @Override
        public int COLUMN_SIN_LATITUDE() {
            return 13;
        }

        @Override
        public int COLUMN_COS_LONGITUDE() {
            return 14;
        }

        @Override
        public int COLUMN_SIN_LONGITUDE() {
            return 15;
        }

        @Override
        public int COLUMN_X_LIST() {
            return 16;
        }

        @Override
        public int COLUMN_GUIDE_ID() {
            return 17;
        }
    }


    /**
     * Every SET column is one lower than in the insert class, since name is the first SET column
     * at 1, and _id moves to the final position.
     */
    class Bindings_QUERY_UPDATE_LIST implements Bindings.ListBindings {
        @Override
        public int COLUMN_ID() {
            // 17 is the placeholder after WHERE in QUERY_UPDATE_LIST.
            return 17;
        }

        @Override
        public int COLUMN_NAME() {
            return 1;
        }

        @Override
        public int COLUMN_DESCRIPTION() {
            return 2;
        }

        @Override
        public int COLUMN_COVER_IMGIX_URL() {
            return 3;
        }

        @Override
        public int COLUMN_CREATED_AT() {
            return 4;
        }

        @Override
        public int COLUMN_UPDATED_AT() {
            return 5;
        }

        @Override
        public int COLUMN_LATITUDE() {
            return 6;
        }

        @Override
        public int COLUMN_LONGITUDE() {
            return 7;
        }

        @Override
        public int COLUMN_HIDDEN() {
            return 8;
        }

        @Override
        public int COLUMN_USER() {
            return 9;
        }

        @Override
        public int COLUMN_USER_ID() {
            return 10;
        }

        @Override
        public int COLUMN_COS_LATITUDE() {
            return 11;
        }

        @Override
        public int COLUMN_SIN_LATITUDE() {
            return 12;
        }

        @Override
        public int COLUMN_COS_LONGITUDE() {
            return 13;
        }

        @Override
        public int COLUMN_SIN_LONGITUDE() {
            return 14;
        }

        @Override
        public int COLUMN_X_LIST() {
            return 15;
        }

        @Override
        public int COLUMN_GUIDE_ID() {
            return 16;
        }
    }
}
