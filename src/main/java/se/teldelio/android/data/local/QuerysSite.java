/*
 * SQL text and parameter positions for the site table, the widest record here at 57 columns. Sites
 * are written with QUERY_INSERT_SITE or QUERY_UPDATE_SITE, each paired with a class that returns
 * the 1-based placeholder index of every field. Both classes implement one interface, so code
 * written against it can fill either statement field by field. The update lists the same 56 data
 * columns in the same order as the insert, with _id moved from the first position into the WHERE
 * clause. The remaining statements read a whole row by _id, list all ids, fetch the newest
 * updated_at, or delete by _id.
 */
package se.teldelio.android.data.local;

public interface QuerysSite {
    /**
     * 57 columns and 57 placeholders, spread over three VALUES lines as 14 + 22 + 21. Position k
     * receives the k-th column named here, matching Bindings_QUERY_INSERT_SITE. A new column needs
     * a new ?, a new interface method and an index in both position classes, and every later index
     * shifts by one.
     */
    String QUERY_INSERT_SITE =
            "INSERT INTO site (_id, slug, organization_id, organization_name, guide_ids, " +
                    "main_image, name, description, type, " +
                    "main_category, type_icon, tagline, updated_at, latitude, longitude, " +
                    "neighbour_ids, wheelchair_tested, activities, facilities, " +
                    "accessibility, list_ids, properties, cos_latitude, sin_latitude, " +
                    "cos_longitude, sin_longitude, administrative_area_level_1, " +
                    "administrative_area_level_2, reports_enabled, wishes_count, " +
                    "wishes_users, visits_count, visits_users, comments_count, comments, " +
                    "wheelchair, images, link, sharing_url, pdf, pdf_text, media_url, " +
                    "media_thumbnail_url, audio, audio_description, link_text, google_places_id, " +
                    "place_data, tags, custom_line_color, " +
                    "bounds_ne_latitude, bounds_ne_longitude, bounds_sw_latitude, " +
                    "bounds_sw_longitude, directions, facts, x_lists_users)" +
                    " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                    " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                    " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * 56 SET columns in insert order, without _id, followed by _id as the 57th placeholder in the
     * WHERE clause. When the id is not stored, no row is affected.
     */
    String QUERY_UPDATE_SITE = "UPDATE site SET slug = ?, organization_id = ?, " +
            "organization_name = ?, guide_ids = ?, main_image = ?, name = ?, " +
            "description = ?, type = ?, main_category = ?, type_icon = ?, " +
            "tagline = ?, updated_at = ?, latitude = ?, longitude = ?, neighbour_ids = ?, " +
            "wheelchair_tested = ?, activities = ?, " +
            "facilities = ?, accessibility = ?, list_ids = ?, properties = ?, " +
            "cos_latitude = ?, sin_latitude = ?, " +
            "cos_longitude = ?, sin_longitude = ?, administrative_area_level_1 = ?, " +
            "administrative_area_level_2 = ?, reports_enabled = ?, wishes_count = ?, " +
            "wishes_users = ?, visits_count = ?, visits_users = ?, comments_count = ?, " +
            "comments = ?, wheelchair = ?, images = ?, link = ?, sharing_url = ?, pdf = ?, " +
            "pdf_text = ?, media_url = ?, media_thumbnail_url = ?, audio = ?, " +
            "audio_description = ?, link_text = ?, google_places_id = ?, " +
            "place_data = ?, tags = ?, custom_line_color = ?, " +
            "bounds_ne_latitude = ?,bounds_ne_longitude = ?, bounds_sw_latitude = ?, " +
            "bounds_sw_longitude = ?, directions = ?, facts = ?, x_lists_users = ? " +
            "WHERE _id = ?";

    /**
     * Yields at most one row: the largest updated_at under SQLite's ordering of the stored values.
     * An empty table yields no row at all, so anyone reading the result must handle that case.
     */
    String QUERY_AFTER_SITES_LATEST_UPDATED_AT = "SELECT updated_at FROM site" +
            " ORDER BY updated_at DESC LIMIT 1";

    /**
     * One parameter, the _id, at position 1.
     */
    String QUERY_DELETE_SITE = "DELETE FROM site WHERE _id = ?";

    /**
     * Returns every stored _id. There is no ORDER BY, so the order of the rows is not guaranteed.
     */
    String QUERY_AFTER_ALL_SITE_IDS = "SELECT _id FROM site";

    /**
     * Reads every column of the rows whose _id equals the bound value.
     */
    String QUERY_AFTER_BASE_SITE = "SELECT * FROM site WHERE _id = ?";

    /**
     * The same SQL text as QUERY_AFTER_BASE_SITE, so for the same id both return identical rows.
     */
    String QUERY_AFTER_EXTENDED_SITE = "SELECT * FROM site WHERE _id = ?";

    /**
     * Insert positions in column-list order, from 1 for _id to 57 for x_lists_users.
     */
    class Bindings_QUERY_INSERT_SITE implements Bindings.SiteBindings {

        /**
         * _id leads the insert's column list, so it binds at 1 and pushes every data column one
         * place higher than in the update.
         */
        @Override
        public int COLUMN_ID() {
            return 1;
        }

        @Override
        public int COLUMN_SLUG() {
            return 2;
        }

        @Override
        public int COLUMN_ORGANIZATION_ID() {
            return 3;
        }

        @Override
        public int COLUMN_ORGANIZATION_NAME() {
            return 4;
        }

        @Override
        public int COLUMN_GUIDE_IDS() {
            return 5;
        }

        @Override
        public int COLUMN_MAIN_IMAGE() {
            return 6;
        }

        @Override
        public int COLUMN_NAME() {
            return 7;
        }

        @Override
        public int COLUMN_DESCRIPTION() {
            return 8;
        }

        @Override
        public int COLUMN_TYPE() {
            return 9;
        }

        @Override
        public int COLUMN_MAIN_CATEGORY() {
            return 10;
        }

        @Override
        public int COLUMN_TYPE_ICON() {
            return 11;
        }

        @Override
        public int COLUMN_TAGLINE() {
            return 12;
        }

        /**
         * updated_at is also the column that QUERY_AFTER_SITES_LATEST_UPDATED_AT sorts on. It is
         * 13 here and 12 in the update.
         */
        @Override
        public int COLUMN_UPDATED_AT() {
            return 13;
        }

        @Override
        public int COLUMN_LATITUDE() {
            return 14;
        }

        @Override
        public int COLUMN_LONGITUDE() {
            return 15;
        }

        @Override
        public int COLUMN_NEIGHBOUR_IDS() {
            return 16;
        }

        @Override
        public int COLUMN_WHEELCHAIR_TESTED() {
            return 17;
        }

        @Override
        public int COLUMN_ACTIVITIES() {
            return 18;
        }

        @Override
        public int COLUMN_FACILITIES() {
            return 19;
        }

        @Override
        public int COLUMN_ACCESSIBILITY() {
            return 20;
        }

        @Override
        public int COLUMN_LIST_IDS() {
            return 21;
        }

        @Override
        public int COLUMN_PROPERTIES() {
            return 22;
        }

        /**
         * The four trigonometric columns take 23 to 26, directly after properties at 22. Binding
         * them out of this order would store each value under the wrong name without any SQL
         * error, since the indexes are only numbers.
         */
        @Override
        public int COLUMN_COS_LATITUDE() {
            return 23;
        }

        @Override
        public int COLUMN_SIN_LATITUDE() {
            return 24;
        }

        @Override
        public int COLUMN_COS_LONGITUDE() {
            return 25;
        }

        @Override
        public int COLUMN_SIN_LONGITUDE() {
            return 26;
        }

        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_1() {
            return 27;
        }

        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_2() {
            return 28;
        }

        @Override
        public int COLUMN_REPORTS_ENABLED() {
            return 29;
        }

        /**
         * Counts and user lists alternate from 30 to 33, each count before its users column, and
         * comments_count at 34 comes before comments at 35.
         */
        @Override
        public int COLUMN_WISHES_COUNT() {
            return 30;
        }

        @Override
        public int COLUMN_WISHES_USERS() {
            return 31;
        }

        @Override
        public int COLUMN_VISITS_COUNT() {
            return 32;
        }

        @Override
        public int COLUMN_VISITS_USERS() {
            return 33;
        }

        @Override
        public int COLUMN_COMMENTS_COUNT() {
            return 34;
        }

        @Override
        public int COLUMN_COMMENTS() {
            return 35;
        }

        @Override
        public int COLUMN_WHEELCHAIR() {
            return 36;
        }

        @Override
        public int COLUMN_IMAGES() {
            return 37;
        }

        @Override
        public int COLUMN_LINK() {
            return 38;
        }

        @Override
        public int COLUMN_SHARING_URL() {
            return 39;
        }

        @Override
        public int COLUMN_PDF() {
            return 40;
        }

        @Override
        public int COLUMN_PDF_TEXT() {
            return 41;
        }

        @Override
        public int COLUMN_MEDIA_URL() {
            return 42;
        }

        @Override
        public int COLUMN_MEDIA_THUMBNAIL_URL() {
            return 43;
        }

        @Override
        public int COLUMN_AUDIO() {
            return 44;
        }

        @Override
        public int COLUMN_AUDIO_DESCRIPTION() {
            return 45;
        }

        @Override
        public int COLUMN_LINK_TEXT() {
            return 46;
        }

        @Override
        public int COLUMN_GOOGLE_PLACES_ID() {
            return 47;
        }

        @Override
        public int COLUMN_PLACE_DATA() {
            return 48;
        }

        @Override
        public int COLUMN_TAGS() {
            return 49;
        }

        @Override
        public int COLUMN_CUSTOM_LINE_COLOR() {
            return 50;
        }

        /**
         * The bounds columns take 51 to 54 in the order NE latitude, NE longitude, SW latitude, SW
         * longitude, exactly as listed in the insert. Swapping two of these indexes would put
         * values in the wrong corner with no error.
         */
        @Override
        public int COLUMN_BOUNDS_NE_LATITUDE() {
            return 51;
        }

        @Override
        public int COLUMN_BOUNDS_NE_LONGITUDE() {
            return 52;
        }

        @Override
        public int COLUMN_BOUNDS_SW_LATITUDE() {
            return 53;
        }

        @Override
        public int COLUMN_BOUNDS_SW_LONGITUDE() {
            return 54;
        }

        @Override
        public int COLUMN_DIRECTIONS() {
            return 55;
        }

        @Override
        public int COLUMN_FACTS() {
            return 56;
        }

        /**
         * Last insert column. 57 equals the placeholder count, so it is the highest valid index
         * for this statement.
         */
        @Override
        public int COLUMN_X_LISTS_USERS() {
            return 57;
        }
    }

    /**
     * Update positions: every data column is its insert index minus one because _id has left the
     * SET list. For example, slug goes from 2 to 1, tags from 49 to 48 and x_lists_users from 57
     * to 56.
     */
    class Bindings_QUERY_UPDATE_SITE implements Bindings.SiteBindings {

        /**
         * _id follows the 56 SET columns, giving 56 + 1 = 57. In the insert class, 57 belongs to
         * x_lists_users, so the two classes cannot be swapped between statements.
         */
        @Override
        public int COLUMN_ID() {
            return 57;
        }

        @Override
        public int COLUMN_SLUG() {
            return 1;
        }

        @Override
        public int COLUMN_ORGANIZATION_ID() {
            return 2;
        }

        @Override
        public int COLUMN_ORGANIZATION_NAME() {
            return 3;
        }

        @Override
        public int COLUMN_GUIDE_IDS() {
            return 4;
        }

        @Override
        public int COLUMN_MAIN_IMAGE() {
            return 5;
        }

        @Override
        public int COLUMN_NAME() {
            return 6;
        }

        @Override
        public int COLUMN_DESCRIPTION() {
            return 7;
        }

        @Override
        public int COLUMN_TYPE() {
            return 8;
        }

        @Override
        public int COLUMN_MAIN_CATEGORY() {
            return 9;
        }

        @Override
        public int COLUMN_TYPE_ICON() {
            return 10;
        }

        @Override
        public int COLUMN_TAGLINE() {
            return 11;
        }

        @Override
        public int COLUMN_UPDATED_AT() {
            return 12;
        }

        @Override
        public int COLUMN_LATITUDE() {
            return 13;
        }

        @Override
        public int COLUMN_LONGITUDE() {
            return 14;
        }

        @Override
        public int COLUMN_NEIGHBOUR_IDS() {
            return 15;
        }

        @Override
        public int COLUMN_WHEELCHAIR_TESTED() {
            return 16;
        }

        @Override
        public int COLUMN_ACTIVITIES() {
            return 17;
        }

        @Override
        public int COLUMN_FACILITIES() {
            return 18;
        }

        @Override
        public int COLUMN_ACCESSIBILITY() {
            return 19;
        }

        @Override
        public int COLUMN_LIST_IDS() {
            return 20;
        }

        @Override
        public int COLUMN_PROPERTIES() {
            return 21;
        }

        /**
         * The trigonometric columns here take 22 to 25, one below their insert positions.
         */
        @Override
        public int COLUMN_COS_LATITUDE() {
            return 22;
        }

        @Override
        public int COLUMN_SIN_LATITUDE() {
            return 23;
        }

        @Override
        public int COLUMN_COS_LONGITUDE() {
            return 24;
        }

        @Override
        public int COLUMN_SIN_LONGITUDE() {
            return 25;
        }

        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_1() {
            return 26;
        }

        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_2() {
            return 27;
        }

        @Override
        public int COLUMN_REPORTS_ENABLED() {
            return 28;
        }

        @Override
        public int COLUMN_WISHES_COUNT() {
            return 29;
        }

        @Override
        public int COLUMN_WISHES_USERS() {
            return 30;
        }

        @Override
        public int COLUMN_VISITS_COUNT() {
            return 31;
        }

        @Override
        public int COLUMN_VISITS_USERS() {
            return 32;
        }

        @Override
        public int COLUMN_COMMENTS_COUNT() {
            return 33;
        }

        @Override
        public int COLUMN_COMMENTS() {
            return 34;
        }

        @Override
        public int COLUMN_WHEELCHAIR() {
            return 35;
        }

        @Override
        public int COLUMN_IMAGES() {
            return 36;
        }

        @Override
        public int COLUMN_LINK() {
            return 37;
        }

        @Override
        public int COLUMN_SHARING_URL() {
            return 38;
        }

        @Override
        public int COLUMN_PDF() {
            return 39;
        }

        @Override
        public int COLUMN_PDF_TEXT() {
            return 40;
        }

        @Override
        public int COLUMN_MEDIA_URL() {
            return 41;
        }

        @Override
        public int COLUMN_MEDIA_THUMBNAIL_URL() {
            return 42;
        }

        @Override
        public int COLUMN_AUDIO() {
            return 43;
        }

        @Override
        public int COLUMN_AUDIO_DESCRIPTION() {
            return 44;
        }

        @Override
        public int COLUMN_LINK_TEXT() {
            return 45;
        }

        @Override
        public int COLUMN_GOOGLE_PLACES_ID() {
            return 46;
        }

        @Override
        public int COLUMN_PLACE_DATA() {
            return 47;
        }

        @Override
        public int COLUMN_TAGS() {
            return 48;
        }

        @Override
        public int COLUMN_CUSTOM_LINE_COLOR() {
            return 49;
        }

        /**
         * The bounds columns here take 50 to 53, in the same corner order as in the insert.
         */
        @Override
        public int COLUMN_BOUNDS_NE_LATITUDE() {
            return 50;
        }

        @Override
        public int COLUMN_BOUNDS_NE_LONGITUDE() {
            return 51;
        }

        @Override
        public int COLUMN_BOUNDS_SW_LATITUDE() {
            return 52;
        }

        @Override
        public int COLUMN_BOUNDS_SW_LONGITUDE() {
            return 53;
        }

        @Override
        public int COLUMN_DIRECTIONS() {
            return 54;
        }

        @Override
        public int COLUMN_FACTS() {
            return 55;
        }

        /**
         * Last SET column at 56, directly before the WHERE placeholder that COLUMN_ID returns.
         */
        @Override
        public int COLUMN_X_LISTS_USERS() {
            return 56;
        }
    }
}
