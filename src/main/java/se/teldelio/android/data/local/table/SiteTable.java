/*
 * Names the site table's columns and holds the SQL that creates and drops it, with one row per
 * site id. Other tables build on it: the search view reads a subset of these columns by name, and
 * shape rows point at its id with cascading updates and deletes. Scalar fields are INTEGER, REAL
 * or TEXT. Lists and nested records, such as guide, neighbour and list ids, images, comments and
 * place data, each sit in a single TEXT cell that writers must encode and readers decode.
 */
package se.teldelio.android.data.local.table;

public interface SiteTable {

    String NAME = "site";

    /**
     * The search view selects many of these columns by the same literal strings, so renaming one
     * that the view lists must be matched in SearchView.
     */
    String COLUMN_ID = "_id";
    String COLUMN_SLUG = "slug";
    String COLUMN_ORGANIZATION_ID = "organization_id";
    String COLUMN_ORGANIZATION_NAME = "organization_name";
    String COLUMN_GUIDE_IDS = "guide_ids";
    String COLUMN_MAIN_IMAGE = "main_image";
    String COLUMN_NAME = "name";
    String COLUMN_DESCRIPTION = "description";
    String COLUMN_TYPE = "type";
    String COLUMN_MAIN_CATEGORY = "main_category";
    String COLUMN_TYPE_ICON = "type_icon";
    String COLUMN_TAGLINE = "tagline";
    String COLUMN_UPDATED_AT = "updated_at";

    String COLUMN_LATITUDE = "latitude";
    String COLUMN_LONGITUDE = "longitude";

    String COLUMN_NEIGHBOUR_IDS = "neighbour_ids";

    /**
     * Each count is stored in its own INTEGER column, separate from the TEXT user list beside it.
     * Nothing in the schema keeps the two in agreement, so a writer must update both together.
     */
    String COLUMN_WISHES_COUNT = "wishes_count";
    String COLUMN_WISHES_USERS = "wishes_users";

    String COLUMN_VISITS_COUNT = "visits_count";
    String COLUMN_VISITS_USERS = "visits_users";

    String COLUMN_COMMENTS_COUNT = "comments_count";
    String COLUMN_COMMENTS = "comments";

    String COLUMN_WHEELCHAIR_TESTED = "wheelchair_tested";
    String COLUMN_ACTIVITIES = "activities";
    String COLUMN_FACILITIES = "facilities";
    String COLUMN_ACCESSIBILITY = "accessibility";

    String COLUMN_LIST_IDS = "list_ids";

    String COLUMN_PROPERTIES = "properties";
    String COLUMN_WHEELCHAIR = "wheelchair";

    /**
     * These trig columns hold values derived from latitude and longitude. No trigger or computed
     * column ties them together, so any write that changes the coordinates must rewrite all four
     * as well.
     */
    String COLUMN_SIN_LATITUDE = "sin_latitude";
    String COLUMN_COS_LATITUDE = "cos_latitude";

    String COLUMN_SIN_LONGITUDE = "sin_longitude";
    String COLUMN_COS_LONGITUDE = "cos_longitude";

    String COLUMN_ADMINISTRATIVE_AREA_LEVEL_1 = "administrative_area_level_1";
    String COLUMN_ADMINISTRATIVE_AREA_LEVEL_2 = "administrative_area_level_2";

    String COLUMN_IMAGES = "images";

    String COLUMN_LINK = "link";
    String COLUMN_SHARING_URL = "sharing_url";

    String COLUMN_PDF = "pdf";
    String COLUMN_PDF_TEXT = "pdf_text";

    String COLUMN_REPORTS_ENABLED = "reports_enabled";

    String COLUMN_MEDIA_URL = "media_url";
    String COLUMN_MEDIA_THUMBNAIL_URL = "media_thumbnail_url";

    String COLUMN_AUDIO = "audio";
    String COLUMN_AUDIO_DESCRIPTION = "audio_description";
    String COLUMN_LINK_TEXT = "link_text";

    String COLUMN_GOOGLE_PLACES_ID = "google_places_id";
    String COLUMN_PLACE_DATA = "place_data";

    String COLUMN_TAGS = "tags";
    String COLUMN_CUSTOM_LINE_COLOR = "custom_line_color";

    /**
     * The four bounds columns are REAL values naming two opposite corners, north-east and
     * south-west. A reader needs all four to rebuild the box.
     */
    String COLUMN_BOUNDS_NE_LATITUDE = "bounds_ne_latitude";
    String COLUMN_BOUNDS_NE_LONGITUDE = "bounds_ne_longitude";
    String COLUMN_BOUNDS_SW_LATITUDE = "bounds_sw_latitude";
    String COLUMN_BOUNDS_SW_LONGITUDE = "bounds_sw_longitude";

    String COLUMN_DIRECTIONS = "directions";
    String COLUMN_FACTS = "facts";

    String COLUMN_X_LISTS_USERS = "x_lists_users";

    /**
     * _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases SQLite's rowid and keeps
     * whatever id the insert supplies. The column order here differs from the constants above,
     * with cosines before sines. Cursors should therefore be read by column name, not by position.
     */
    String CREATE = "CREATE TABLE " + NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_SLUG + " TEXT, " +
            COLUMN_ORGANIZATION_ID + " INTEGER, " +
            COLUMN_ORGANIZATION_NAME + " TEXT, " +
            COLUMN_GUIDE_IDS + " TEXT, " +
            COLUMN_MAIN_IMAGE + " TEXT, " +
            COLUMN_NAME + " TEXT, " +
            COLUMN_DESCRIPTION + " TEXT, " +
            COLUMN_TYPE + " TEXT, " +
            COLUMN_MAIN_CATEGORY + " TEXT, " +
            COLUMN_TYPE_ICON + " TEXT, " +
            COLUMN_TAGLINE + " TEXT, " +
            COLUMN_UPDATED_AT + " TEXT, " +
            COLUMN_LATITUDE + " REAL, " +
            COLUMN_LONGITUDE + " REAL, " +
            COLUMN_NEIGHBOUR_IDS + " TEXT, " +
            COLUMN_WISHES_COUNT + " INTEGER, " +
            COLUMN_WISHES_USERS + " TEXT, " +
            COLUMN_VISITS_COUNT + " INTEGER, " +
            COLUMN_VISITS_USERS + " TEXT, " +
            COLUMN_COMMENTS_COUNT + " INTEGER, " +
            COLUMN_COMMENTS + " TEXT, " +
            COLUMN_WHEELCHAIR_TESTED + " INTEGER, " +
            COLUMN_ACTIVITIES + " TEXT, " +
            COLUMN_FACILITIES + " TEXT, " +
            COLUMN_ACCESSIBILITY + " TEXT, " +
            COLUMN_LIST_IDS + " TEXT, " +
            COLUMN_PROPERTIES + " TEXT, " +
            COLUMN_WHEELCHAIR + " TEXT, " +
            COLUMN_COS_LATITUDE + " REAL, " +
            COLUMN_SIN_LATITUDE + " REAL, " +
            COLUMN_COS_LONGITUDE + " REAL, " +
            COLUMN_SIN_LONGITUDE + " REAL, " +
            COLUMN_ADMINISTRATIVE_AREA_LEVEL_1 + " TEXT, " +
            COLUMN_ADMINISTRATIVE_AREA_LEVEL_2 + " TEXT, " +
            COLUMN_IMAGES + " TEXT, " +
            COLUMN_LINK + " TEXT, " +
            COLUMN_SHARING_URL + " TEXT, " +
            COLUMN_PDF + " TEXT, " +
            COLUMN_PDF_TEXT + " TEXT, " +
            COLUMN_REPORTS_ENABLED + " INTEGER, " +
            COLUMN_MEDIA_URL + " TEXT, " +
            COLUMN_MEDIA_THUMBNAIL_URL + " TEXT, " +
            COLUMN_AUDIO + " TEXT, " +
            COLUMN_AUDIO_DESCRIPTION + " TEXT, " +
            COLUMN_LINK_TEXT + " TEXT, " +
            COLUMN_GOOGLE_PLACES_ID + " TEXT, " +
            COLUMN_PLACE_DATA + " TEXT, " +
            COLUMN_TAGS + " TEXT, " +
            COLUMN_CUSTOM_LINE_COLOR + " INTEGER, " +
            COLUMN_BOUNDS_NE_LATITUDE + " REAL, " +
            COLUMN_BOUNDS_NE_LONGITUDE + " REAL, " +
            COLUMN_BOUNDS_SW_LATITUDE + " REAL, " +
            COLUMN_BOUNDS_SW_LONGITUDE + " REAL, " +
            COLUMN_DIRECTIONS + " TEXT, " +
            COLUMN_FACTS + " TEXT, " +
            COLUMN_X_LISTS_USERS + " TEXT" +
            ");";

    /**
     * IF EXISTS lets this run on a fresh database. Shape rows reference this table's id.
     */
    String DROP = "DROP TABLE IF EXISTS " + NAME;
}
