/*
 * Autocomplete suggestion for a site, identified by its site id and labelled by its name.
 * getChipLabel returns an empty string.
 */
package se.teldelio.android.data.autocomplete;

public class SiteAutoCompletable implements AutoCompletable {

    private final long id;
    private final Type type;
    private final int siteId;
    private final String name;

    public SiteAutoCompletable(long id, Type type, int siteId, String name) {
        this.id = id;
        this.type = type;
        this.siteId = siteId;
        this.name = name;
    }

    /**
     * Sets the suggestion id to 0.
     */
    public SiteAutoCompletable(Type type, int siteId, String name) {
        this.id = 0;
        this.type = type;
        this.siteId = siteId;
        this.name = name;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        // Puts the site id before the name, so site 42 named "Harbour" prints as "42 Harbour".
        return siteId + " " + name;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getChipLabel() {
        return "";
    }
}
