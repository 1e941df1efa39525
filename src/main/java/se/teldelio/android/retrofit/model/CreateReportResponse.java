package se.teldelio.android.retrofit.model;

/**
 * Holds a single id string, returned as stored or null if unset.
 */
public class CreateReportResponse {
    private String id;

    public String getId() {
        return id;
    }
}
