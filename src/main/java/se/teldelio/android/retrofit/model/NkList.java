/*
 * A named collection of listings with a description, cover image, timestamps, a center point, a
 * hidden flag, an owning user and a tag. It is created in one of three ways: empty, in memory for
 * a new list, or from a database row. The Cursor constructor also queries the local data source,
 * through the repository from Injection, for the list's listings and its guide, so building one
 * from a row triggers further database reads.
 */
package se.teldelio.android.retrofit.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.util.SerializerUtils;

public class NkList {
    private int id;
    private int guide_id;
    private String name;
    private String description;
    private String cover_imgix_url;
    private String created_at;
    private String updated_at;
    /**
     * Index 0 holds latitude and index 1 holds longitude. The no-argument constructor leaves the
     * array null, so getLatitude and getLongitude need it to have been filled first.
     */
    private double[] center_point;
    private boolean hidden;
    private boolean is_cross_list;
    private Guide guide;
    private ExtendedSite.User user;
    private List<NkListing> listings;
    private String tag;


    public NkList() { }

    public NkList(String listName, ExtendedSite.User user, String tag) {
        // Creates a new local list, for example new NkList("Hikes", user, "custom"): id 0, empty
        // description, URL and timestamps, center (0, 0), not hidden.
        this(0, listName, "", "", "", "", 0, 0, false, user, tag);
    }

    public NkList(int id, String name, String description, String cover_imgix_url,
                  String created_at, String updated_at, double gps_latitude, double gps_longitude,
                  boolean hidden, ExtendedSite.User user, String tag) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.cover_imgix_url = cover_imgix_url;
        this.created_at = created_at;
        this.updated_at = updated_at;
        // Stored latitude first, which matches the parameter order gps_latitude, gps_longitude,
        // and the order the getters read.
        center_point = new double[]{gps_latitude, gps_longitude};
        this.hidden = hidden;
        this.user = user;
        this.listings = new ArrayList<>();
        this.tag = tag;
    }

    /**
     * The cursor must be on a valid row. A hidden or x_list column value of 1 means true and any
     * other value means false. tag is always "custom", whatever the row contains.
     */
    public NkList(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        name = cursor. getString(cursor.getColumnIndex("name"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        cover_imgix_url = cursor.getString(cursor.getColumnIndex("cover_imgix_url"));
        created_at = cursor.getString(cursor.getColumnIndex("created_at"));
        updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
        center_point = new double[2];
        center_point[0] = cursor.getDouble(cursor.getColumnIndex("latitude"));
        center_point[1] = cursor.getDouble(cursor.getColumnIndex("longitude"));
        hidden = (cursor.getInt(cursor.getColumnIndex("hidden")) == 1);
        // The user is stored in the row as serialized text and decoded by SerializerUtils.
        user = SerializerUtils.deserializeUser(cursor.getString(cursor.getColumnIndex("user")));
        listings = new ArrayList<>();
        tag = "custom";
        final TeldelioRepository repository = Injection.provideTeldelioRepository(GlobalState.getContext());
        // Listings are fetched by the id read above, so id must be assigned before this step;
        // their order is whatever the data source returns.
        listings.addAll(repository.getLocalTeldelioDataSource().getListings(id));
        is_cross_list = (cursor.getInt(cursor.getColumnIndex("x_list")) == 1);
        // The guide_id column is used only for this lookup and is not stored in the guide_id
        // field, so getGuideId on a row-built list returns 0.
        guide = repository.getLocalTeldelioDataSource().getGuide(cursor.getInt(cursor.getColumnIndex("guide_id")));
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getCoverImgixUrl() { return cover_imgix_url; }

    public String getCreatedAt() { return created_at; }

    public String getUpdatedAt() { return updated_at; }

    public double getLatitude() { return center_point[0]; }

    public double getLongitude() { return center_point[1]; }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) { this.hidden = hidden; }

    public void setTag(String tag) { this.tag = tag; }

    public String getTag() { return tag; }

    public ExtendedSite.User getUser() { return user; }

    public List<NkListing> getListings() {
        // Replaces a missing list with an empty one, for example after no-argument construction.
        // The live list is returned, so adding to it changes this NkList.
        if (listings == null) {
            listings = new ArrayList<>();
        }
        return listings;
    }

    public boolean isXList() {
        return is_cross_list;
    }

    public Guide getGuide() {
        return guide;
    }

    public int getGuideId() { return guide_id; }
}
