package se.teldelio.android.retrofit.model;

/**
 * Holds one following record as plain fields: its own id, the user and resource ids, the resource
 * type, and created and updated times as unparsed strings.
 */
public class FollowingV2Response {
    private int id;
    private int user_id;
    private int resource_id;
    private String created_at;
    private String updated_at;
    private String resource_type;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return user_id;
    }

    public int getResourceId() {
        return resource_id;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public String getResourceType() {
        return resource_type;
    }
}
