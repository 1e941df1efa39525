package se.teldelio.android.retrofit.model;

/**
 * Pairs a list id and a site id with one listing entry that holds a description and a position.
 * The no-arg Listing leaves description null and position zero.
 */
public class CreateListingRequest {
    final Listing listing;
    final int list_id;
    final int site_id;

    public CreateListingRequest(int list_id, int site_id, Listing listing) {
        this.list_id = list_id;
        this.site_id = site_id;
        this.listing = listing;
    }

    public static class Listing {
        private String description;
        private int position;

        public Listing() {
        }

        public Listing(String description, int position) {
            this.description = description;
            this.position = position;
        }
    }
}
