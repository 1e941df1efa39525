/*
 * Holds the insert and delete SQL for the listing table, with a binding class that gives the
 * 1-based ? index for each of the five insert columns.
 */
package se.teldelio.android.data.local;

public interface QuerysListing {

    /*
     * Queries relating to sql statements.
     */

    // listing
    String QUERY_INSERT_LISTING = "INSERT INTO listing"
            + "("
            + "_id, "
            + "list_id, "
            + "description, "
            + "position, "
            + "site_id"
            + ") VALUES (?, ?, ?, ?, ?)";
    /**
     * Matches on list_id, not _id, so one execution removes every listing row of that list.
     */
    String QUERY_DELETE_LISTING = "DELETE FROM listing WHERE list_id = ?";

    class Bindings_QUERY_INSERT_LISTING implements Bindings.ListingBindings {

        @Override
        public int COLUMN_ID() {
            return 1;
        }

        @Override
        public int COLUMN_LIST_ID() {
            return 2;
        }

        @Override
        public int COLUMN_DESCRIPTION() {
            return 3;
        }

        @Override
        public int COLUMN_POSITION() {
            return 4;
        }

        @Override
        public int COLUMN_SITE_ID() {
            return 5;
        }
    }
}
