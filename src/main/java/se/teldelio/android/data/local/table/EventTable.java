/*
 * Declares the name and DDL of the event table, using the shared BaseContentTable columns in the
 * same order as the article, news and page tables.
 */
package se.teldelio.android.data.local.table;

public interface EventTable extends BaseContentTable {

    String NAME = "event";

    /**
     * COLUMN_OCCURS_AT and COLUMN_LOCATION are plain TEXT with no constraints, like every other
     * non-key column here; only _id has a constraint.
     */
    String CREATE = "CREATE TABLE " + NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_TITLE + " TEXT, " +
            COLUMN_BODY + " TEXT, " +
            COLUMN_PUBLISH_AT + " TEXT, " +
            COLUMN_CREATED_BY_ID + " TEXT, " +
            COLUMN_ORGANIZATION_ID + " INTEGER, " +
            COLUMN_GUIDE_ID + " INTEGER, " +
            COLUMN_LINK + " TEXT, " +
            COLUMN_LINK_TEXT + " TEXT, " +
            COLUMN_OCCURS_AT + " TEXT, " +
            COLUMN_LOCATION + " TEXT, " +
            COLUMN_CREATED_AT + " TEXT, " +
            COLUMN_UPDATED_AT + " TEXT, " +
            COLUMN_PUSH_AT + " TEXT, " +
            COLUMN_UNPUBLISH_AT + " TEXT, " +
            COLUMN_PDF + " TEXT, " +
            COLUMN_PDF_TEXT + " TEXT, " +
            COLUMN_ADMINISTRATIVE_AREA_LEVEL_1 + " TEXT, " +
            COLUMN_ADMINISTRATIVE_AREA_LEVEL_2 + " TEXT, " +
            COLUMN_IMAGES + " TEXT, " +
            COLUMN_SITE_IDS + " TEXT, " +
            COLUMN_SHARING_URL + " TEXT " +
            ");";

    String DROP = "DROP TABLE IF EXISTS " + NAME;

}
