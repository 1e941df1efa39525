/*
 * A read-only record of a trip visit: the visit id, the visiting user's id and name, the trip and
 * site ids, and created_at as a raw string. user_image_url is stored but has no getter.
 */
package se.teldelio.android.retrofit.model;

public class TripVisitResponse {

    private int id;
    private int user_id;
    private String user_name;
    private int trip_id;
    private int site_id;
    private String created_at;
    private String user_image_url;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return user_id;
    }

    public String getUsername() {
        return user_name;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public int getTripId() { return trip_id; }

    public int getSiteId() {
        return site_id;
    }
}
