/*
 * Models a categories response: three groups of categories (activities, facilities,
 * accessibilities) held in an inner holder, plus a list of guide ids. Each Category carries a key,
 * a type, a display name, two icon urls, alias names and a list of ids it is enabled in. The outer
 * getters reach through the holder and return null when the holder itself is absent.
 */
package se.teldelio.android.retrofit.model;

import java.util.List;

public class CategoriesResponse {
    public static class Category {

        /**
         * The only mutator, so changing the type here also changes what getType and getTag return.
         */
        public void setType(String type) {
            this.type = type;
        }

        private String key;
        private String type;
        private String name;
        private String icon_default_url;
        private String icon_map_url;
        private List<String> aliases;
        private List<Integer> enabledIn;

        public String getKey() {
            return key;
        }

        public String getType() {
            return type;
        }

        /**
         * Joins type and key with an underscore, e.g. type "activity" and key "swim" give
         * "activity_swim"; a null part appears as the text "null".
         */
        public String getTag() { return type + "_" + key; }

        public String getLabel() { return name; }

        public String getIconDefaultUrl() {
            return icon_default_url;
        }

        public String getIconMapUrl() {
            return icon_map_url;
        }

        public List<String> getAliases() {
            return aliases;
        }

        public List<Integer> getEnabledIn() {
            return enabledIn;
        }
    }

    private static class Categories {
        private List<Category> activities;
        private List<Category> facilities;
        private List<Category> accessibilities;

        public List<Category> getActivities() {
            return activities;
        }

        public List<Category> getFacilities() {
            return facilities;
        }

        public List<Category> getAccessibilities() {
            return accessibilities;
        }
    }

    private Categories categories;
    private List<Integer> definedGuides;

    public List<Integer> getDefinedGuides() {
        return definedGuides;
    }

    public List<Category> getActivities() {
        return categories == null ? null : categories.getActivities();
    }

    public List<Category> getFacilities() {
        return categories == null ? null : categories.getFacilities();
    }

    public List<Category> getAccessibilities() {
        return categories == null ? null : categories.getAccessibilities();
    }
}
