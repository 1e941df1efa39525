package se.teldelio.android.retrofit.model;

/**
 * Holds one NkListing, returned as stored or null if unset.
 */
public class CreateListingResponse {
    private NkListing listing;

    public NkListing getListing() {
        return listing;
    }
}
