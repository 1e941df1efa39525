/*
 * Extends a site with social data (wishes, visits, list and trip visits, comments), media and
 * document links, wheelchair details, shapes and place data. An instance comes either from the
 * no-arg constructor with its fields filled from outside, or from a single-row Cursor whose
 * columns hold plain values, flattened id lists and serialized nested objects. User lists start as
 * ids and are resolved into User objects through the local data source on first access, then
 * cached; after that the id getters derive ids from the cached users. Each has method tests
 * presence before the matching getter is used.
 */
package se.teldelio.android.retrofit.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.util.FlattenerUtils;
import se.teldelio.android.util.SerializerUtils;

public class ExtendedSite extends BaseSite {

    /**
     * Wheelchair accessibility details: a description, a test date string, images and the tester's
     * user id, all returned unchanged.
     */
    public static class Wheelchair {
        private String wheelchair_description;
        private String wheelchair_tested_on;
        private List<Image> wheelchair_images;
        private int wheelchair_tested_by_id;

        public String getDescription() {
            return wheelchair_description;
        }

        public String getTestedOn() {
            return wheelchair_tested_on;
        }

        public int getTestedById() {
            return wheelchair_tested_by_id;
        }

        public List<Image> getImages() {
            return wheelchair_images;
        }
    }

    /**
     * A shape given as an array of vertex arrays plus a type tag.
     */
    public static class Shape {
        private double[][] vertices;
        private Type type;

        public enum Type {
            Line,
            Marker,
            Outline,
            Image,
            Checkpoint,
            Null
        }

        public Shape() {
        }

        /**
         * valueOf matches the enum name exactly, so "Marker" works but "marker" throws
         * IllegalArgumentException, and a null name throws NullPointerException.
         */
        public Shape(String typeName, double[][] vertices) {
            this.type = Type.valueOf(typeName);
            this.vertices = vertices;
        }

        public Type getType() {
            // A missing type becomes Null and is stored, so callers never receive null and later
            // calls skip this branch.
            if (type == null) {
                type = Type.Null;
            }
            return type;
        }

        public double[][] getVertices() {
            return vertices;
        }
    }

    /**
     * One comment with its id, body text, unparsed creation time and author.
     */
    public static class Comment {
        private int id;
        private String body;
        private String created_at;
        private User user;

        public int getId() {
            return id;
        }

        public String getBody() {
            return body;
        }

        public String getCreatedAt() {
            return created_at;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * Each has method is true only for a non-null, non-empty value, so callers can test it before
     * using the getter.
     */
    public static class PlaceData {
        private String address;
        private String website_url;
        private String telephone;
        private List<OpeningHour> opening_hours;

        public boolean hasAddress() {
            return address != null && !address.isEmpty();
        }

        public String getAddress() {
            return address;
        }

        public boolean hasWebsiteUrl() {
            return website_url != null && !website_url.isEmpty();
        }

        public String getWebsiteUrl() {
            return website_url;
        }

        public boolean hasTelephone() {
            return telephone != null && !telephone.isEmpty();
        }

        public String getTelephone() {
            return telephone;
        }

        public boolean hasOpeningHours() {
            return opening_hours != null && !opening_hours.isEmpty();
        }

        public List<OpeningHour> getOpeningHours() {
            return opening_hours;
        }

        /**
         * One opening-hours entry; the times stay strings and are not parsed here.
         */
        public static class OpeningHour {
            private boolean open;
            private String openingTime;
            private String closingTime;

            public OpeningHour(boolean open, String openingTime, String closingTime) {
                this.open = open;
                this.openingTime = openingTime;
                this.closingTime = closingTime;
            }

            public boolean isOpen() {
                return open;
            }

            public String getOpeningTime() {
                return openingTime;
            }

            public String getClosingTime() {
                return closingTime;
            }
        }
    }

    /**
     * Identity rests on the id alone, and hashCode returns it directly, e.g. id 42 hashes to 42
     * whatever the name or image url.
     */
    public static class User {
        private int id;
        private String name;
        private String user_image_url;

        public User() {
        }

        public User(int id, String name, String url) {
            this.id = id;
            this.name = name;
            this.user_image_url = url;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUserImageUrl() {
            return user_image_url;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Comparing classes means a User never equals an XVisitUser, even with the same id.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            User user = (User) o;

            return id == user.id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

    /**
     * A User whose getId returns user_id instead of the inherited id field, which still exists and
     * still takes part in equality.
     */
    public static class XVisitUser extends User {
        private int user_id;

        @Override
        public int getId() {
            return user_id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            // The inherited check compares the id field, so two XVisitUsers are equal only when
            // both id and user_id match.
            if (!super.equals(o)) {
                return false;
            }

            XVisitUser otherUser = (XVisitUser) o;

            return user_id == otherUser.user_id;

        }

        @Override
        public int hashCode() {
            // Mixes user_id into the inherited id hash, e.g. id 0 and user_id 7 give 31 * 0 + 7 =
            // 7.
            int result = super.hashCode();
            result = 31 * result + user_id;
            return result;
        }
    }

    private List<Pdf> pdfs;
    private int wishes_count;
    /**
     * Ids read from the cursor; wishes_users holds the User objects later resolved from them.
     */
    private List<Integer> wishesUserIds;
    private List<User> wishes_users;
    /**
     * The cursor constructor never sets these two lists, so they come only from field mapping, and
     * getXListsUserIds merges them.
     */
    private List<XVisitUser> list_visits_users;
    private List<XVisitUser> trip_visits_users;
    private int visits_count;
    private List<Integer> visitsUserIds;
    private List<User> visits_users;
    private List<Integer> xListsUserIds;
    private List<User> xListsUsers;
    private int comments_count;
    private List<Comment> comments;
    private List<Shape> shapes;
    private Wheelchair wheelchair;
    private List<Image> images;
    private String link;
    private String link_text;
    private String sharing_url;
    private String pdf;
    private String pdf_text;
    private String media_url;
    private String media_thumbnail_url;
    private String audio;
    private String audio_description;
    private String google_places_id;
    private PlaceData place_data;
    private String directions;
    private String facts;

    public ExtendedSite() {
    }

    /**
     * Needs a cursor with exactly one row, reads every column by name from that row and closes the
     * cursor at the end, so the caller must not use it afterwards.
     */
    public ExtendedSite(Cursor cursor) {
        super(cursor);

        // This check runs after super(cursor), so the base constructor already sees the cursor; a
        // null cursor or a row count other than one throws RuntimeException.
        if (cursor == null || cursor.getCount() != 1) {
            throw new RuntimeException("cursor is null or count != 1");
        }

        // Positions on the single row; getColumnIndex then finds each value by column name.
        cursor.moveToFirst();

        wishes_count = cursor.getInt(cursor.getColumnIndex("wishes_count"));
        // User id columns store flattened strings that FlattenerUtils turns back into integer
        // lists; no User objects are loaded here.
        wishesUserIds = FlattenerUtils.unflatInteger(cursor.getString(cursor.getColumnIndex("wishes_users")));

        visits_count = cursor.getInt(cursor.getColumnIndex("visits_count"));
        visitsUserIds = FlattenerUtils.unflatInteger(cursor.getString(cursor.getColumnIndex("visits_users")));

        xListsUserIds = FlattenerUtils.unflatInteger(cursor.getString(cursor.getColumnIndex("x_lists_users")));

        comments_count = cursor.getInt(cursor.getColumnIndex("comments_count"));
        // Comments, wheelchair data, images and place data are stored as serialized strings and
        // rebuilt by SerializerUtils.
        comments = SerializerUtils.deserializeComments(cursor.getString(cursor.getColumnIndex("comments")));

        wheelchair = SerializerUtils.deserializeWheelchair(cursor.getString(cursor.getColumnIndex("wheelchair")));

        images = SerializerUtils.deserializeImages(cursor.getString(cursor.getColumnIndex("images")));

        link = cursor.getString(cursor.getColumnIndex("link"));
        sharing_url = cursor.getString(cursor.getColumnIndex("sharing_url"));
        pdf = cursor.getString(cursor.getColumnIndex("pdf"));
        pdf_text = cursor.getString(cursor.getColumnIndex("pdf_text"));
        media_url = cursor.getString(cursor.getColumnIndex("media_url"));
        media_thumbnail_url = cursor.getString(cursor.getColumnIndex("media_thumbnail_url"));
        audio = cursor.getString(cursor.getColumnIndex("audio"));
        audio_description = cursor.getString(cursor.getColumnIndex("audio_description"));
        link_text = cursor.getString(cursor.getColumnIndex("link_text"));

        google_places_id = cursor.getString(cursor.getColumnIndex("google_places_id"));
        place_data = SerializerUtils.deserializePlaceData(cursor.getString(cursor.getColumnIndex("place_data")));

        directions = cursor.getString(cursor.getColumnIndex("directions"));
        facts = cursor.getString(cursor.getColumnIndex("facts"));

        // every image falls back to the default drawable of the site's type
        for (BaseSite.Image image : images) {
            image.setDrawableResourceId(getType().getDefaultResourceId());
        }

        cursor.close();
    }

    /**
     * Collects wish, visit, list-visit and trip-visit users in a HashSet, so entries equal by
     * equals collapse into one and the order of the result is unspecified. Calling getWishesUsers
     * and getVisitsUsers here may trigger their lazy load. Because a User never equals an
     * XVisitUser, a plain User and an XVisitUser with the same id stay as two entries.
     */
    public List<User> getUsers() {
        Set<User> users = new HashSet<>();
        users.addAll(getWishesUsers());
        users.addAll(getVisitsUsers());
        if (list_visits_users != null) {
            users.addAll(list_visits_users);
        }
        if (trip_visits_users != null) {
            users.addAll(trip_visits_users);
        }
        return new ArrayList<>(users);
    }

    public int getWishesCount() {
        return wishes_count;
    }

    public List<User> getWishesUsers() {
        if (wishes_users == null) {
            // Only the first call resolves wishesUserIds through the repository's local data
            // source; later calls return the cached list without a new lookup.
            wishes_users = Injection.provideTeldelioRepository(GlobalState.getContext())
                    .getLocalTeldelioDataSource().getUsers(wishesUserIds);
        }
        return wishes_users;
    }

    public List<User> getXListsUsers() {
        if (xListsUsers == null) {
            // Same lazy load as the wishes users, keyed by the x-lists ids read from the cursor.
            xListsUsers = Injection.provideTeldelioRepository(GlobalState.getContext())
                    .getLocalTeldelioDataSource().getUsers(xListsUserIds);
        }
        return xListsUsers;
    }

    public List<Integer> getWishesUserIds() {
        // Before the users are loaded the stored ids are returned, e.g. [4, 9] from the cursor;
        // after loading, the ids come from the loaded users, so the list reflects what the data
        // source returned.
        if (wishes_users == null) {
            return this.wishesUserIds;
        }
        List<Integer> wishesUserIds = new ArrayList<>();
        for (User user : wishes_users) {
            wishesUserIds.add(user.getId());
        }
        return wishesUserIds;
    }

    public List<Integer> getVisitsUserIds() {
        if (visits_users == null) {
            return this.visitsUserIds;
        }
        List<Integer> visitsUserIds = new ArrayList<>();
        for (User user : visits_users) {
            visitsUserIds.add(user.getId());
        }
        return visitsUserIds;
    }

    public List<Integer> getXListsUserIds() {
        // Stored ids are used only when neither visit list is set; if the stored ids are also
        // null, the method falls through and returns a new empty list.
        if (list_visits_users == null && trip_visits_users == null && this.xListsUserIds != null) {
            return this.xListsUserIds;
        }
        // Builds a merged id list in first-seen order without repeats, e.g. list visits [3, 5] and
        // trip visits [5, 7] give [3, 5, 7].
        List<Integer> xListsUserIds = new ArrayList<>();
        if (list_visits_users != null) {
            for (User user : list_visits_users) {
                if (!xListsUserIds.contains(user.getId())) {
                    xListsUserIds.add(user.getId());
                }
            }
        }
        if (trip_visits_users != null) {
            for (User user : trip_visits_users) {
                if (!xListsUserIds.contains(user.getId())) {
                    xListsUserIds.add(user.getId());
                }
            }
        }
        return xListsUserIds;
    }

    public int getVisitsCount() {
        return visits_count;
    }

    public List<User> getVisitsUsers() {
        if (visits_users == null) {
            // Same lazy load and caching as getWishesUsers, keyed by visitsUserIds.
            visits_users = Injection.provideTeldelioRepository(GlobalState.getContext())
                    .getLocalTeldelioDataSource().getUsers(visitsUserIds);
        }
        return visits_users;
    }

    public int getCommentsCount() {
        return comments_count;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Shape> getShapes() {
        return shapes;
    }

    public Wheelchair getWheelchair() {
        return wheelchair;
    }

    public List<Image> getImages() {
        return images;
    }

    public boolean hasLink() {
        return link != null && !link.isEmpty();
    }

    public String getLink() {
        return link;
    }

    public boolean hasLinkText() {
        return link_text != null && !link_text.isEmpty();
    }

    public String getLinkText() {
        return link_text;
    }

    public boolean hasSharingUrl() {
        return sharing_url != null && !sharing_url.isEmpty();
    }

    public String getSharingUrl() {
        return sharing_url;
    }

    public boolean hasPdf() {
        return pdf != null && !pdf.isEmpty();
    }

    public String getPdf() {
        return pdf;
    }

    public boolean hasPdfText() {
        return pdf_text != null && !pdf_text.isEmpty();
    }

    public String getPdfText() {
        return pdf_text;
    }

    public List<Pdf> getPdfs() {
        return pdfs;
    }

    public boolean hasMediaUrl() {
        return media_url != null && !media_url.isEmpty();
    }

    public String getMediaUrl() {
        return media_url;
    }

    public boolean hasMediaThumbnailUrl() {
        return media_thumbnail_url != null && !media_thumbnail_url.isEmpty();
    }

    public String getMediaThumbnailUrl() {
        return media_thumbnail_url;
    }

    public boolean hasAudio() {
        return audio != null && !audio.isEmpty();
    }

    public String getAudio() {
        return audio;
    }

    public boolean hasAudioDescription() {
        return audio_description != null && !audio_description.isEmpty();
    }

    public String getAudioDescription() {
        return audio_description;
    }

    public boolean hasGooglePlacesId() {
        // Unlike the other has methods this tests only for null, so an empty id counts as present.
        return google_places_id != null;
    }

    public String getGooglePlacesId() {
        return google_places_id;
    }

    public boolean hasPlaceData() {
        return place_data != null;
    }

    public PlaceData getPlaceData() {
        return place_data;
    }

    public boolean hasDirections() {
        return directions != null && !directions.isEmpty();
    }

    public String getDirections() {
        return directions;
    }

    public boolean hasFacts() {
        return facts != null && !facts.isEmpty();
    }

    public String getFacts() {
        return facts;
    }
}
