/*
 * Holds the shared fields of content items and can rebuild one from a database row laid out by
 * BaseContentTable. Getters turn a null string into an empty one, and each has... method tests
 * that result for emptiness, so text getters never return null. Images and site ids are kept in
 * the row as one string each and decoded here.
 */
package se.teldelio.android.retrofit.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.data.local.table.BaseContentTable;
import se.teldelio.android.util.FlattenerUtils;
import se.teldelio.android.util.SerializerUtils;

public class BaseContent {
    private int id;
    private String title;
    private String body;
    private String publish_at;
    private int created_by_id;
    private int organization_id;
    private int guide_id;
    private String link;
    private String link_text;
    private String occurs_at;
    private String location;
    private String created_at;
    private String updated_at;
    private String push_at;
    private String unpublish_at;
    private String pdf;
    private String pdf_text;
    private String administrative_area_level_1;
    private String administrative_area_level_2;
    /**
     * Start as empty lists, so an object built without a row has no null lists; the Cursor
     * constructor replaces them with whatever the decoders return.
     */
    private List<BaseSite.Image> images = new ArrayList<>();
    private List<Integer> site_ids = new ArrayList<>();
    private String sharing_url;

    /**
     * Leaves every field at its default: ids are zero, strings read as empty, and lists are empty.
     */
    protected BaseContent() {
    }

    /**
     * Reads the cursor's current row, so the caller must move the cursor onto a row first.
     * getColumnIndex gives -1 for a column the query did not select, so the query should select
     * every column read here.
     */
    public BaseContent(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex(BaseContentTable.COLUMN_ID));
        title = string(cursor, BaseContentTable.COLUMN_TITLE);
        body = string(cursor, BaseContentTable.COLUMN_BODY);
        publish_at = string(cursor, BaseContentTable.COLUMN_PUBLISH_AT);
        created_by_id = cursor.getInt(cursor.getColumnIndex(BaseContentTable.COLUMN_CREATED_BY_ID));
        organization_id = cursor.getInt(cursor.getColumnIndex(BaseContentTable.COLUMN_ORGANIZATION_ID));
        guide_id = cursor.getInt(cursor.getColumnIndex(BaseContentTable.COLUMN_GUIDE_ID));
        link = string(cursor, BaseContentTable.COLUMN_LINK);
        link_text = string(cursor, BaseContentTable.COLUMN_LINK_TEXT);
        occurs_at = string(cursor, BaseContentTable.COLUMN_OCCURS_AT);
        location = string(cursor, BaseContentTable.COLUMN_LOCATION);
        created_at = string(cursor, BaseContentTable.COLUMN_CREATED_AT);
        updated_at = string(cursor, BaseContentTable.COLUMN_UPDATED_AT);
        push_at = string(cursor, BaseContentTable.COLUMN_PUSH_AT);
        unpublish_at = string(cursor, BaseContentTable.COLUMN_UNPUBLISH_AT);
        pdf = string(cursor, BaseContentTable.COLUMN_PDF);
        pdf_text = string(cursor, BaseContentTable.COLUMN_PDF_TEXT);
        administrative_area_level_1 = string(cursor, BaseContentTable.COLUMN_ADMINISTRATIVE_AREA_LEVEL_1);
        administrative_area_level_2 = string(cursor, BaseContentTable.COLUMN_ADMINISTRATIVE_AREA_LEVEL_2);
        // Images come from one serialized string column and site ids from one flattened string;
        // their formats are whatever SerializerUtils and FlattenerUtils read and write.
        images = SerializerUtils.deserializeImages(string(cursor, BaseContentTable.COLUMN_IMAGES));
        site_ids = FlattenerUtils.unflatInteger(string(cursor, BaseContentTable.COLUMN_SITE_IDS));
        sharing_url = string(cursor, BaseContentTable.COLUMN_SHARING_URL);
    }

    /**
     * Reads a column by its name; a null read here becomes an empty string only in the getters.
     */
    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    /**
     * Used by every String getter so that callers get "" instead of null; the has... methods rely
     * on this.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return orEmpty(title);
    }

    public String getBody() {
        return orEmpty(body);
    }

    /**
     * True when publish_at is neither null nor empty.
     */
    public boolean hasPublishAt() {
        return !getPublishAt().isEmpty();
    }

    public String getPublishAt() {
        return orEmpty(publish_at);
    }

    public int getCreatedById() {
        return created_by_id;
    }

    public int getOrganizationId() {
        return organization_id;
    }

    public int getGuideId() {
        return guide_id;
    }

    public boolean hasLink() {
        return !getLink().isEmpty();
    }

    public String getLink() {
        return orEmpty(link);
    }

    public boolean hasLinkText() {
        return !getLinkText().isEmpty();
    }

    public String getLinkText() {
        return orEmpty(link_text);
    }

    public String getOccursAt() {
        return orEmpty(occurs_at);
    }

    public String getLocation() {
        return orEmpty(location);
    }

    public String getCreatedAt() {
        return orEmpty(created_at);
    }

    public String getUpdatedAt() {
        return orEmpty(updated_at);
    }

    public String getPushAt() {
        return orEmpty(push_at);
    }

    public boolean hasUnpublishAt() {
        return !getUnpublishAt().isEmpty();
    }

    public String getUnpublishAt() {
        return orEmpty(unpublish_at);
    }

    public boolean hasPdf() {
        return !getPdf().isEmpty();
    }

    public String getPdf() {
        return orEmpty(pdf);
    }

    public String getPdfText() {
        return orEmpty(pdf_text);
    }

    public String getAdministrativeAreaLevel1() {
        return orEmpty(administrative_area_level_1);
    }

    public String getAdministrativeAreaLevel2() {
        return orEmpty(administrative_area_level_2);
    }

    /**
     * Not copied: the caller gets the stored list, so changing it changes this object.
     */
    public List<BaseSite.Image> getImages() {
        return images;
    }

    /**
     * Returns the stored list as is, with no null guard, unlike the String getters.
     */
    public List<Integer> getSiteIds() {
        return site_ids;
    }

    public boolean hasSharingUrl() {
        return !getSharingUrl().isEmpty();
    }

    public String getSharingUrl() {
        return orEmpty(sharing_url);
    }
}
