/*
 * SQL text and parameter positions for inserting, reading, updating and deleting rows of the page
 * table by _id. Each write statement has a class that returns, for every page field, the 1-based
 * position of that field's ? placeholder, so values can be bound by field instead of by counting
 * question marks. The insert and update statements name the same 21 data columns in the same
 * order. They differ only in where _id sits: first in the insert, last in the update's WHERE
 * clause. Both position classes implement one interface, so code written against it can fill
 * either statement.
 */
package se.teldelio.android.data.local;

public interface QuerysPage {
    /**
     * Twenty-two columns and twenty-two placeholders. The k-th column named here receives
     * parameter k, which is the numbering Bindings_QUERY_INSERT_PAGE returns. Adding or reordering
     * a column needs the same change to the placeholder count and to both position classes.
     */
    String QUERY_INSERT_PAGE =
            "INSERT INTO page(_id, title, body, publish_at, created_by_id, organization_id, " +
                    "guide_id, link, link_text, occurs_at, location , created_at, updated_at, " +
                    "push_at, unpublish_at, pdf, pdf_text, administrative_area_level_1, " +
                    "administrative_area_level_2, images, site_ids, sharing_url) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Reads every column of the rows whose _id equals the single bound value, and yields no row
     * when that id is not stored.
     */
    String QUERY_AFTER_PAGES = "SELECT * FROM page WHERE _id = ?";

    /**
     * Sets the 21 data columns in insert order, with _id moved to the last placeholder. An id that
     * is not stored matches nothing, so no row changes.
     */
    String QUERY_UPDATE_PAGE = "UPDATE page SET title = ?, body = ?, publish_at = ?, " +
            "created_by_id = ?, organization_id = ?, guide_id = ?, link = ?, link_text = ?, " +
            "occurs_at = ?, location = ?, created_at = ?, updated_at = ?, " +
            "push_at = ?, unpublish_at = ?, pdf = ?, pdf_text = ?, administrative_area_level_1 = ?," +
            " administrative_area_level_2 = ?, images = ?, site_ids = ?," +
            "sharing_url = ? WHERE _id = ?";

    /**
     * Takes one parameter, the _id, at position 1.
     */
    String QUERY_DELETE_PAGE = "DELETE FROM page WHERE _id = ?";


    /**
     * Positions for QUERY_INSERT_PAGE, running from 1 for _id to 22 for sharing_url in column-list
     * order.
     */
    class Bindings_QUERY_INSERT_PAGE implements Bindings.PageBindings {
        @Override
        public int COLUMN_ID() {
            return 1;
        }

        @Override
        public int COLUMN_TITLE() {
            return 2;
        }

        @Override
        public int COLUMN_BODY() {
            return 3;
        }

        @Override
        public int COLUMN_PUBLISH_AT() {
            return 4;
        }

        @Override
        public int COLUMN_CREATED_BY_ID() {
            return 5;
        }

        @Override
        public int COLUMN_ORGANIZATION_ID() {
            return 6;
        }

        @Override
        public int COLUMN_GUIDE_ID() {
            return 7;
        }

        @Override
        public int COLUMN_LINK() {
            return 8;
        }

        @Override
        public int COLUMN_LINK_TEXT() {
            return 9;
        }

        @Override
        public int COLUMN_OCCURS_AT() {
            return 10;
        }

        @Override
        public int COLUMN_LOCATION() {
            return 11;
        }

        @Override
        public int COLUMN_CREATED_AT() {
            return 12;
        }

        @Override
        public int COLUMN_UPDATED_AT() {
            return 13;
        }

        @Override
        public int COLUMN_PUSH_AT() {
            return 14;
        }

        @Override
        public int COLUMN_UNPUBLISH_AT() {
            return 15;
        }

        @Override
        public int COLUMN_PDF() {
            return 16;
        }

        @Override
        public int COLUMN_PDF_TEXT() {
            return 17;
        }

        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_1() {
            return 18;
        }

        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_2() {
            return 19;
        }

        @Override
        public int COLUMN_IMAGES() {
            return 20;
        }

        @Override
        public int COLUMN_SITE_IDS() {
            return 21;
        }

        @Override
        public int COLUMN_SHARING_URL() {
            return 22;
        }
    }

    /**
     * Positions for QUERY_UPDATE_PAGE. Each data column is one lower than in the insert because
     * _id no longer leads the list; for example, title is 2 there and 1 here, and sharing_url is
     * 22 there and 21 here.
     */
    class Bindings_QUERY_UPDATE_PAGE implements Bindings.PageBindings {
        /**
         * _id is the WHERE parameter after the 21 SET columns, so its position is 21 + 1 = 22.
         */
        @Override
        public int COLUMN_ID() {
            return 22;
        }

        @Override
        public int COLUMN_TITLE() {
            return 1;
        }

        @Override
        public int COLUMN_BODY() {
            return 2;
        }

        @Override
        public int COLUMN_PUBLISH_AT() {
            return 3;
        }

        @Override
        public int COLUMN_CREATED_BY_ID() {
            return 4;
        }

        @Override
        public int COLUMN_ORGANIZATION_ID() {
            return 5;
        }

        @Override
        public int COLUMN_GUIDE_ID() {
            return 6;
        }

        @Override
        public int COLUMN_LINK() {
            return 7;
        }

        @Override
        public int COLUMN_LINK_TEXT() {
            return 8;
        }

        @Override
        public int COLUMN_OCCURS_AT() {
            return 9;
        }

        @Override
        public int COLUMN_LOCATION() {
            return 10;
        }

        @Override
        public int COLUMN_CREATED_AT() {
            return 11;
        }

        @Override
        public int COLUMN_UPDATED_AT() {
            return 12;
        }

        @Override
        public int COLUMN_PUSH_AT() {
            return 13;
        }

        @Override
        public int COLUMN_UNPUBLISH_AT() {
            return 14;
        }

        @Override
        public int COLUMN_PDF() {
            return 15;
        }

        @Override
        public int COLUMN_PDF_TEXT() {
            return 16;
        }

        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_1() {
            return 17;
        }

        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_2() {
            return 18;
        }

        @Override
        public int COLUMN_IMAGES() {
            return 19;
        }

        @Override
        public int COLUMN_SITE_IDS() {
            return 20;
        }

        /**
         * Last SET column. It must stay one below COLUMN_ID so that the two never bind the same
         * placeholder.
         */
        @Override
        public int COLUMN_SHARING_URL() {
            return 21;
        }
    }
}
