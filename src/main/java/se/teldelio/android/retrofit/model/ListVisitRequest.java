/*
 * Holds only a site id, in the field site_id; nothing here reads it back.
 */
package se.teldelio.android.retrofit.model;

public class ListVisitRequest {

    private final int site_id;

    public ListVisitRequest(int siteId) {
        this.site_id = siteId;
    }

}
