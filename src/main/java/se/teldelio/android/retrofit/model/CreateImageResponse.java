package se.teldelio.android.retrofit.model;

/**
 * Carries a url and a creation time string, neither of which is parsed here.
 */
public class CreateImageResponse {
    private String url;
    private String created_at;

    public String getUrl() {
        return url;
    }

    public String getCreated_at() {
        return created_at;
    }
}
