/*
 * One entry of a list: its id, description, site id and position. It can be built empty, from
 * values, or from a Cursor row whose "_id" column fills id. Note that the constructor takes
 * position before siteId, so new NkListing(5, "x", 2, 17) gives position 2 and site 17.
 */
package se.teldelio.android.retrofit.model;

import android.database.Cursor;

public class NkListing {

    private int id;
    private String description;
    private int site_id;
    private int position;

    public NkListing() { }

    public NkListing(int id, String description, int position, int siteId) {
        this.id = id;
        this.description = description;
        this.position = position;
        this.site_id = siteId;
    }

    public NkListing(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        position = cursor.getInt(cursor.getColumnIndex("position"));
        site_id = cursor.getInt(cursor.getColumnIndex("site_id"));
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPosition() {
        return position;
    }


    public int getSiteId() {
        return site_id;
    }

}
