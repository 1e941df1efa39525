/*
 * Declares, for each kind of stored record, methods that each return an int for one named column.
 * The file holds no constants or implementations. The nested interfaces cover sites, guides,
 * shapes, users, lists and their listings, trips and their items, and five content kinds. The five
 * content interfaces add nothing to BaseContentBindings, so they share one column set while
 * staying separate types. Any implementation must supply every method of the interface it
 * implements, so a column added here must also be added to each implementation.
 */
package se.teldelio.android.data.local;

public interface Bindings {

    /**
     * This is the widest column set. Besides identity and text, it has a bounding box as separate
     * north-east and south-west latitude and longitude columns, a point position, counts paired
     * with user columns for visits, wishes and comments, and organization and two
     * administrative-area columns.
     */
    interface SiteBindings {
        int COLUMN_ID();

        int COLUMN_IMAGES();

        int COLUMN_NAME();

        int COLUMN_TYPE_ICON();

        int COLUMN_MAIN_CATEGORY();

        int COLUMN_MAIN_IMAGE();

        int COLUMN_MEDIA_URL();

        int COLUMN_MEDIA_THUMBNAIL_URL();

        int COLUMN_REPORTS_ENABLED();

        int COLUMN_FACTS();

        int COLUMN_DESCRIPTION();

        int COLUMN_BOUNDS_NE_LATITUDE();

        int COLUMN_BOUNDS_NE_LONGITUDE();

        int COLUMN_BOUNDS_SW_LATITUDE();

        int COLUMN_BOUNDS_SW_LONGITUDE();

        int COLUMN_LATITUDE();

        int COLUMN_LONGITUDE();

        /**
         * The sine and cosine columns come in addition to LATITUDE and LONGITUDE, not in place of
         * them. The same six coordinate columns recur in the guide, list and trip bindings.
         */
        int COLUMN_COS_LATITUDE();

        int COLUMN_COS_LONGITUDE();

        int COLUMN_SIN_LATITUDE();

        int COLUMN_SIN_LONGITUDE();

        int COLUMN_TAGLINE();

        int COLUMN_GUIDE_IDS();

        int COLUMN_TYPE();

        int COLUMN_SLUG();

        int COLUMN_X_LISTS_USERS();

        int COLUMN_LIST_IDS();

        int COLUMN_NEIGHBOUR_IDS();

        int COLUMN_VISITS_COUNT();

        int COLUMN_VISITS_USERS();

        int COLUMN_WISHES_COUNT();

        int COLUMN_WISHES_USERS();

        int COLUMN_COMMENTS_COUNT();

        int COLUMN_COMMENTS();

        int COLUMN_ACTIVITIES();

        int COLUMN_AUDIO();

        int COLUMN_AUDIO_DESCRIPTION();

        int COLUMN_FACILITIES();

        int COLUMN_PROPERTIES();

        int COLUMN_DIRECTIONS();

        int COLUMN_TAGS();

        int COLUMN_ACCESSIBILITY();

        int COLUMN_WHEELCHAIR_TESTED();

        int COLUMN_WHEELCHAIR();

        int COLUMN_UPDATED_AT();

        int COLUMN_PDF();

        int COLUMN_PDF_TEXT();

        int COLUMN_LINK();

        int COLUMN_LINK_TEXT();

        int COLUMN_SHARING_URL();

        int COLUMN_CUSTOM_LINE_COLOR();

        int COLUMN_PLACE_DATA();

        int COLUMN_GOOGLE_PLACES_ID();

        int COLUMN_ORGANIZATION_ID();

        int COLUMN_ORGANIZATION_NAME();

        int COLUMN_ADMINISTRATIVE_AREA_LEVEL_1();

        int COLUMN_ADMINISTRATIVE_AREA_LEVEL_2();
    }

    interface GuideBindings {
        int COLUMN_ID();

        int COLUMN_NAME();

        int COLUMN_SLUG();

        int COLUMN_IMAGE_URL();

        int COLUMN_BACKGROUND_IMAGE_URL();

        int COLUMN_LATITUDE();

        int COLUMN_LONGITUDE();

        int COLUMN_COS_LATITUDE();

        int COLUMN_COS_LONGITUDE();

        int COLUMN_SIN_LATITUDE();

        int COLUMN_SIN_LONGITUDE();

        int COLUMN_CONFIG();

        int COLUMN_ORGANIZATIONS();
    }

    /**
     * This interface has no id column of its own; its only key column is the site id, next to a
     * single JSON column.
     */
    interface ShapeBindings {
        int COLUMN_SITE_ID();

        int COLUMN_JSON();
    }

    /**
     * All five content interfaces below share this set. Besides creation and update times it has
     * push, occurs, publish and unpublish time columns, plus creator, organization and guide id
     * columns.
     */
    interface BaseContentBindings {
        int COLUMN_ID();

        int COLUMN_SITE_IDS();

        int COLUMN_TITLE();

        int COLUMN_BODY();

        int COLUMN_CREATED_AT();

        int COLUMN_UPDATED_AT();

        int COLUMN_PDF();

        int COLUMN_PDF_TEXT();

        int COLUMN_IMAGES();

        int COLUMN_LINK();

        int COLUMN_LINK_TEXT();

        int COLUMN_LOCATION();

        int COLUMN_ADMINISTRATIVE_AREA_LEVEL_1();

        int COLUMN_ADMINISTRATIVE_AREA_LEVEL_2();

        int COLUMN_SHARING_URL();

        int COLUMN_CREATED_BY_ID();

        int COLUMN_ORGANIZATION_ID();

        int COLUMN_GUIDE_ID();

        int COLUMN_PUSH_AT();

        int COLUMN_OCCURS_AT();

        int COLUMN_PUBLISH_AT();

        int COLUMN_UNPUBLISH_AT();
    }

    /**
     * News rows use exactly the base content columns, as do the event, article, tour and page
     * interfaces below.
     */
    interface NewsBindings extends BaseContentBindings {
    }

    interface EventBindings extends BaseContentBindings {
    }

    interface ArticleBindings extends BaseContentBindings {
    }

    interface TourBindings extends BaseContentBindings {
    }

    interface PageBindings extends BaseContentBindings {
    }

    /**
     * Unlike TripBindings, this has a USER column next to USER_ID, but it lacks DISPLAY_IN_GUIDE
     * and FACTS.
     */
    interface ListBindings {
        int COLUMN_ID();

        int COLUMN_NAME();

        int COLUMN_COVER_IMGIX_URL();

        int COLUMN_USER_ID();

        int COLUMN_USER();

        int COLUMN_DESCRIPTION();

        int COLUMN_CREATED_AT();

        int COLUMN_UPDATED_AT();

        int COLUMN_X_LIST();

        int COLUMN_GUIDE_ID();

        int COLUMN_HIDDEN();

        int COLUMN_COS_LATITUDE();

        int COLUMN_COS_LONGITUDE();

        int COLUMN_SIN_LATITUDE();

        int COLUMN_SIN_LONGITUDE();

        int COLUMN_LATITUDE();

        int COLUMN_LONGITUDE();
    }

    /**
     * Pairs a site id with a list id, and adds a position and a description.
     */
    interface ListingBindings {
        int COLUMN_ID();

        int COLUMN_POSITION();

        int COLUMN_DESCRIPTION();

        int COLUMN_SITE_ID();

        int COLUMN_LIST_ID();
    }

    interface TripBindings {
        int COLUMN_ID();

        int COLUMN_NAME();

        int COLUMN_COVER_IMGIX_URL();

        int COLUMN_USER_ID();

        int COLUMN_DESCRIPTION();

        int COLUMN_CREATED_AT();

        int COLUMN_UPDATED_AT();

        int COLUMN_X_LIST();

        int COLUMN_GUIDE_ID();

        int COLUMN_HIDDEN();

        int COLUMN_DISPLAY_IN_GUIDE();

        int COLUMN_COS_LATITUDE();

        int COLUMN_COS_LONGITUDE();

        int COLUMN_SIN_LATITUDE();

        int COLUMN_SIN_LONGITUDE();

        int COLUMN_LATITUDE();

        int COLUMN_LONGITUDE();

        int COLUMN_FACTS();
    }

    /**
     * Has the same columns as ListingBindings, except that a trip id takes the place of the list
     * id.
     */
    interface TripItemBindings {
        int COLUMN_ID();

        int COLUMN_TRIP_ID();

        int COLUMN_POSITION();

        int COLUMN_DESCRIPTION();

        int COLUMN_SITE_ID();
    }

    interface UserBindings {
        int COLUMN_ID();

        int COLUMN_NAME();

        int COLUMN_USER_IMAGE_URL();
    }
}
