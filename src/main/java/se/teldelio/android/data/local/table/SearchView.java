/*
 * Defines a read-only SQL view over the site table with statements to create and drop it. The view
 * exposes a subset of the site columns under the same names, with no filtering, joins or computed
 * values, so each site row appears in it once. The column constants are bare names, not qualified
 * with a table, so each must equal the matching SiteTable column string.
 */
package se.teldelio.android.data.local.table;

public interface SearchView {

    String NAME = "search_view";

    String COLUMN_ID = "_id";
    String COLUMN_NAME = "name";
    String COLUMN_TYPE = "type";
    String COLUMN_TYPE_ICON = "type_icon";
    String COLUMN_MAIN_IMAGE = "main_image";
    String COLUMN_TAGLINE = "tagline";
    String COLUMN_ORGANIZATION_ID = "organization_id";
    String COLUMN_ORGANIZATION_NAME = "organization_name";
    String COLUMN_WHEELCHAIR_TESTED = "wheelchair_tested";

    String COLUMN_LATITUDE = "latitude";
    String COLUMN_LONGITUDE = "longitude";

    /**
     * The sine and cosine columns are copied straight from the site table, not computed here, so
     * they are only as current as whatever last wrote the site row.
     */
    String COLUMN_SIN_LATITUDE = "sin_latitude";
    String COLUMN_COS_LATITUDE = "cos_latitude";

    String COLUMN_SIN_LONGITUDE = "sin_longitude";
    String COLUMN_COS_LONGITUDE = "cos_longitude";

    String COLUMN_ACTIVITIES = "activities";
    String COLUMN_FACILITIES = "facilities";

    String COLUMN_ACCESSIBILITY = "accessibility";

    String COLUMN_ADMINISTRATIVE_AREA_LEVEL_1 = "administrative_area_level_1";
    String COLUMN_ADMINISTRATIVE_AREA_LEVEL_2 = "administrative_area_level_2";

    String COLUMN_GUIDE_IDS = "guide_ids";

    String COLUMN_PROPERTIES = "properties";

    String COLUMN_REPORTS_ENABLED = "reports_enabled";

    String COLUMN_TAGS = "tags";
    String COLUMN_CUSTOM_LINE_COLOR = "custom_line_color";

    String COLUMN_BOUNDS_NE_LATITUDE = "bounds_ne_latitude";
    String COLUMN_BOUNDS_NE_LONGITUDE = "bounds_ne_longitude";
    String COLUMN_BOUNDS_SW_LATITUDE = "bounds_sw_latitude";
    String COLUMN_BOUNDS_SW_LONGITUDE = "bounds_sw_longitude";

    /**
     * The SELECT list and the constants above must stay in step. A constant that is not listed
     * here is absent from the view. Renaming a site column without updating its string here leaves
     * the SELECT unable to resolve it.
     */
    String CREATE = "CREATE VIEW " + NAME + " AS " +
            "SELECT " +
            COLUMN_ID + ", " +
            COLUMN_NAME + ", " +
            COLUMN_TYPE + ", " +
            COLUMN_TYPE_ICON + ", " +
            COLUMN_MAIN_IMAGE + ", " +
            COLUMN_TAGLINE + ", " +
            COLUMN_ORGANIZATION_ID + ", " +
            COLUMN_ORGANIZATION_NAME + ", " +
            COLUMN_WHEELCHAIR_TESTED + ", " +
            COLUMN_LATITUDE + ", " +
            COLUMN_LONGITUDE + ", " +
            COLUMN_SIN_LATITUDE + ", " +
            COLUMN_COS_LATITUDE + ", " +
            COLUMN_SIN_LONGITUDE + ", " +
            COLUMN_COS_LONGITUDE + ", " +
            COLUMN_ACTIVITIES + ", " +
            COLUMN_FACILITIES + ", " +
            COLUMN_ACCESSIBILITY + ", " +
            COLUMN_ADMINISTRATIVE_AREA_LEVEL_1 + ", " +
            COLUMN_ADMINISTRATIVE_AREA_LEVEL_2 + ", " +
            COLUMN_GUIDE_IDS + ", " +
            COLUMN_PROPERTIES + ", " +
            COLUMN_REPORTS_ENABLED + ", " +
            COLUMN_TAGS + ", " +
            COLUMN_CUSTOM_LINE_COLOR + ", " +
            COLUMN_BOUNDS_NE_LATITUDE + ", " +
            COLUMN_BOUNDS_NE_LONGITUDE + ", " +
            COLUMN_BOUNDS_SW_LATITUDE + ", " +
            COLUMN_BOUNDS_SW_LONGITUDE +
            " FROM " + SiteTable.NAME;
    /**
     * IF EXISTS lets this run on a database where the view was never created.
     */
    String DROP = "DROP VIEW IF EXISTS " + NAME;
}
