package se.teldelio.android.retrofit.model;

/**
 * Wraps one guide id in a nested following object created with the request.
 */
public class FollowingRequest {
    public static class Following {
        int guide_id;
    }

    final Following following = new Following();

    public FollowingRequest(int guideId) {
        this.following.guide_id = guideId;
    }
}
