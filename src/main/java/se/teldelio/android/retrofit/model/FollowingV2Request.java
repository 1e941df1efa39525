package se.teldelio.android.retrofit.model;

/**
 * Wraps a resource id and a resource type string in a nested following object built in the
 * constructor. The no-arg data constructor leaves the id zero and the type null.
 */
public class FollowingV2Request {
    final FollowingV2RequestData following;

    public FollowingV2Request(int id, String resourceType) {
        this.following = new FollowingV2RequestData(id, resourceType);
    }

public static class FollowingV2RequestData {
    int resource_id;
    String resource_type;
        public FollowingV2RequestData() {
        }
        public FollowingV2RequestData(int id, String resourceType) {
            this.resource_id = id;
            this.resource_type = resourceType;
        }
    }
}
