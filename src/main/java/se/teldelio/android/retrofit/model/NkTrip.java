/*
 * A trip with name, description, facts, cover image, center point, flags, guide and ordered trip
 * items. The Cursor constructor reads the row and loads the guide and trip items from the local
 * data source right away. The owning user is looked up only on the first getUser call and then
 * cached.
 */
package se.teldelio.android.retrofit.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.data.TeldelioRepository;

public class NkTrip {
    private int id;
    /**
     * A value of -1 means the trip has no user, and getUser then returns null without any lookup.
     */
    private int userId;
    private String name;
    private String description;
    private String facts;
    private String cover_imgix_url;
    private String created_at;
    private String updated_at;
    private double[] center_point;
    private boolean hidden;
    private boolean display_in_guide;
    private boolean is_cross_list;
    private Guide guide;
    private ExtendedSite.User user;
    private List<NkTripItem> trip_items;

    public NkTrip() { }

    /**
     * The cursor must be on a valid row. The hidden, display_in_guide and x_list columns count as
     * true only when they hold 1.
     */
    public NkTrip(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        facts = cursor.getString(cursor.getColumnIndex("facts"));
        cover_imgix_url = cursor.getString(cursor.getColumnIndex("cover_imgix_url"));
        center_point = new double[2];
        center_point[0] = cursor.getDouble(cursor.getColumnIndex("latitude"));
        center_point[1] = cursor.getDouble(cursor.getColumnIndex("longitude"));
        hidden = (cursor.getInt(cursor.getColumnIndex("hidden")) == 1);
        created_at = cursor.getString(cursor.getColumnIndex("created_at"));
        updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
        display_in_guide = (cursor.getInt(cursor.getColumnIndex("display_in_guide")) == 1);
        userId = cursor.getInt(cursor.getColumnIndex("user_id"));
        is_cross_list = (cursor.getInt(cursor.getColumnIndex("x_list")) == 1);
        final TeldelioRepository repository = Injection.provideTeldelioRepository(GlobalState.getContext());
        guide = repository.getLocalTeldelioDataSource().getGuide(cursor.getInt(cursor.getColumnIndex("guide_id")));
        trip_items = new ArrayList<>();
        // Trip items are fetched by the id read at the start of the constructor, so that
        // assignment must come first.
        trip_items.addAll(repository.getLocalTeldelioDataSource().getTripItems(id));
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public String getFacts() { return facts; }

    public String getCoverImgixUrl() { return cover_imgix_url; }

    public double getLatitude() { return center_point[0]; }

    public double getLongitude() { return center_point[1]; }

    public boolean isHidden() { return hidden; }

    public String getCreatedAt() { return created_at; }

    public String getUpdatedAt() { return updated_at; }

    public boolean isDisplayInGuide() { return display_in_guide; }

    public ExtendedSite.User getUser() {
        // An instance from the no-argument constructor has userId 0, not -1, so it would look up
        // user 0 unless user was already set.
        if (userId == -1) {
            return null;
        }
        if (user == null) {
            // Cached after the first successful lookup. If the lookup returns null, every later
            // call repeats it.
            final TeldelioRepository repository = Injection.provideTeldelioRepository(GlobalState.getContext());
            user = repository.getLocalTeldelioDataSource().getUser(userId);
        }
        return user;
    }

    public Guide getGuide() {
        return guide;
    }

    public List<NkTripItem> getTripItems() {
        // Replaces a missing list with an empty one; the live list is returned, so adding to it
        // changes this trip.
        if (trip_items == null) {
            trip_items = new ArrayList<>();
        }
        return trip_items;
    }

    public boolean isXList() {
        // Returns false whatever value was read from the x_list column into is_cross_list.
        return false;
    }
}
