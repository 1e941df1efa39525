/*
 * An organization's identity, link, sponsorship text, region, contact details, logo and a flag for
 * whether reports are enabled. Only the contact name, title and info getters turn null into an
 * empty string. Email, about, image URLs and the other strings may come back null, so callers must
 * check those before use.
 */
package se.teldelio.android.retrofit.model;

public class Organization {
    private int id;
    private String slug;
    private String name;
    private String link;
    private String sponsored_text;
    private String region;
    private String contact_name;
    private String contact_title;
    private String contact_email;
    private String contact_info;
    private String contact_about;
    private String contact_image_url;
    private String logo_image_url;
    private boolean reports_enabled;

    public int getId() { return id; }

    public String getSlug() { return slug; }

    public String getName() { return name; }

    public String getLink() { return link; }

    public String getSponsoredText() { return sponsored_text; }

    public String getRegion() { return region; }

    public String getContactName() { return contact_name == null ? "" : contact_name; }

    public String getContactTitle() { return contact_title == null ? "" : contact_title; }

    public String getContactEmail() { return contact_email; }

    public String getContactInfo() { return contact_info == null ? "" : contact_info; }

    public String getContactAbout() { return contact_about; }

    public String getContactImageUrl() { return contact_image_url; }

    public String getLogoImageUrl() { return logo_image_url; }

    public boolean isReportsEnabled() { return reports_enabled; }
}
