/*
 * Holds one site, filled either by Gson from an API response or from a single database row through
 * the Cursor constructor, together with nested value types for categories, tags, properties, site
 * type and images. Cursor loading fills the raw tag and category name lists directly, while
 * Gson-built objects leave those transient fields null and derive them lazily from tags and
 * categories on the first getter call. The resolved activity, facility and accessibility lists are
 * built lazily by looking up the raw names in the CategoryRepository tag map, so their content
 * depends on what that map holds at the first call, and they are cached from then on.
 */
package se.teldelio.android.retrofit.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import se.teldelio.android.R;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.util.FlattenerUtils;
import se.teldelio.android.util.SerializerUtils;

/**
 * POJO for Gson-deserialisation.
 */
public class BaseSite {

    private int id;
    private String slug;
    private int organization_id;
    private String organization_name;
    private List<Integer> guide_ids;
    private Image main_image;
    private String name;
    private String description;
    private String tagline;
    private String updated_at;
    private Type type;
    private Category main_category;
    private String type_icon;

    private double latitude;
    private double longitude;
    private boolean wheelchair_tested;
    private String administrative_area_level_1; // County, län
    private String administrative_area_level_2; // Municipality, kommun
    private boolean reports_enabled;
    /**
     * Set only by Gson; the Cursor path never fills categories or tags, so for cursor-built sites
     * getCategories returns null.
     */
    private List<Category> categories;
    private List<Tag> tags;
    /**
     * Transient fields are skipped by Gson, so after deserialisation they stay null until a getter
     * fills them; the Cursor path sets the four raw lists directly instead.
     */
    private transient List<String> tagsRaw;
    private transient List<String> activitiesRaw;
    private transient List<String> facilitiesRaw;
    private transient List<String> accessibilityRaw;
    /**
     * Resolved lists are cached on first access and are not rebuilt once non-null, so later
     * changes in the repository tag map do not reach an already built list.
     */
    private transient List<CategoriesResponse.Category> activities;
    private transient List<CategoriesResponse.Category> facilities;
    private transient List<CategoriesResponse.Category> accessibility;
    private Properties properties;
    private List<Integer> list_ids;
    private List<Integer> neighbour_ids;

    public BaseSite() {
        // necessary for Gson deserialization
    }

    /**
     * Requires a non-null cursor holding exactly one row; any other count, including zero, throws
     * IllegalStateException before any field is read. With the count fixed at one, moving to the
     * first row always lands on that row, so the ignored result of moveToFirst carries no
     * information.
     */
    public BaseSite(Cursor c) {
        if (c == null) {
            throw new IllegalStateException("c is null");
        }
        if (c.getCount() != 1) {
            throw new IllegalStateException("c.getCount() != 1 is: " + c.getCount());
        }

        //noinspection ResultOfMethodCallIgnored
        c.moveToFirst();

        execute(c);
    }

    /**
     * Reads each field by column name from the current row. List columns are stored flattened and
     * expanded by FlattenerUtils, while main_image, main_category and properties are stored as
     * single strings and rebuilt by SerializerUtils.
     */
    private void execute(Cursor c) {
        id = c.getInt(c.getColumnIndex("_id"));
        slug = c.getString(c.getColumnIndex("slug"));
        organization_id = c.getInt(c.getColumnIndex("organization_id"));
        organization_name = c.getString(c.getColumnIndex("organization_name"));
        guide_ids = FlattenerUtils.unflatInteger(
                c.getString(c.getColumnIndex("guide_ids")));

        // main_image
        String mainImageString = c.getString(c.getColumnIndex(
                "main_image"));
        main_image = SerializerUtils.deserializeImage(mainImageString);

        name = c.getString(c.getColumnIndex("name"));
        description = c.getString(c.getColumnIndex("description"));
        // valueOf needs the stored string to equal a constant name exactly, such as "Trail"; any
        // other text throws IllegalArgumentException and a null value throws NullPointerException.
        type = Type.valueOf(c.getString(c.getColumnIndex("type")));

        // main_category
        String mainCategoryString = c.getString(c.getColumnIndex("main_category"));
        main_category = SerializerUtils.deserializeCategory(mainCategoryString);

        type_icon = c.getString(c.getColumnIndex("type_icon"));
        tagline = c.getString(c.getColumnIndex("tagline"));
        updated_at = c.getString(c.getColumnIndex("updated_at"));
        latitude = c.getDouble(c.getColumnIndex("latitude"));
        longitude = c.getDouble(c.getColumnIndex("longitude"));
        // Booleans are stored as integers, and any value above zero counts as true.
        wheelchair_tested =
                c.getInt(c.getColumnIndex("wheelchair_tested")) > 0;
        administrative_area_level_1 = c.getString(
                c.getColumnIndex("administrative_area_level_1"));
        administrative_area_level_2 = c.getString(
                c.getColumnIndex("administrative_area_level_2"));
        reports_enabled = c.getInt(c.getColumnIndex("reports_enabled")) > 0;
        // Filling the raw lists here means the lazy sortTags and sortCategories paths never run
        // for cursor-built sites, whose tags and categories are never loaded.
        tagsRaw = FlattenerUtils.unflatString(
                c.getString(c.getColumnIndex("tags")));
        activitiesRaw = FlattenerUtils.unflatString(
                c.getString(c.getColumnIndex("activities")));
        facilitiesRaw = FlattenerUtils.unflatString(
                c.getString(c.getColumnIndex("facilities")));
        accessibilityRaw = FlattenerUtils.unflatString(
                c.getString(c.getColumnIndex("accessibility")));

        // properties
        String propertiesString = c.getString(c.getColumnIndex("properties"));
        properties = SerializerUtils.deserializeProperties(propertiesString);

        list_ids = FlattenerUtils.unflatInteger(
                c.getString(c.getColumnIndex("list_ids")));
        neighbour_ids = FlattenerUtils.unflatInteger(
                c.getString(c.getColumnIndex("neighbour_ids")));

        // The drawable id is transient and not part of the row, so it is set from the site type's
        // default image, for example Trail gives img_default_site_trail. This step runs last
        // because it needs both main_image and type to be loaded.
        main_image.setDrawableResourceId(type.getDefaultResourceId());
    }

    @Override
    public String toString() {
        return id + ":" + name;
    }

    /**
     * Returns true for every BaseSite; there is no condition.
     */
    public boolean isExtended() {
        return true;
    }

    public int getId() {
        return id;
    }

    public String getSlug() {
        return slug;
    }

    public int getOrganizationId() {
        return organization_id;
    }

    public String getOrganizationName() {
        return organization_name;
    }

    public List<Integer> getGuideIds() {
        return guide_ids;
    }

    public List<Integer> getListIds() {
        return list_ids;
    }

    public Image getMainImage() {
        return main_image;
    }

    public boolean hasName() {
        return name != null && !name.isEmpty();
    }

    public String getName() {
        return name;
    }

    public boolean hasDescription() {
        return description != null && !description.isEmpty();
    }

    public String getDescription() {
        return description;
    }

    /**
     * Relies on Properties.getCurrent returning an empty string rather than null when no value is
     * set.
     */
    public boolean hasCurrent() {
        return getProperties() != null && !getProperties().getCurrent().isEmpty();
    }

    public Type getType() {
        return type;
    }

    public Category getMainCategory() {
        return main_category;
    }

    public String getTypeIcon() {
        return type_icon;
    }

    /**
     * Null becomes an empty string. Markers are stripped only when a tagline opens with asterisks
     * but does not close with them: "**Note" gives "Note" and "*Note" gives "Note", while
     * "**Note**" is returned as is. In the first case every "**" pair in the text is removed, not
     * only the leading one.
     */
    public String getTagline() {
        if (tagline == null) {
            return "";
        } else if (tagline.startsWith("**") && !tagline.endsWith("**")) {
            return tagline.replaceAll("\\*\\*", "");
        } else if (tagline.startsWith("*") && !tagline.endsWith("*")) {
            return tagline.replaceAll("\\*", "");
        }
        return tagline;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * On Gson-built sites the list is built from tags on first call; on cursor-built sites it was
     * already set by execute.
     */
    public List<String> getTagsRaw() {
        if (tagsRaw == null) {
            sortTags();
        }
        return tagsRaw;
    }

    /**
     * Each of the three raw getters calls sortCategories, which rebuilds all three raw lists at
     * once, so the first call to any one of them also fills the other two.
     */
    public List<String> getActivitiesRaw() {
        if (activitiesRaw == null) {
            sortCategories();
        }
        return activitiesRaw;
    }

    public List<String> getFacilitiesRaw() {
        if (facilitiesRaw == null) {
            sortCategories();
        }
        return facilitiesRaw;
    }

    public List<String> getAccessibilityRaw() {
        if (accessibilityRaw == null) {
            sortCategories();
        }
        return accessibilityRaw;
    }

    /**
     * Resolved on first call by sortActivities and cached afterwards; the same pattern applies to
     * facilities and accessibility.
     */
    public List<CategoriesResponse.Category> getActivities() {
        if (activities == null) {
            sortActivities();
        }
        return activities;
    }

    public List<CategoriesResponse.Category> getFacilities() {
        if (facilities == null) {
            sortFacilities();
        }
        return facilities;
    }

    public List<CategoriesResponse.Category> getAccessibility() {
        if (accessibility == null) {
            sortAccessibility();
        }
        return accessibility;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Store interesting tags in a list, all others ignored.
     */
    private void sortTags() {
        // Keeps only the names of tags whose properties list contains "searchable", in the order
        // of tags; all other tags are dropped.
        tagsRaw = new ArrayList<String>();
        for (Tag t : tags) {
            if (t.properties.contains("searchable")) {
                tagsRaw.add(t.getName());
            }
        }
    }

    /**
     * Sort BaseSite categories. They are in general viewed as activities,
     * but sometimes also facilities an accessibility. Therefor they are sorted into lists.
     */
    private void sortCategories() {
        // prepare the raw data
        activitiesRaw = new ArrayList<String>();
        facilitiesRaw = new ArrayList<String>();
        accessibilityRaw = new ArrayList<String>();

        // go through all categories, either match them with an activity,
        // facility or accessibility type and add them to raw list.
        for (Category category : categories) {
            // Categories with a null type are skipped, and any type other than the three handled
            // below is silently ignored. Duplicate names are kept.
            String categoryType = category.getType();
            if (categoryType == null) {
                continue;
            }
            switch (categoryType) {
                case "ActivityType":
                    activitiesRaw.add(category.getName());
                    break;
                case "FacilityType":
                    facilitiesRaw.add(category.getName());
                    break;
                case "AccessibilityType":
                    accessibilityRaw.add(category.getName());
                    break;
            }
        }
    }

    /**
     * Index activities with respect to:
     * group and type.
     */
    private void sortActivities() {
        activities = new ArrayList<CategoriesResponse.Category>();

        // Keys in this map are built as a prefix, then "_act_", "_fac_" or "_acc_", then the
        // category name.
        Map<String, CategoriesResponse.Category> tags = CategoryRepository.getInstance().getTags();

        // Needed because the method reads activitiesRaw directly and a Gson-built site may not
        // have built it yet.
        if (activitiesRaw == null) {
            sortCategories();
        }

        for (String activity : activitiesRaw) {
            CategoriesResponse.Category loadedTag;

            // add activity by checking special combinations
            // check orgId_act, then orgId_fac
            loadedTag = tags.get(organization_id + "_act_" + activity);
            if (loadedTag == null) {
                loadedTag = tags.get(organization_id + "_fac_" + activity);
            }

            // then -2_act, then -2_fac
            if (loadedTag == null) {
                loadedTag = tags.get("-2_act_" + activity);
            }
            if (loadedTag == null) {
                loadedTag = tags.get("-2_fac_" + activity);
            }

            // check -1_act, then -1_fac
            if (loadedTag == null) {
                loadedTag = tags.get("-1_act_" + activity);
            }
            if (loadedTag == null) {
                loadedTag = tags.get("-1_fac_" + activity);
            }

            // Names that match none of the keys are dropped, so the result can be shorter than the
            // raw list.
            if (loadedTag != null) {
                activities.add(loadedTag);
            }
        }
    }

    /**
     * Index facilities with respect to:
     * group and type.
     */
    private void sortFacilities() {
        facilities = new ArrayList<CategoriesResponse.Category>();

        Map<String, CategoriesResponse.Category> tags = CategoryRepository.getInstance().getTags();

        if (facilitiesRaw == null) {
            sortCategories();
        }

        for (String facility : facilitiesRaw) {
            CategoriesResponse.Category loadedTag;

            // add facility by checking special combinations
            // check orgId_fac, then orgId_act
            loadedTag = tags.get(organization_id + "_fac_" + facility);
            if (loadedTag == null) {
                loadedTag = tags.get(organization_id + "_act_" + facility);
            }

            // then -2_fac, then -2_act
            if (loadedTag == null) {
                loadedTag = tags.get("-2_fac_" + facility);
            }
            if (loadedTag == null) {
                loadedTag = tags.get("-2_act_" + facility);
            }

            // then -1_fac, then -1_act
            if (loadedTag == null) {
                loadedTag = tags.get("-1_fac_" + facility);
            }
            if (loadedTag == null) {
                loadedTag = tags.get("-1_act_" + facility);
            }

            if (loadedTag != null) {
                facilities.add(loadedTag);
            }
        }
    }

    /**
     * Index accessibility with respect to:
     * group and type.
     */
    private void sortAccessibility() {
        accessibility = new ArrayList<CategoriesResponse.Category>();

        Map<String, CategoriesResponse.Category> tags = CategoryRepository.getInstance().getTags();

        if (accessibilityRaw == null) {
            sortCategories();
        }

        for (String facility : accessibilityRaw) {
            CategoriesResponse.Category loadedTag;

            // add accessibility by checking special combinations
            // check orgId_acc
            loadedTag = tags.get(organization_id + "_acc_" + facility);

            // check -2_acc
            if (loadedTag == null) {
                loadedTag = tags.get("-2_acc_" + facility);
            }

            // check -1_acc
            if (loadedTag == null) {
                loadedTag = tags.get("-1_acc_" + facility);
            }

            if (loadedTag != null) {
                accessibility.add(loadedTag);
            }
        }
    }

    public List<Integer> getNeighbourIds() {
        return neighbour_ids;
    }

    public boolean isWheelchairTested() {
        return wheelchair_tested;
    }

    public String getAdministrativeAreaLevel1() {
        return administrative_area_level_1;
    }

    public String getAdministrativeAreaLevel2() {
        return administrative_area_level_2;
    }

    public boolean isReportsEnabled() {
        return reports_enabled;
    }

    /**
     * Category POJO.
     */
    public static class Category {
        private int id;
        private String name;
        private String label;
        private String type;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Tag POJO.
     */
    public static class Tag {
        private int id;
        private String name;
        private String type;
        List<String> properties;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public List<String> getProperties() {
            return properties;
        }
    }

    /**
     * Properties POJO.
     */
    public static class Properties {
        private Difficulty difficulty;
        private String length;
        private String surface;
        private String hills;
        private String vegetation;
        private String current;
        private String parking;
        private String address;
        private String communications;
        private String custom_color;

        public Difficulty getDifficulty() {
            return difficulty;
        }

        /**
         * Each Properties getter turns a missing value into an empty string, so callers can test
         * isEmpty without a null check.
         */
        public String getLength() {
            if (length == null) return "";
            return length;
        }

        public String getSurface() {
            if (surface == null) return "";
            return surface;
        }

        public String getHills() {
            if (hills == null) return "";
            return hills;
        }

        public String getVegetation() {
            if (vegetation == null) return "";
            return vegetation;
        }

        public String getCurrent() {
            if (current == null) return "";
            return current;
        }

        public String getParking() {
            if (parking == null) return "";
            return parking;
        }

        public String getAddress() {
            if (address == null) return "";
            return address;
        }

        public String getCommunications() {
            if (communications == null) return "";
            return communications;
        }

        public String getCustomColor() {
            if (custom_color == null) return "";
            return custom_color;
        }

        /**
         * Gson matches enum values by constant name, so the lowercase names must equal the strings
         * sent by the API; desc holds the display label.
         */
        public enum Difficulty {
            green("Grön - enkel"),
            blue("Blå - medel"),
            red("Röd - krävande"),
            black("Svart - erfaren");

            private final String desc;

            Difficulty(String desc) {
                this.desc = desc;
            }

            public String getDesc() {
                return desc;
            }
        }
    }

    /**
     * Type of site POJO.
     */
    public enum Type {
        /**
         * Each constant carries a display name and resource ids for the default image and three
         * map colours. Product and Business reuse the area image, and Video reuses the place
         * image.
         */
        Area("Area",
                R.drawable.img_default_site_area,
                R.color.site_type_area_base_color,
                R.color.site_type_area_line_color,
                R.color.site_type_area_selected_color),
        Place("Place",
                R.drawable.img_default_site_place,
                R.color.site_type_place_base_color,
                R.color.site_type_place_line_color,
                R.color.site_type_place_selected_color),
        Product("Product",
                R.drawable.img_default_site_area,
                R.color.site_type_product_base_color,
                R.color.site_type_product_line_color,
                R.color.site_type_product_selected_color),
        Trail("Trail",
                R.drawable.img_default_site_trail,
                R.color.site_type_trail_base_color,
                R.color.site_type_trail_line_color,
                R.color.site_type_trail_selected_color),
        Video("Video",
                R.drawable.img_default_site_place,
                R.color.site_type_video_base_color,
                R.color.site_type_video_line_color,
                R.color.site_type_video_selected_color),
        Business("Business",
                R.drawable.img_default_site_area,
                R.color.site_type_business_base_color,
                R.color.site_type_business_line_color,
                R.color.site_type_business_selected_color);

        private final String name;
        private final int defaultResourceId;
        private final int baseColorResourceId;
        private final int lineColorResourceId;
        private final int selectedColorResourceId;

        Type(String name, int defaultResourceId, int baseColorResourceId, int lineColorResourceId, int selectedColorResourceId) {
            this.name = name;
            this.defaultResourceId = defaultResourceId;
            this.baseColorResourceId = baseColorResourceId;
            this.lineColorResourceId = lineColorResourceId;
            this.selectedColorResourceId = selectedColorResourceId;
        }

        public String getName() {
            return name;
        }

        public int getDefaultResourceId() {
            return defaultResourceId;
        }

        public int getBaseColorResourceId() {
            return baseColorResourceId;
        }

        public int getLineColorResourceId() {
            return lineColorResourceId;
        }

        public int getSelectedColorResourceId() {
            return selectedColorResourceId;
        }
    }

    /**
     * Image POJO.
     */
    public static class Image {

        /**
         * Orders images by position, lowest first, using the difference between the two positions.
         */
        public static final Comparator<Image> ASCENDING_POSITION_COMPARATOR =
                new Comparator<Image>() {
                    @Override
                    public int compare(Image image1, Image image2) {
                        return image1.position - image2.position;
                    }
                };

        private int id;
        private String description;
        private String alt_text;
        private String cloudinary_id;
        private String imgix_url;
        private int position;
        private String media_type;
        /**
         * Not sent by the API; it is set after loading, as in execute, from the site type's
         * default drawable.
         */
        private transient int drawableResourceId;

        /**
         * Needed by Gson and by NullImage, which calls it and then fills every field itself.
         */
        private Image() {
        }

        /**
         * Builds an image from a cloudinary id alone; imgix_url stays null, so getImgixId returns
         * null for such images.
         */
        public Image(String cloudinary_id) {
            this.id = 0;
            this.description = "";
            this.alt_text = "";
            this.cloudinary_id = cloudinary_id;
            this.position = Integer.MAX_VALUE;
            this.media_type = "image";
        }

        public int getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public String getAltText() {
            return alt_text;
        }

        public String getCloudinaryId() {
            return cloudinary_id;
        }

        /**
         * Returns the text after the last slash of imgix_url. For example "a/b/c.jpg" gives
         * "c.jpg". It returns null when the URL is null or empty, has no slash, or ends in a slash
         * as in "a/b/".
         */
        public String getImgixId() {
            if (imgix_url == null || imgix_url.isEmpty()) {
                return null;
            }
            int offset = imgix_url.lastIndexOf("/");
            if (offset == -1) {
                return null;
            }
            offset++;
            if (offset >= imgix_url.length()) {
                return null;
            }
            return imgix_url.substring(offset);
        }

        public String getImgixUrl() {
            return imgix_url;
        }

        public int getPosition() {
            return position;
        }

        public boolean hasMediaType() {
            return media_type != null && !media_type.isEmpty();
        }

        public String getMediaType() {
            return media_type;
        }

        public void setDrawableResourceId(int drawableResourceId) {
            this.drawableResourceId = drawableResourceId;
        }

        public int getDrawableResourceId() {
            return drawableResourceId;
        }

        @Override
        public String toString() {
            return "Image{" +
                    "cloudinary_id='" + cloudinary_id + '\'' +
                    "imgix_url='" + imgix_url + '\'' +
                    ", media_type='" + media_type + '\'' +
                    '}';
        }
    }

    /**
     * A placeholder image whose string fields are empty rather than null, with position
     * Integer.MAX_VALUE and drawable id 0. Callers can use it without null checks on those
     * getters.
     */
    public static class NullImage extends BaseSite.Image {
        public NullImage() {
            super();
            super.id = 0;
            super.description = "";
            super.alt_text = "";
            super.cloudinary_id = "";
            super.imgix_url = "";
            super.position = Integer.MAX_VALUE;
            super.media_type = "image";
            super.drawableResourceId = 0;
        }
    }
}
