/*
 * Defines a view that lists the _id and updated_at of every news, event, article and tour row.
 */
package se.teldelio.android.data.local.table;

public interface ContentView {

    String NAME = "content_view";

    /**
     * Of these constants, only COLUMN_ID and COLUMN_UPDATED_AT name columns that the view selects.
     */
    String COLUMN_ID = "_id";
    String COLUMN_TITLE = "title";
    String COLUMN_BODY = "body";
    String COLUMN_PUBLISH_AT = "publish_at";
    String COLUMN_CREATED_BY_ID = "created_by_id";
    String COLUMN_ORGANIZATION_ID = "organization_id";
    String COLUMN_GUIDE_ID = "guide_id";
    String COLUMN_SITE_IDS = "site_ids";
    String COLUMN_LINK = "link";
    String COLUMN_LINK_TEXT = "link_text";
    String COLUMN_CREATED_AT = "created_at";
    String COLUMN_UPDATED_AT = "updated_at";
    String COLUMN_PUSH_AT = "push_at";
    String COLUMN_UNPUBLISH_AT = "unpublish_at";
    String COLUMN_PDF = "pdf";
    String COLUMN_PDF_TEXT = "pdf_text";
    String COLUMN_ADMINISTRATIVE_AREA_LEVEL_1 = "administrative_area_level_1";
    String COLUMN_ADMINISTRATIVE_AREA_LEVEL_2 = "administrative_area_level_2";
    String COLUMN_CLOUDINARY_IDS = "cloudinary_ids";

    /**
     * UNION keeps one copy of identical (_id, updated_at) pairs. A news row and an event row that
     * share both values therefore appear once, and no column shows which table a row came from.
     */
    String CREATE = "CREATE VIEW " + NAME + " AS " +
            "SELECT " + COLUMN_ID + ", " + COLUMN_UPDATED_AT + " FROM " + NewsTable.NAME
            + " UNION "
            + "SELECT " + COLUMN_ID + ", " + COLUMN_UPDATED_AT + " FROM " + EventTable.NAME
            + " UNION "
            + "SELECT " + COLUMN_ID + ", " + COLUMN_UPDATED_AT + " FROM " + ArticleTable.NAME
            + " UNION "
            + "SELECT " + COLUMN_ID + ", " + COLUMN_UPDATED_AT + " FROM tour";

    String DROP = "DROP VIEW IF EXISTS " + NAME;


}
