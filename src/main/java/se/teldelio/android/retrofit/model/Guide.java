/*
 * Holds one guide's identity, images, coordinates, a nested Config tree and its organizations. An
 * instance is either empty from the no-argument constructor or read from the current row of a
 * database Cursor, where config and organizations are kept as serialized text and decoded through
 * SerializerUtils. Config.getViews and Views.getDiscovery return shared null objects when their
 * value is absent, so a call chain such as getConfig().getViews().getDiscovery().getHeader() needs
 * a null check only on getConfig().
 */
package se.teldelio.android.retrofit.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.util.SerializerUtils;

public class Guide {
    private int id;
    private String slug;
    private String name;
    private String image_url;
    private String background_image_url;
    private double longitude;
    private double latitude;
    private Config config;
    private List<Organization> organizations;

    public Guide() {}

    /**
     * Reads the row at the cursor's current position, so the caller must already have moved the
     * cursor onto a valid row. The row's "_id" column fills id. Each named column must be present,
     * because getColumnIndex returns -1 for an absent column.
     */
    public Guide(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        slug = cursor.getString(cursor.getColumnIndex("slug"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        image_url = cursor.getString(cursor.getColumnIndex("image_url"));
        background_image_url = cursor.getString(cursor.getColumnIndex("background_image_url"));
        longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        // What a null or malformed stored string turns into is decided by SerializerUtils, not
        // here.
        config = SerializerUtils.deserializeConfig(cursor.getString(cursor.getColumnIndex("config")));
        organizations = SerializerUtils.deserializeOrganizations(cursor.getString(cursor.getColumnIndex("organizations")));
    }

    public int getId() { return id; }

    public String getSlug() {
        return slug;
    }

    public String getName() { return name; }

    public String getImageUrl() { return image_url; }

    public String getBackgroundImageUrl() { return background_image_url; }

    public double getLongitude() { return longitude; }

    public double getLatitude() { return latitude; }

    /**
     * May be null, because no null object is substituted at this level, unlike the views and
     * discovery levels below it.
     */
    public Config getConfig() { return config; }

    /**
     * Returns the field itself, so changes a caller makes to the list show up in this guide; the
     * value may be null.
     */
    public List<Organization> getOrganizations() { return organizations; }

    public static class Config {
        private String name;
        private Views views;
        private List<String> suggestions;

        public String getName() { return name; }

        public Views getViews() {
            // When views is absent, the shared NullViews singleton is returned; its discovery is
            // NullDiscovery, so the next call in the chain is also non-null.
            return views != null ? views : NullViews.getInstance();
        }

        public List<String> getSuggestions() { return suggestions; }

        public static class Views {
            /**
             * Package-private rather than private so that NullViews can assign it directly in its
             * constructor.
             */
            Discovery discovery;
            public Discovery getDiscovery() { return discovery != null ? discovery : NullDiscovery.getInstance(); }

            public static class Discovery {
                private String header;
                private String logo_image;
                private String background_image;
                private String intro_text;
                private InfoLink info_link;
                private List<ShortcutLink> shortcut_links;

                public String getHeader() { return header; }
                public String getLogoImage() { return logo_image; }
                public String getBackgroundImage() { return background_image; }
                public String getIntroText() { return intro_text; }
                /**
                 * May be null even on the NullDiscovery fallback, which sets info_link to null
                 * explicitly, so callers must still check it.
                 */
                public InfoLink getInfoLink() { return info_link; }
                public List<ShortcutLink> getShortcutLinks() { return shortcut_links; }

                public static class InfoLink {
                    private String label;
                    private View view;

                    public String getLabel() { return label; }
                    public View getView() { return view; }

                    public static class View {
                        private String key;
                        private String header;
                        private String body;

                        public String getKey() { return key; }
                        public String getHeader() { return header; }
                        public String getBody() { return body; }
                    }
                }

                public static class ShortcutLink {
                    private String label;
                    private View view;

                    public String getLabel() { return label; }
                    public View getView() { return view; }

                    public static class View {
                        private String key;
                        private Params params;

                        public String getKey() { return key; }
                        public Params getParams() { return params; }

                        public static class Params {
                            private String resource;
                            private String category;
                            private String type;

                            public String getResource() { return resource; }
                            public String getCategory() { return category; }
                            public String getType() { return type; }
                        }
                    }
                }
            }

            /**
             * A single shared instance with empty strings and an empty shortcut list. Because
             * every caller that falls back gets the same object and the same mutable list, callers
             * should treat it as read-only.
             */
            public static class NullDiscovery extends Discovery {
                private static final NullDiscovery instance = new NullDiscovery();
                private NullDiscovery() {
                    // Nested classes may reach the private fields of their enclosing types, which
                    // is what allows these assignments through super.
                    super.header = "";
                    super.logo_image = "";
                    super.background_image = "";
                    super.intro_text = "";
                    super.info_link = null;
                    super.shortcut_links = new ArrayList<>();
                }

                public static NullDiscovery getInstance() { return instance; }
            }
        }

        public static class NullViews extends Views {
            private static final NullViews instance = new NullViews();
            private NullViews() {
                this.discovery = NullDiscovery.getInstance();
            }

            public static NullViews getInstance() { return instance; }
        }

    }
}
