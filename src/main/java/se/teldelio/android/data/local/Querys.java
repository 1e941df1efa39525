/*
 * Holds SQL text as string constants for the guide, article, news and event tables. Each insert
 * and update statement has a Bindings_QUERY_* class of the same name, whose methods give the
 * 1-based ? index at which to bind each column. Insert statements list _id first, so their classes
 * take positions 1..N unchanged from a shared base. Update statements put _id in the WHERE clause,
 * so their classes override every method: each SET column moves down by one and _id moves to the
 * end. Article, news and event share one column layout through BINDINGS_BASE_CONTENT.
 */
package se.teldelio.android.data.local;

/**
 * Interface fields are implicitly public static final and nested classes are implicitly static, so
 * every member here is reached as Querys.NAME without an instance.
 */
public interface Querys {

    /*
     * Queries relating to direct Query transformers.
     */

    String QUERY_AFTER_ALL_GUIDE_IDS = "SELECT _id FROM guide";
    /**
     * Reads ids from content_view rather than from any of the article, news or event tables that
     * the statements below write to.
     */
    String QUERY_AFTER_ALL_CONTENT_IDS = "SELECT _id FROM content_view";
    /**
     * Sorting by updated_at descending and keeping one row yields the greatest updated_at. An
     * empty content_view gives no row at all rather than a row holding null.
     */
    String QUERY_AFTER_CONTENT_LATEST_UPDATED_AT = "SELECT updated_at FROM content_view ORDER BY updated_at DESC LIMIT 1";

    /*
     * Queries relating to sql statements.
     */

    // guide
    String QUERY_AFTER_ALL_GUIDES = " SELECT * FROM guide";
    /**
     * Takes one parameter, the _id at index 1, and deletes the matching rows. An unknown id
     * changes nothing.
     */
    String QUERY_DELETE_GUIDE = "DELETE FROM guide WHERE _id = ?";
    /**
     * SELECT * returns columns in the order the guide table defines them, which need not be the
     * order of the insert column list below.
     */
    String QUERY_AFTER_GUIDE = "SELECT * FROM guide WHERE _id = ?";
    /**
     * Thirteen columns and thirteen placeholders in the same order. Bindings_QUERY_INSERT_GUIDE
     * maps each column to its place here, for example _id to 1 and organizations to 13. Adding a
     * column means adding a placeholder here and in the update, and a binding method in both
     * classes.
     */
    String QUERY_INSERT_GUIDE = "INSERT INTO guide"
            + "("
            + "_id, "
            + "slug, "
            + "name, "
            + "image_url, "
            + "background_image_url, "
            + "latitude, "
            + "longitude, "
            + "cos_latitude, "
            + "sin_latitude, "
            + "cos_longitude, "
            + "sin_longitude, "
            + "config, "
            + "organizations"
            + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Sets twelve columns and binds _id through the WHERE clause as the thirteenth ?, which is why
     * the update bindings differ from the insert ones. An _id with no row updates nothing and does
     * not insert one.
     */
    String QUERY_UPDATE_GUIDE = "UPDATE guide SET"
            + " slug = ?, "
            + "name = ?, "
            + "image_url = ?, "
            + "background_image_url = ?, "
            + "latitude = ?, "
            + "longitude = ?, "
            + "cos_latitude = ?, "
            + "sin_latitude = ?, "
            + "cos_longitude = ?, "
            + "sin_longitude = ?, "
            + "config = ?, "
            + "organizations = ? "
            + "WHERE _id = ?";

    /**
     * Each method returns the index of its column's ? in QUERY_INSERT_GUIDE, counting from 1. The
     * class is abstract, so it is used through the insert and update subclasses below.
     */
    abstract class Bindings_GUIDE implements Bindings.GuideBindings {

        @Override
        public int COLUMN_ID() {
            return 1;
        }

        @Override
        public int COLUMN_SLUG() {
            return 2;
        }

        @Override
        public int COLUMN_NAME() {
            return 3;
        }

        @Override
        public int COLUMN_IMAGE_URL() {
            return 4;
        }

        @Override
        public int COLUMN_BACKGROUND_IMAGE_URL() {
            return 5;
        }

        @Override
        public int COLUMN_LATITUDE() {
            return 6;
        }

        @Override
        public int COLUMN_LONGITUDE() {
            return 7;
        }

        @Override
        public int COLUMN_COS_LATITUDE() {
            return 8;
        }

        @Override
        public int COLUMN_SIN_LATITUDE() {
            return 9;
        }

        @Override
        public int COLUMN_COS_LONGITUDE() {
            return 10;
        }

        @Override
        public int COLUMN_SIN_LONGITUDE() {
            return 11;
        }

        @Override
        public int COLUMN_CONFIG() {
            return 12;
        }

        @Override
        public int COLUMN_ORGANIZATIONS() {
            // The last of the thirteen positions; it must equal the placeholder count in the
            // insert text.
            return 13;
        }
    }

    /**
     * Insert order is exactly the base order, so this class is the base layout under the insert
     * statement's name.
     */
    class Bindings_QUERY_INSERT_GUIDE extends Bindings_GUIDE {

    }

    // update binds _id last, so every other column shifts down by one
    class Bindings_QUERY_UPDATE_GUIDE extends Bindings_GUIDE {

        /**
         * _id is the thirteenth ? in QUERY_UPDATE_GUIDE, after the twelve SET columns. For
         * example, slug moves from 2 on insert to 1 here, and organizations moves from 13 to 12.
         */
        @Override
        public int COLUMN_ID() {
            return 13;
        }

        @Override
        public int COLUMN_SLUG() {
            return 1;
        }

        @Override
        public int COLUMN_NAME() {
            return 2;
        }

        @Override
        public int COLUMN_IMAGE_URL() {
            return 3;
        }

        @Override
        public int COLUMN_BACKGROUND_IMAGE_URL() {
            return 4;
        }

        @Override
        public int COLUMN_LATITUDE() {
            return 5;
        }

        @Override
        public int COLUMN_LONGITUDE() {
            return 6;
        }

        @Override
        public int COLUMN_COS_LATITUDE() {
            return 7;
        }

        @Override
        public int COLUMN_SIN_LATITUDE() {
            return 8;
        }

        @Override
        public int COLUMN_COS_LONGITUDE() {
            return 9;
        }

        @Override
        public int COLUMN_SIN_LONGITUDE() {
            return 10;
        }

        @Override
        public int COLUMN_CONFIG() {
            return 11;
        }

        @Override
        public int COLUMN_ORGANIZATIONS() {
            return 12;
        }

    }

    // article by id
    String QUERY_AFTER_ARTICLES = "SELECT * FROM article WHERE _id = ?";

    // articles
    String QUERY_INSERT_ARTICLE = "INSERT INTO article"
            + "("
            + "_id, "
            + "title, "
            + "body, "
            + "publish_at, "
            + "created_by_id, "
            + "organization_id, "
            + "guide_id, "
            + "link, "
            + "link_text,"
            + " occurs_at, "
            + "location , "
            + "created_at, "
            + "updated_at, "
            + "push_at, "
            + "unpublish_at, "
            + "pdf, "
            + "pdf_text, "
            + "administrative_area_level_1, "
            + "administrative_area_level_2, "
            + "images, "
            + "site_ids, "
            + "sharing_url"
            + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Twenty-one SET columns plus _id in WHERE make twenty-two placeholders, matched one-to-one by
     * Bindings_QUERY_UPDATE_ARTICLE. The column set is the same as QUERY_INSERT_ARTICLE minus _id.
     */
    String QUERY_UPDATE_ARTICLE = "UPDATE article SET"
            + " title = ?, "
            + "body = ?, "
            + "publish_at = ?, "
            + "created_by_id = ?, "
            + "organization_id = ?, "
            + "guide_id = ?, "
            + "link = ?, "
            + "link_text = ?, "
            + "occurs_at = ?, "
            + "location = ?, "
            + "created_at = ?, "
            + "updated_at = ?, "
            + "push_at = ?, "
            + "unpublish_at = ?, "
            + "pdf = ?, "
            + "pdf_text = ?, "
            + "administrative_area_level_1 = ?, "
            + "administrative_area_level_2 = ?, "
            + "images = ?, "
            + "site_ids = ?,"
            + "sharing_url = ? "
            + "WHERE _id = ?";
    /**
     * Removes article rows by _id only; the news and event tables are left untouched.
     */
    String QUERY_DELETE_ARTICLE = "DELETE FROM article WHERE _id = ?";

    /**
     * The article, news and event insert statements list the same twenty-two columns in the same
     * order, so this one base gives all three the positions 1 to 22. A column change in any one of
     * those statements must be made in all three, or that table needs its own positions instead of
     * this shared base.
     */
    abstract class BINDINGS_BASE_CONTENT implements Bindings.BaseContentBindings {
        @Override
        public int COLUMN_ID() {
            return 1;
        }
        @Override
        public int COLUMN_TITLE() {
            return 2;
        }
        @Override
        public int COLUMN_BODY() {
            return 3;
        }
        @Override
        public int COLUMN_PUBLISH_AT() {
            return 4;
        }
        @Override
        public int COLUMN_CREATED_BY_ID() {
            return 5;
        }
        @Override
        public int COLUMN_ORGANIZATION_ID() {
            return 6;
        }
        @Override
        public int COLUMN_GUIDE_ID() {
            return 7;
        }
        @Override
        public int COLUMN_LINK() {
            return 8;
        }
        @Override
        public int COLUMN_LINK_TEXT() {
            return 9;
        }
        @Override
        public int COLUMN_OCCURS_AT() {
            return 10;
        }
        @Override
        public int COLUMN_LOCATION() {
            return 11;
        }
        @Override
        public int COLUMN_CREATED_AT() {
            return 12;
        }
        @Override
        public int COLUMN_UPDATED_AT() {
            return 13;
        }
        @Override
        public int COLUMN_PUSH_AT() {
            return 14;
        }
        @Override
        public int COLUMN_UNPUBLISH_AT() {
            return 15;
        }
        @Override
        public int COLUMN_PDF() {
            return 16;
        }
        @Override
        public int COLUMN_PDF_TEXT() {
            return 17;
        }
        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_1() {
            return 18;
        }
        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_2() {
            return 19;
        }
        @Override
        public int COLUMN_IMAGES() {
            return 20;
        }
        @Override
        public int COLUMN_SITE_IDS() {
            return 21;
        }
        /**
         * sharing_url is last in the insert column list, so 22 equals the insert placeholder
         * count.
         */
        @Override
        public int COLUMN_SHARING_URL(){return 22;}
    }
    /**
     * Joins the shared positions to Bindings.ArticleBindings and adds no methods of its own.
     */
    abstract class BINDINGS_ARTICLE extends BINDINGS_BASE_CONTENT implements Bindings.ArticleBindings {

    }
    /**
     * The article insert column order equals the base order, so no override is needed.
     */
    class Bindings_QUERY_INSERT_ARTICLE extends BINDINGS_ARTICLE {

    }
    /**
     * Follows the same shift as the guide update: title, first in SET, becomes 1, and every later
     * column drops by one from its insert index.
     */
    class Bindings_QUERY_UPDATE_ARTICLE extends BINDINGS_ARTICLE {
        @Override
        public int COLUMN_ID() {
            // _id follows the twenty-one SET placeholders in QUERY_UPDATE_ARTICLE, so its index is
            // 22.
            return 22;
        }
        @Override
        public int COLUMN_TITLE() {
            return 1;
        }
        @Override
        public int COLUMN_BODY() {
            return 2;
        }
        @Override
        public int COLUMN_PUBLISH_AT() {
            return 3;
        }
        @Override
        public int COLUMN_CREATED_BY_ID() {
            return 4;
        }
        @Override
        public int COLUMN_ORGANIZATION_ID() {
            return 5;
        }
        @Override
        public int COLUMN_GUIDE_ID() {
            return 6;
        }
        @Override
        public int COLUMN_LINK() {
            return 7;
        }
        @Override
        public int COLUMN_LINK_TEXT() {
            return 8;
        }
        @Override
        public int COLUMN_OCCURS_AT() {
            return 9;
        }
        @Override
        public int COLUMN_LOCATION() {
            return 10;
        }
        @Override
        public int COLUMN_CREATED_AT() {
            return 11;
        }
        @Override
        public int COLUMN_UPDATED_AT() {
            return 12;
        }
        @Override
        public int COLUMN_PUSH_AT() {
            return 13;
        }
        @Override
        public int COLUMN_UNPUBLISH_AT() {
            return 14;
        }
        @Override
        public int COLUMN_PDF() {
            return 15;
        }
        @Override
        public int COLUMN_PDF_TEXT() {
            return 16;
        }
        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_1() {
            return 17;
        }
        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_2() {
            return 18;
        }
        @Override
        public int COLUMN_IMAGES() {
            return 19;
        }
        @Override
        public int COLUMN_SITE_IDS() {
            return 20;
        }
        /**
         * sharing_url is the last SET column at 21, just before the WHERE placeholder.
         */
        @Override
        public int COLUMN_SHARING_URL(){return 21;}
    }

    // news by id
    String QUERY_AFTER_NEWS = "SELECT * FROM news WHERE _id = ?";

    // news
    String QUERY_INSERT_NEWS = "INSERT INTO news"
            + "("
            + "_id, "
            + "title, "
            + "body, "
            + "publish_at, "
            + "created_by_id, "
            + "organization_id, "
            + "guide_id, "
            + "link, "
            + "link_text,"
            + " occurs_at, "
            + "location , "
            + "created_at, "
            + "updated_at, "
            + "push_at, "
            + "unpublish_at, "
            + "pdf, "
            + "pdf_text, "
            + "administrative_area_level_1, "
            + "administrative_area_level_2, "
            + "images, "
            + "site_ids, "
            + "sharing_url"
            + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Same twenty-one SET columns plus the WHERE _id as the article update, against the news
     * table. Its bindings come from Bindings_QUERY_UPDATE_NEWS.
     */
    String QUERY_UPDATE_NEWS = "UPDATE news SET"
            + " title = ?, "
            + "body = ?, "
            + "publish_at = ?, "
            + "created_by_id = ?, "
            + "organization_id = ?, "
            + "guide_id = ?, "
            + "link = ?, "
            + "link_text = ?, "
            + "occurs_at = ?, "
            + "location = ?, "
            + "created_at = ?, "
            + "updated_at = ?, "
            + "push_at = ?, "
            + "unpublish_at = ?, "
            + "pdf = ?, "
            + "pdf_text = ?, "
            + "administrative_area_level_1 = ?, "
            + "administrative_area_level_2 = ?, "
            + "images = ?, "
            + "site_ids = ?, "
            + "sharing_url = ? "
            + "WHERE _id = ?";
    /**
     * Deletes news rows whose _id equals the single bound parameter.
     */
    String QUERY_DELETE_NEWS = "DELETE FROM news WHERE _id = ?";

    /**
     * Gives news the shared content positions under Bindings.NewsBindings. It only holds because
     * QUERY_INSERT_NEWS lists its columns in the same order as the article insert.
     */
    abstract class BINDINGS_NEWS extends BINDINGS_BASE_CONTENT implements Bindings.NewsBindings {

    }
    /**
     * The news insert order equals the base order, so the base positions are used unchanged.
     */
    class Bindings_QUERY_INSERT_NEWS extends BINDINGS_NEWS {

    }
    /**
     * Repeats the article update indexes because QUERY_UPDATE_NEWS has the same SET order. A
     * change to either update's column order must be mirrored here.
     */
    class Bindings_QUERY_UPDATE_NEWS extends BINDINGS_NEWS {
        @Override
        public int COLUMN_ID() {
            // The WHERE _id placeholder comes after twenty-one SET columns, so its index is 22.
            return 22;
        }
        @Override
        public int COLUMN_TITLE() {
            return 1;
        }
        @Override
        public int COLUMN_BODY() {
            return 2;
        }
        @Override
        public int COLUMN_PUBLISH_AT() {
            return 3;
        }
        @Override
        public int COLUMN_CREATED_BY_ID() {
            return 4;
        }
        @Override
        public int COLUMN_ORGANIZATION_ID() {
            return 5;
        }
        @Override
        public int COLUMN_GUIDE_ID() {
            return 6;
        }
        @Override
        public int COLUMN_LINK() {
            return 7;
        }
        @Override
        public int COLUMN_LINK_TEXT() {
            return 8;
        }
        @Override
        public int COLUMN_OCCURS_AT() {
            return 9;
        }
        @Override
        public int COLUMN_LOCATION() {
            return 10;
        }
        @Override
        public int COLUMN_CREATED_AT() {
            return 11;
        }
        @Override
        public int COLUMN_UPDATED_AT() {
            return 12;
        }
        @Override
        public int COLUMN_PUSH_AT() {
            return 13;
        }
        @Override
        public int COLUMN_UNPUBLISH_AT() {
            return 14;
        }
        @Override
        public int COLUMN_PDF() {
            return 15;
        }
        @Override
        public int COLUMN_PDF_TEXT() {
            return 16;
        }
        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_1() {
            return 17;
        }
        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_2() {
            return 18;
        }
        @Override
        public int COLUMN_IMAGES() {
            return 19;
        }
        @Override
        public int COLUMN_SITE_IDS() {
            return 20;
        }
        /**
         * The last SET column, one before _id.
         */
        @Override
        public int COLUMN_SHARING_URL(){return 21;}
    }

    // event by id
    String QUERY_AFTER_EVENTS = "SELECT * FROM event WHERE _id = ?";

    // events
    String QUERY_INSERT_EVENT = "INSERT INTO event"
            + "("
            + "_id, "
            + "title, "
            + "body, "
            + "publish_at, "
            + "created_by_id, "
            + "organization_id, "
            + "guide_id, "
            + "link, "
            + "link_text,"
            + " occurs_at, "
            + "location , "
            + "created_at, "
            + "updated_at, "
            + "push_at, "
            + "unpublish_at, "
            + "pdf, "
            + "pdf_text, "
            + "administrative_area_level_1, "
            + "administrative_area_level_2, "
            + "images, "
            + "site_ids, "
            + "sharing_url"
            + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Event update with the same twenty-one SET columns and WHERE _id as the article and news
     * updates, bound through Bindings_QUERY_UPDATE_EVENT.
     */
    String QUERY_UPDATE_EVENT = "UPDATE event SET"
            + " title = ?, "
            + "body = ?, "
            + "publish_at = ?, "
            + "created_by_id = ?, "
            + "organization_id = ?, "
            + "guide_id = ?, "
            + "link = ?, "
            + "link_text = ?, "
            + "occurs_at = ?, "
            + "location = ?, "
            + "created_at = ?, "
            + "updated_at = ?, "
            + "push_at = ?, "
            + "unpublish_at = ?, "
            + "pdf = ?, "
            + "pdf_text = ?, "
            + "administrative_area_level_1 = ?, "
            + "administrative_area_level_2 = ?, "
            + "images = ?, "
            + "site_ids = ?, "
            + "sharing_url = ? "
            + "WHERE _id = ?";
    /**
     * Deletes event rows by _id; an id with no row changes nothing.
     */
    String QUERY_DELETE_EVENT = "DELETE FROM event WHERE _id = ?";

    /**
     * Applies the shared content layout to events under Bindings.EventBindings, with no
     * event-specific columns.
     */
    abstract class BINDINGS_EVENT extends BINDINGS_BASE_CONTENT implements Bindings.EventBindings {

    }
    /**
     * The event insert uses the base order unchanged.
     */
    class Bindings_QUERY_INSERT_EVENT extends BINDINGS_EVENT {

    }
    /**
     * Same SET-first, _id-last shift as the other content updates, checked against
     * QUERY_UPDATE_EVENT.
     */
    class Bindings_QUERY_UPDATE_EVENT extends BINDINGS_EVENT {
        @Override
        public int COLUMN_ID() {
            // _id is the twenty-second and final ? in QUERY_UPDATE_EVENT.
            return 22;
        }
        @Override
        public int COLUMN_TITLE() {
            return 1;
        }
        @Override
        public int COLUMN_BODY() {
            return 2;
        }
        @Override
        public int COLUMN_PUBLISH_AT() {
            return 3;
        }
        @Override
        public int COLUMN_CREATED_BY_ID() {
            return 4;
        }
        @Override
        public int COLUMN_ORGANIZATION_ID() {
            return 5;
        }
        @Override
        public int COLUMN_GUIDE_ID() {
            return 6;
        }
        @Override
        public int COLUMN_LINK() {
            return 7;
        }
        @Override
        public int COLUMN_LINK_TEXT() {
            return 8;
        }
        @Override
        public int COLUMN_OCCURS_AT() {
            return 9;
        }
        @Override
        public int COLUMN_LOCATION() {
            return 10;
        }
        @Override
        public int COLUMN_CREATED_AT() {
            return 11;
        }
        @Override
        public int COLUMN_UPDATED_AT() {
            return 12;
        }
        @Override
        public int COLUMN_PUSH_AT() {
            return 13;
        }
        @Override
        public int COLUMN_UNPUBLISH_AT() {
            return 14;
        }
        @Override
        public int COLUMN_PDF() {
            return 15;
        }
        @Override
        public int COLUMN_PDF_TEXT() {
            return 16;
        }
        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_1() {
            return 17;
        }
        @Override
        public int COLUMN_ADMINISTRATIVE_AREA_LEVEL_2() {
            return 18;
        }
        @Override
        public int COLUMN_IMAGES() {
            return 19;
        }
        @Override
        public int COLUMN_SITE_IDS() {
            return 20;
        }
        /**
         * sharing_url is 21 here but 22 in the insert binding, because the update has no leading
         * _id.
         */
        @Override
        public int COLUMN_SHARING_URL(){return 21;}
    }

}
