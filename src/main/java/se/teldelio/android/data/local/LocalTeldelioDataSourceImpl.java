/*
 * Keeps a local SQLite copy of sites, guides, users, shapes, news, events, articles, tours, pages,
 * lists, trips and their child rows, and serves it through one process-wide instance. The
 * constructor opens a writable database, retrying once after a corruption failure, and compiles
 * every insert, update and delete statement a single time. Write methods reuse those statements,
 * clearing bindings and filling them through SQLiteStatementBindHelper with a binding object per
 * statement. Most writes upsert: they try the UPDATE and fall back to the INSERT when no row
 * changed, inside Android transactions that nest, so a child write that fails rolls back the whole
 * outer batch. Reads either map rows into model objects and close the cursor, or return an open
 * cursor from concatenated SQL for the caller to use and close. Distance ordering multiplies
 * stored sine and cosine columns, so the SQL needs only multiplication and addition.
 */
package se.teldelio.android.data.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import se.teldelio.android.data.local.helper.DynamicFilterHelper;
import se.teldelio.android.data.local.helper.SearchTextHelper;
import se.teldelio.android.data.local.model.County;
import se.teldelio.android.data.local.table.AddressComponentView;
import se.teldelio.android.data.service.takeoff.ReExplodeDatabase;
import se.teldelio.android.retrofit.model.Article;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.Content;
import se.teldelio.android.retrofit.model.Event;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.GuideFactory;
import se.teldelio.android.retrofit.model.News;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;
import se.teldelio.android.retrofit.model.NkTrip;
import se.teldelio.android.retrofit.model.NkTripItem;
import se.teldelio.android.retrofit.model.Organization;
import se.teldelio.android.retrofit.model.Page;
import se.teldelio.android.retrofit.model.Tour;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.util.ListUtils;
import se.teldelio.android.util.SerializerUtils;
import se.teldelio.android.util.Stopwatch;

/**
 * Every write method shares db and the compiled statements below. Each statement is reused from
 * call to call, so each use starts with clearBindings to drop values left over from the previous
 * row.
 */
public class LocalTeldelioDataSourceImpl implements LocalTeldelioDataSource {

    private static final String TAG = "LocalTeldelioDataSourceImpl";
    /**
     * Holds the single shared object; it is null before the first getInstance call and again after
     * clearInstance.
     */
    private static LocalTeldelioDataSourceImpl instance;

    /**
     * Builds the shared instance on the first call only. The Context given then is the one used to
     * open the database, and the Context passed on any later call is ignored.
     */
    public static LocalTeldelioDataSource getInstance(Context context) {
        if (instance == null)
            instance = new LocalTeldelioDataSourceImpl(context);

        return instance;
    }

    /**
     * Drops the reference, so the next getInstance runs the constructor again, opening the
     * database anew and recompiling every statement. Callers that kept the old object go on using
     * its connection and statements.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Length of the parts array in searchSites. It equals the number of *_PART slot indexes below
     * (0 through 9), so a new fragment needs a new index and a larger SIZE.
     */
    private static final int SIZE = 10;

    /**
     * Slot indexes into the parts array of searchSites. They fix where each fragment is stored,
     * not the order of appending: searchSites appends the fragments in its own order, with
     * ACTIVE_DYNAMIC_FILTERS_PART last among the WHERE terms and ORDER_BY_PART after all of them.
     */
    private static final int SELECT_PART = 0;
    private static final int LAT_LNG_PART = 1;
    private static final int RESULT_TYPE_PART = 2;
    private static final int SEARCH_TEXT_PART = 3;
    private static final int SITE_IDS_PART = 4;
    private static final int WHEELCHAIR_TESTED_ONLY_PART = 5;
    private static final int ACTIVE_DYNAMIC_FILTERS_PART = 6;
    private static final int REPORTS_ENABLED_ONLY_PART = 7;
    private static final int ORGANIZATION_IDS_PART = 8;
    private static final int ORDER_BY_PART = 9;

    // DB
    private SQLiteDatabase db = null;

    // Site statements
    private final SQLiteStatement insertSiteStatement;
    /**
     * Compiled site UPDATE: 56 SET columns are bound at indexes 1 to 56 and the _id in the WHERE
     * at index 57. Its changed-row count decides, in insertSites, whether the INSERT has to run.
     */
    private final SQLiteStatement updateSiteStatement;
    /**
     * Deletes one site row by _id. Rows in the shape table keyed by that site_id are removed
     * through deleteShapes, not by this statement.
     */
    private final SQLiteStatement deleteSiteStatement;

    /**
     * Binding maps handed to SQLiteStatementBindHelper together with the matching statement.
     * Insert and update keep separate maps because the same field sits at a different ? index: the
     * site _id is index 1 in the INSERT and index 57 in the UPDATE.
     */
    private final QuerysSite.Bindings_QUERY_INSERT_SITE insertSiteStatementBindings;
    private final QuerysSite.Bindings_QUERY_UPDATE_SITE updateSiteStatementsBindings;

    // User statements
    private final SQLiteStatement insertUserStatement;
    /**
     * User UPDATE binds name at 1, user_image_url at 2 and _id at 3. insertUsers runs it first and
     * uses insertUserStatement only when it changed no row.
     */
    private final SQLiteStatement updateUserStatement;

    /**
     * Separate insert and update maps for users, one for each column order (_id first in the
     * INSERT, last in the UPDATE).
     */
    private final QuerysUser.Bindings_QUERY_INSERT_USER insertUserStatementBindings;
    private final QuerysUser.Bindings_QUERY_UPDATE_USER updateUserStatementBindings;

    // Shape statements
    private final SQLiteStatement insertShapeStatement;
    /**
     * Removes every shape row for one site_id. insertShapes writes each site's shape list as one
     * row, so running this first replaces the stored list instead of adding a second row beside
     * it.
     */
    private final SQLiteStatement deleteShapesStatement;

    /**
     * Binding map for the two-parameter shape INSERT: the site_id and the shape list serialized
     * into the json column.
     */
    private final QuerysShape.Bindings_QUERY_INSERT_SHAPE insertShapeStatementBindings;

    // Guide statements
    private final SQLiteStatement insertGuideStatement;
    /**
     * Guide UPDATE with 12 SET columns and _id at index 13; insertGuides pairs it with
     * insertGuideStatement, where _id is bound first, in its upsert.
     */
    private final SQLiteStatement updateGuideStatement;
    /**
     * Removes a guide by _id; deleteGuides runs it for each id inside one batch transaction.
     */
    private final SQLiteStatement deleteGuideStatement;

    /**
     * Guide binding maps; both come from Querys, like the news, event and article maps.
     */
    private final Querys.Bindings_QUERY_INSERT_GUIDE insertGuideStatementBindings;
    private final Querys.Bindings_QUERY_UPDATE_GUIDE updateGuideStatementBindings;

    // News statements
    private final SQLiteStatement insertNewsStatement;
    /**
     * News UPDATE: 21 SET columns and _id at index 22, while the INSERT puts _id at index 1.
     * Event, article, tour and page use the same 22-column layout on their own tables.
     */
    private final SQLiteStatement updateNewsStatement;

    private final Querys.Bindings_QUERY_INSERT_NEWS insertNewsStatementBindings;
    private final Querys.Bindings_QUERY_UPDATE_NEWS updateNewsStatementBindings;

    /**
     * Deletes news by _id; deleteContent runs it through delete() with the same id list it uses
     * for the other four content tables.
     */
    private final SQLiteStatement deleteNewsStatement;

    // Event statements
    private final SQLiteStatement insertEventStatement;
    /**
     * Event statements mirror the news ones column for column and differ only in the table they
     * write.
     */
    private final SQLiteStatement updateEventStatement;
    private final SQLiteStatement deleteEventStatement;

    private final Querys.Bindings_QUERY_INSERT_EVENT insertEventStatementBindings;
    private final Querys.Bindings_QUERY_UPDATE_EVENT updateEventStatementBindings;

    // Article statements
    private final SQLiteStatement insertArticleStatement;
    /**
     * Article statements use the same 22-column content layout on the article table.
     */
    private final SQLiteStatement updateArticleStatement;
    private final SQLiteStatement deleteArticleStatement;

    private final Querys.Bindings_QUERY_INSERT_ARTICLE insertArticleStatementBindings;
    private final Querys.Bindings_QUERY_UPDATE_ARTICLE updateArticleStatementBindings;

    // Tour statements
    private final SQLiteStatement insertTourStatement;
    /**
     * Tour statements use the shared content layout; their binding maps come from QuerysTour
     * rather than Querys.
     */
    private final SQLiteStatement updateTourStatement;
    private final SQLiteStatement deleteTourStatement;

    private final QuerysTour.Bindings_QUERY_INSERT_TOUR insertTourStatementBindings;
    private final QuerysTour.Bindings_QUERY_UPDATE_TOUR updateTourStatementBindings;

    // page statements
    private final SQLiteStatement insertPageStatement;
    /**
     * Page statements use the shared content layout; their binding maps come from QuerysPage.
     */
    private final SQLiteStatement updatePageStatement;
    private final SQLiteStatement deletePageStatement;

    private final QuerysPage.Bindings_QUERY_INSERT_PAGE insertPageStatementBindings;
    private final QuerysPage.Bindings_QUERY_UPDATE_PAGE updatePageStatementBindings;

    // list statements
    private final SQLiteStatement insertListStatement;
    /**
     * List UPDATE: 16 SET columns ending with guide_id, and _id at index 17. The INSERT binds _id
     * at 1 and guide_id at 17.
     */
    private final SQLiteStatement updateListStatement;
    /**
     * Deletes a list row by _id; its listing rows are keyed by list_id and are cleared by
     * deleteListings, which insertLists calls once per list.
     */
    private final SQLiteStatement deleteListStatement;

    private final QuerysList.Bindings_QUERY_INSERT_LIST insertListStatementBindings;
    private final QuerysList.Bindings_QUERY_UPDATE_LIST updateListStatementBindings;

    // listing statements
    private final SQLiteStatement insertListingStatement;
    /**
     * Keyed by list_id rather than _id, so one execution clears every listing of a list before
     * insertListings writes the new set.
     */
    private final SQLiteStatement deleteListingStatement;

    /**
     * Binding map for listing rows; the parent list id is passed alongside each NkListing in the
     * bind call instead of being read from the listing.
     */
    private final QuerysListing.Bindings_QUERY_INSERT_LISTING insertListingStatementBindings;

    // Trip statements
    private final SQLiteStatement insertTripStatement;
    /**
     * Trip UPDATE: 17 SET columns ending with x_list, and _id at index 18; the 18-column INSERT
     * binds _id first.
     */
    private final SQLiteStatement updateTripStatement;
    /**
     * Deletes a trip by _id; its trip_item rows are keyed by trip_id and are removed through
     * deleteTripItems.
     */
    private final SQLiteStatement deleteTripStatement;

    private final QuerysTrip.Bindings_QUERY_INSERT_TRIP insertTripStatementBindings;
    private final QuerysTrip.Bindings_QUERY_UPDATE_TRIP updateTripStatementBindings;

    // Trip item statements
    private final SQLiteStatement insertTripItemStatement;
    /**
     * Keyed by trip_id, so one execution clears all items of a trip before insertTripItems writes
     * the current set.
     */
    private final SQLiteStatement deleteTripItemStatement;

    /**
     * Binding map for trip items; the parent trip id is supplied with each item in the bind call.
     */
    private final QuerysTripItem.Bindings_QUERY_INSERT_TRIP_ITEM insertTripItemStatementBindings;

    /**
     * Not final because the constructor replaces it after a corruption failure. Several reads,
     * such as getBaseSite, siteExists and guideExists, ask it for a readable database instead of
     * using db.
     */
    private TeldelioDbHelper teldelioDbHelper;

    /**
     * Opens the database, recovers once from a corrupt open, then compiles every statement against
     * db. Every final field has to be assigned here, so the retry path has to end with a usable db
     * or throw.
     */
    private LocalTeldelioDataSourceImpl(Context context) {
        // Set when the first open fails with a corruption exception; it selects the single retry
        // below.
        boolean hasCorruptionException = false;

        // The helper is built from the Context and Config.getInstance(); a second helper is built
        // the same way on the retry path.
        teldelioDbHelper = new TeldelioDbHelper(context, Config.getInstance());

        try {
            db = teldelioDbHelper.getWritableDatabase();
        } catch (SQLiteDatabaseCorruptException ce) {
            hasCorruptionException = true;

            // Runs ReExplodeDatabase for this Context before the retry; the retry below succeeds
            // only if the database can be opened afterwards.
            new ReExplodeDatabase(context).execute();
        }

        if (hasCorruptionException) {

            // A fresh helper is created instead of reusing the one whose open failed, so the retry
            // starts from a new helper object.
            teldelioDbHelper = new TeldelioDbHelper(context, Config.getInstance());

            try {
                db = teldelioDbHelper.getWritableDatabase();
            } catch (SQLiteDatabaseCorruptException ce) {
                // A second corruption ends construction with IllegalStateException. getInstance
                // passes it on before assigning, so instance stays null and a later call tries the
                // whole sequence again.
                throw new IllegalStateException("database unrecoverable error");
            }
        }

        /* Site */
        String insertSiteStatementQuery = "INSERT INTO site (_id, slug, organization_id, organization_name, guide_ids, main_image, name, description, type, main_category, type_icon, tagline, updated_at, latitude, longitude, neighbour_ids, wheelchair_tested, activities, facilities, accessibility, list_ids, properties, cos_latitude, sin_latitude, cos_longitude, sin_longitude, administrative_area_level_1, administrative_area_level_2, reports_enabled, wishes_count, wishes_users, visits_count, visits_users, comments_count, comments, wheelchair, images, link, sharing_url, pdf, pdf_text, media_url, media_thumbnail_url, audio, audio_description, link_text, google_places_id, place_data, tags, custom_line_color, bounds_ne_latitude, bounds_ne_longitude, bounds_sw_latitude, bounds_sw_longitude, directions, facts, x_lists_users) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Compiled once against db. compileStatement fails if the SQL names a column or table the
        // schema lacks, so such a mismatch surfaces here at startup rather than at the first
        // write.
        insertSiteStatement = db.compileStatement(insertSiteStatementQuery);

        // This SET order is the order updateSiteStatementsBindings must follow; _id moves from
        // first place in the INSERT to the WHERE at the end.
        String updateSiteStatementQuery = "UPDATE site SET slug = ?, organization_id = ?, organization_name = ?, guide_ids = ?, main_image = ?, name = ?, description = ?, type = ?, main_category = ?, type_icon = ?, tagline = ?, updated_at = ?, latitude = ?, longitude = ?, neighbour_ids = ?, wheelchair_tested = ?, activities = ?, facilities = ?, accessibility = ?, list_ids = ?, properties = ?, cos_latitude = ?, sin_latitude = ?, cos_longitude = ?, sin_longitude = ?, administrative_area_level_1 = ?, administrative_area_level_2 = ?, reports_enabled = ?, wishes_count = ?, wishes_users = ?, visits_count = ?, visits_users = ?, comments_count = ?, comments = ?, wheelchair = ?, images = ?, link = ?, sharing_url = ?, pdf = ?, pdf_text = ?, media_url = ?, media_thumbnail_url = ?, audio = ?, audio_description = ?, link_text = ?, google_places_id = ?, place_data = ?, tags = ?, custom_line_color = ?, bounds_ne_latitude = ?,bounds_ne_longitude = ?, bounds_sw_latitude = ?, bounds_sw_longitude = ?, directions = ?, facts = ?, x_lists_users = ? WHERE _id = ?";

        updateSiteStatement = db.compileStatement(updateSiteStatementQuery);

        String deleteSiteQuery = "DELETE FROM site WHERE _id = ?";
        deleteSiteStatement = db.compileStatement(deleteSiteQuery);

        // Created once here and reused for every site write, next to the statements they fill.
        insertSiteStatementBindings = new QuerysSite.Bindings_QUERY_INSERT_SITE();
        updateSiteStatementsBindings = new QuerysSite.Bindings_QUERY_UPDATE_SITE();

        /* User(s) */
        String insertUserStatementQuery = "INSERT INTO user(_id, name, user_image_url) VALUES (?, ?, ?)";

        // User rows hold only id, name and image URL. Site and trip writes upsert them so getUser
        // can later resolve a user by id.
        insertUserStatement = db.compileStatement(insertUserStatementQuery);

        String updateUserStatementQuery = "UPDATE user SET name = ?, user_image_url = ? WHERE _id = ?";

        updateUserStatement = db.compileStatement(updateUserStatementQuery);

        insertUserStatementBindings = new QuerysUser.Bindings_QUERY_INSERT_USER();
        updateUserStatementBindings = new QuerysUser.Bindings_QUERY_UPDATE_USER();

        /* Shape(s) */
        String insertShapeStatementQuery = "INSERT INTO shape(site_id, json) VALUES (?, ?)";

        // One shape row per site: site_id and the serialized list in json, which getShapes reads
        // back.
        insertShapeStatement = db.compileStatement(insertShapeStatementQuery);

        String deleteShapesQuery = "DELETE FROM shape WHERE site_id = ?";
        deleteShapesStatement = db.compileStatement(deleteShapesQuery);

        insertShapeStatementBindings = new QuerysShape.Bindings_QUERY_INSERT_SHAPE();

        /* Guide */
        String insertGuideStatementQuery = "INSERT INTO guide(_id, slug, name, image_url, background_image_url, latitude, longitude, cos_latitude, sin_latitude, cos_longitude, sin_longitude, config, organizations) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // The cos_latitude through sin_longitude columns are the ones buildDistanceQueryForGuide
        // multiplies against when searchGuides orders by distance.
        insertGuideStatement = db.compileStatement(insertGuideStatementQuery);

        String updateGuideStatementQuery = "UPDATE guide SET slug = ?, name = ?, image_url = ?, background_image_url = ?, latitude = ?, longitude = ?, cos_latitude = ?, sin_latitude = ?, cos_longitude = ?, sin_longitude = ?, config = ?, organizations = ? WHERE _id = ?";

        updateGuideStatement = db.compileStatement(updateGuideStatementQuery);

        String deleteGuideQuery = "DELETE FROM guide WHERE _id = ?";
        deleteGuideStatement = db.compileStatement(deleteGuideQuery);

        insertGuideStatementBindings = new Querys.Bindings_QUERY_INSERT_GUIDE();
        updateGuideStatementBindings = new Querys.Bindings_QUERY_UPDATE_GUIDE();

        /* News */
        String insertNewsStatementQuery = "INSERT INTO news(_id, title, body, publish_at, created_by_id, organization_id, guide_id, link, link_text, occurs_at, location , created_at, updated_at, push_at, unpublish_at, pdf, pdf_text, administrative_area_level_1, administrative_area_level_2, images, site_ids, sharing_url) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // All five content tables share this 22-column layout. site_ids is matched later with a
        // comma-wrapped LIKE, and publish_at and unpublish_at bound the window in which a row is
        // listed.
        insertNewsStatement = db.compileStatement(insertNewsStatementQuery);

        String updateNewsStatementQuery = "UPDATE news SET title = ?, body = ?, publish_at = ?, created_by_id = ?, organization_id = ?, guide_id = ?, link = ?, link_text = ?, occurs_at = ?, location = ?, created_at = ?, updated_at = ?, push_at = ?, unpublish_at = ?, pdf = ?, pdf_text = ?, administrative_area_level_1 = ?, administrative_area_level_2 = ?, images = ?, site_ids = ?, sharing_url = ? WHERE _id = ?";

        updateNewsStatement = db.compileStatement(updateNewsStatementQuery);

        insertNewsStatementBindings = new Querys.Bindings_QUERY_INSERT_NEWS();
        updateNewsStatementBindings = new Querys.Bindings_QUERY_UPDATE_NEWS();

        String deleteNewsQuery = "DELETE FROM news WHERE _id = ?";
        deleteNewsStatement = db.compileStatement(deleteNewsQuery);

        /* Event */
        String insertEventStatementQuery = "INSERT INTO event(_id, title, body, publish_at, created_by_id, organization_id, guide_id, link, link_text, occurs_at, location , created_at, updated_at, push_at, unpublish_at, pdf, pdf_text, administrative_area_level_1, administrative_area_level_2, images, site_ids, sharing_url) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Same 22 columns as news, written to the event table; occurs_at later decides how long an
        // event stays listed.
        insertEventStatement = db.compileStatement(insertEventStatementQuery);

        String updateEventStatementQuery = "UPDATE event SET title = ?, body = ?, publish_at = ?, created_by_id = ?, organization_id = ?, guide_id = ?, link = ?, link_text = ?, occurs_at = ?, location = ?, created_at = ?, updated_at = ?, push_at = ?, unpublish_at = ?, pdf = ?, pdf_text = ?, administrative_area_level_1 = ?, administrative_area_level_2 = ?, images = ?, site_ids = ?, sharing_url = ? WHERE _id = ?";

        updateEventStatement = db.compileStatement(updateEventStatementQuery);

        String deleteEventQuery = "DELETE FROM event WHERE _id = ?";
        deleteEventStatement = db.compileStatement(deleteEventQuery);

        insertEventStatementBindings = new Querys.Bindings_QUERY_INSERT_EVENT();
        updateEventStatementBindings = new Querys.Bindings_QUERY_UPDATE_EVENT();

        /* Article */
        String insertArticleStatementQuery = "INSERT INTO article(_id, title, body, publish_at, created_by_id, organization_id, guide_id, link, link_text, occurs_at, location , created_at, updated_at, push_at, unpublish_at, pdf, pdf_text, administrative_area_level_1, administrative_area_level_2, images, site_ids, sharing_url) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        insertArticleStatement = db.compileStatement(insertArticleStatementQuery);

        String updateArticleStatementQuery = "UPDATE article SET title = ?, body = ?, publish_at = ?, created_by_id = ?, organization_id = ?, guide_id = ?, link = ?, link_text = ?, occurs_at = ?, location = ?, created_at = ?, updated_at = ?, push_at = ?, unpublish_at = ?, pdf = ?, pdf_text = ?, administrative_area_level_1 = ?, administrative_area_level_2 = ?, images = ?, site_ids = ?,sharing_url = ? WHERE _id = ?";

        updateArticleStatement = db.compileStatement(updateArticleStatementQuery);

        String deleteArticleQuery = "DELETE FROM article WHERE _id = ?";
        deleteArticleStatement = db.compileStatement(deleteArticleQuery);

        insertArticleStatementBindings = new Querys.Bindings_QUERY_INSERT_ARTICLE();
        updateArticleStatementBindings = new Querys.Bindings_QUERY_UPDATE_ARTICLE();

        /* Tour */
        String insertTourStatementQuery = "INSERT INTO tour(_id, title, body, publish_at, created_by_id, organization_id, guide_id, link, link_text, occurs_at, location , created_at, updated_at, push_at, unpublish_at, pdf, pdf_text, administrative_area_level_1, administrative_area_level_2, images, site_ids, sharing_url) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        insertTourStatement = db.compileStatement(insertTourStatementQuery);

        String updateTourStatementQuery = "UPDATE tour SET title = ?, body = ?, publish_at = ?, created_by_id = ?, organization_id = ?, guide_id = ?, link = ?, link_text = ?, occurs_at = ?, location = ?, created_at = ?, updated_at = ?, push_at = ?, unpublish_at = ?, pdf = ?, pdf_text = ?, administrative_area_level_1 = ?, administrative_area_level_2 = ?, images = ?, site_ids = ?,sharing_url = ? WHERE _id = ?";

        updateTourStatement = db.compileStatement(updateTourStatementQuery);

        String deleteTourQuery = "DELETE FROM tour WHERE _id = ?";
        deleteTourStatement = db.compileStatement(deleteTourQuery);

        insertTourStatementBindings = new QuerysTour.Bindings_QUERY_INSERT_TOUR();
        updateTourStatementBindings = new QuerysTour.Bindings_QUERY_UPDATE_TOUR();

        /* Page */
        String insertPageStatementQuery = "INSERT INTO page(_id, title, body, publish_at, created_by_id, organization_id, guide_id, link, link_text, occurs_at, location , created_at, updated_at, push_at, unpublish_at, pdf, pdf_text, administrative_area_level_1, administrative_area_level_2, images, site_ids, sharing_url) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        insertPageStatement = db.compileStatement(insertPageStatementQuery);

        String updatePageStatementQuery = "UPDATE page SET title = ?, body = ?, publish_at = ?, created_by_id = ?, organization_id = ?, guide_id = ?, link = ?, link_text = ?, occurs_at = ?, location = ?, created_at = ?, updated_at = ?, push_at = ?, unpublish_at = ?, pdf = ?, pdf_text = ?, administrative_area_level_1 = ?, administrative_area_level_2 = ?, images = ?, site_ids = ?,sharing_url = ? WHERE _id = ?";

        updatePageStatement = db.compileStatement(updatePageStatementQuery);

        String deletePageQuery = "DELETE FROM page WHERE _id = ?";
        deletePageStatement = db.compileStatement(deletePageQuery);

        insertPageStatementBindings = new QuerysPage.Bindings_QUERY_INSERT_PAGE();
        updatePageStatementBindings = new QuerysPage.Bindings_QUERY_UPDATE_PAGE();

        /* List */
        String insertListStatementQuery = "INSERT INTO list(_id, name, description, cover_imgix_url, created_at, updated_at, latitude, longitude, hidden, user, user_id , cos_latitude, sin_latitude, cos_longitude, sin_longitude, x_list, guide_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // The list table stores the sine and cosine columns used by searchLists for distance
        // ordering, plus x_list and guide_id, which its filters test.
        insertListStatement = db.compileStatement(insertListStatementQuery);

        String updateListStatementQuery = "UPDATE list SET name = ?, description = ?, cover_imgix_url = ?, created_at = ?, updated_at = ?, latitude = ?, longitude = ?, hidden = ?, user = ?, user_id = ?, cos_latitude = ?, sin_latitude = ?, cos_longitude = ?, sin_longitude = ?, x_list = ?, guide_id = ? WHERE _id = ?";

        updateListStatement = db.compileStatement(updateListStatementQuery);

        String deleteListQuery = "DELETE FROM list WHERE _id = ?";
        deleteListStatement = db.compileStatement(deleteListQuery);

        insertListStatementBindings = new QuerysList.Bindings_QUERY_INSERT_LIST();
        updateListStatementBindings = new QuerysList.Bindings_QUERY_UPDATE_LIST();

        /* Listing */
        String insertListingStatementQuery = "INSERT INTO listing(_id, list_id, description, position, site_id) VALUES (?, ?, ?, ?, ?)";

        // position keeps each listing's place within its list; a list's listings are always
        // rewritten as a whole set.
        insertListingStatement = db.compileStatement(insertListingStatementQuery);

        String deleteListingQuery = "DELETE FROM listing WHERE list_id = ?";
        deleteListingStatement = db.compileStatement(deleteListingQuery);

        insertListingStatementBindings = new QuerysListing.Bindings_QUERY_INSERT_LISTING();

        /* Trip */
        String insertTripStatementQuery = "INSERT INTO trip(_id, name, description, cover_imgix_url, created_at, updated_at, latitude, longitude, hidden, facts, display_in_guide, user_id, guide_id, cos_latitude, sin_latitude, cos_longitude, sin_longitude, x_list) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // display_in_guide and x_list are the columns that searchTrips and getXListedTripIds
        // filter on.
        insertTripStatement = db.compileStatement(insertTripStatementQuery);

        String updateTripStatementQuery = "UPDATE trip SET name = ?, description = ?, cover_imgix_url = ?, created_at = ?, updated_at = ?, latitude = ?, longitude = ?, hidden = ?, facts = ?, display_in_guide = ?, user_id = ?, guide_id = ?, cos_latitude = ?, sin_latitude = ?, cos_longitude = ?, sin_longitude = ?, x_list = ? WHERE _id = ?";

        updateTripStatement = db.compileStatement(updateTripStatementQuery);

        String deleteTripQuery = "DELETE FROM trip WHERE _id = ?";
        deleteTripStatement = db.compileStatement(deleteTripQuery);

        insertTripStatementBindings = new QuerysTrip.Bindings_QUERY_INSERT_TRIP();
        updateTripStatementBindings = new QuerysTrip.Bindings_QUERY_UPDATE_TRIP();

        /* Trip Item */
        String insertTripItemStatementQuery = "INSERT INTO trip_item(_id, trip_id, description, position, site_id) VALUES (?, ?, ?, ?, ?)";

        // Trip items mirror listings: the parent trip_id, a description, a position and the site
        // the item points at.
        insertTripItemStatement = db.compileStatement(insertTripItemStatementQuery);

        String deleteTripItemQuery = "DELETE FROM trip_item WHERE trip_id = ?";
        deleteTripItemStatement = db.compileStatement(deleteTripItemQuery);

        insertTripItemStatementBindings = new QuerysTripItem.Bindings_QUERY_INSERT_TRIP_ITEM();
    }

    /**
     * Returns the largest updated_at among sites, or 1970-01-01 when the table is empty. ORDER BY
     * on text picks the true latest only when all values share one zero-padded, year-first layout.
     */
    @Override
    public String getSitesLatestUpdatedAtTimestamp() {
        Stopwatch stopwatch = new Stopwatch();
        String timestamp = "1970-01-01";
        String query = "SELECT updated_at FROM site ORDER BY updated_at DESC LIMIT 1";

        Cursor cursor = db.rawQuery(query, null);

        // The empty case falls through to the log and return with the fallback value; both paths
        // close the cursor before returning.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            // Read by column name; the query selects only updated_at, so this is column 0.
            timestamp = cursor.getString(cursor.getColumnIndex("updated_at"));
        }

        cursor.close();

        Log.d(TAG, "getSitesLatestUpdatedAtTimestamp |" + stopwatch.elapsedTime() + " s| " + timestamp);

        return timestamp;
    }

    /**
     * Same approach as the site version but over content_view, so the newest updated_at among all
     * rows that view exposes decides the result.
     */
    @Override
    public String getContentsLatestUpdatedAtTimestamp() {
        Stopwatch stopwatch = new Stopwatch();
        String timestamp = "1970-01-01";
        String query = "SELECT updated_at FROM content_view ORDER BY updated_at DESC LIMIT 1";

        Cursor cursor = db.rawQuery(query, null);

        // Empty view: closes the cursor and returns the 1970-01-01 fallback early, without the
        // timing log.
        if (cursor.getCount() == 0) {
            cursor.close();
            return timestamp;
        }

        cursor.moveToFirst();

        timestamp = cursor.getString(cursor.getColumnIndex("updated_at"));

        cursor.close();

        Log.d(TAG, "getContentsLatestUpdatedAtTimestamp |" + stopwatch.elapsedTime() + " s| " + timestamp);

        return timestamp;
    }

    /**
     * Newest updated_at among list rows, with 1970-01-01 when none are stored.
     */
    @Override
    public String getListsLatestUpdatedAtTimestamp() {
        Stopwatch stopwatch = new Stopwatch();
        String timestamp = "1970-01-01";
        String query = "SELECT updated_at FROM list ORDER BY updated_at DESC LIMIT 1";

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            return timestamp;
        }

        cursor.moveToFirst();

        timestamp = cursor.getString(cursor.getColumnIndex("updated_at"));

        cursor.close();

        Log.d(TAG, "getListsLatestUpdatedAtTimestamp |" + stopwatch.elapsedTime() + " s| " + timestamp);

        return timestamp;
    }

    /**
     * Newest updated_at among trip rows, with 1970-01-01 when none are stored.
     */
    @Override
    public String getTripsLatestUpdatedAtTimestamp() {
        Stopwatch stopwatch = new Stopwatch();
        String timestamp = "1970-01-01";
        String query = "SELECT updated_at FROM trip ORDER BY updated_at DESC LIMIT 1";

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            return timestamp;
        }

        cursor.moveToFirst();

        timestamp = cursor.getString(cursor.getColumnIndex("updated_at"));

        cursor.close();

        Log.d(TAG, "getTripsLatestUpdatedAtTimestamp |" + stopwatch.elapsedTime() + " s| " + timestamp);

        return timestamp;
    }

    @Override
    public String getGuideLatestUpdatedAtTimestamp(int guideId) {
        Stopwatch stopwatch = new Stopwatch();
        Log.d(TAG, "getGuideLatestUpdatedAtTimestamp |" + stopwatch.elapsedTime() + " s| 1970-01-01");
        return "1970-01-01";
    }

    /**
     * Reads the site row through the helper's readable database and lets the BaseSite constructor
     * read from the cursor. The cursor is closed right after that constructor returns, so BaseSite
     * has to copy out whatever it needs.
     */
    @Override
    public BaseSite getBaseSite(int siteId) {
        Stopwatch stopwatch = new Stopwatch();
        Cursor cursor = teldelioDbHelper.getReadableDatabase()
                .rawQuery("SELECT * FROM site WHERE _id = ?", new String[]{"" + siteId});
        Log.d(TAG, "getBaseSite |" + stopwatch.elapsedTime() + " s|");

        BaseSite baseSite = new BaseSite(cursor);
        cursor.close();

        return baseSite;
    }

    /**
     * True when at least one site row has this id; the whole row is selected only to be counted.
     */
    @Override
    public boolean siteExists(int siteId) {

        Stopwatch stopwatch = new Stopwatch();

        boolean siteExist;

        Cursor cursor = teldelioDbHelper.getReadableDatabase()
                .rawQuery("SELECT * FROM site WHERE _id = ?", new String[]{"" + siteId});
        siteExist = cursor != null && cursor.getCount() > 0;

        Log.d(TAG, "siteExists |" + stopwatch.elapsedTime() + " s|");

        return siteExist;
    }

    /**
     * True only when exactly one site has this slug. Zero matches and duplicate slugs both give
     * false, unlike siteExists(int), where any count above zero counts as true.
     */
    @Override
    public boolean siteExists(String slug) {
        Stopwatch stopwatch = new Stopwatch();
        boolean siteExist = false;
        Cursor cursor = teldelioDbHelper.getReadableDatabase().rawQuery("select * from site where slug = ?", new String[]{slug});

        if (cursor != null && cursor.getCount() == 1)
            siteExist = true;

        cursor.close();

        Log.d(TAG, "siteExists " + siteExist + " slug:" + slug + " |" + stopwatch.elapsedTime() + " s|");

        return siteExist;
    }

    /**
     * Returns the _id of the first site with this slug, or -1 when none matches; with duplicate
     * slugs the first row SQLite returns wins.
     */
    @Override
    public int getSiteId(String slug) {
        Stopwatch stopwatch = new Stopwatch();
        int siteId = -1;
        Cursor cursor = teldelioDbHelper.getReadableDatabase().rawQuery("select * from site where slug = ?", new String[]{slug});

        if (cursor.moveToFirst())
            siteId = cursor.getInt(cursor.getColumnIndex("_id"));

        cursor.close();

        Log.d(TAG, "getSiteId slug:" + slug + " |" + stopwatch.elapsedTime() + " s|");

        return siteId;
    }

    /**
     * Hands the cursor over the matching site row to the ExtendedSite constructor, which reads the
     * fields from it.
     */
    @Override
    public ExtendedSite getExtendedSite(int siteId) {
        Stopwatch stopwatch = new Stopwatch();
        Cursor cursor = teldelioDbHelper.getReadableDatabase()
                .rawQuery("SELECT * FROM site WHERE _id = ?", new String[]{"" + siteId});
        Log.d(TAG, "getExtendedSite took " + stopwatch.elapsedTime() + " seconds");
        return new ExtendedSite(cursor);
    }

    /**
     * Returns null unless exactly one guide has this id. GuideFactory.singleCursor receives the
     * cursor still positioned before its first row, since getCount does not move it.
     */
    @Override
    public Guide getGuide(int guideId) {
        Guide guide = null;

        Cursor cursor = db.rawQuery("SELECT * FROM guide WHERE _id = ?",
                new String[]{"" + guideId});

        int count = cursor.getCount();

        if (count == 1) {
            guide = GuideFactory.singleCursor(cursor);
        }

        cursor.close();

        return guide;
    }

    /**
     * Counts matches through the helper's readable database; any count above zero gives true.
     */
    @Override
    public boolean guideExists(int guideId) {
        Stopwatch stopwatch = new Stopwatch();
        boolean guideExist;
        Cursor cursor = teldelioDbHelper.getReadableDatabase()
                .rawQuery("SELECT * FROM guide WHERE _id = ?", new String[]{"" + guideId});
        guideExist = cursor != null && cursor.getCount() > 0;
        Log.d(TAG, "guideExists |" + stopwatch.elapsedTime() + " s|");

        return guideExist;
    }

    /**
     * A null id list loads every guide, with this method stepping the cursor and multiCursor
     * reading each row. A non-null list looks each id up through getGuide and drops ids not found:
     * for [1, 99] with only guide 1 stored the result holds one guide.
     */
    @Override
    public List<Guide> getGuides(List<Integer> guideIds) {
        Stopwatch stopwatch = new Stopwatch();
        List<Guide> guides = new ArrayList<>();
        if (guideIds == null) {
            String query = " SELECT * FROM guide";

            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext())
                guides.add(GuideFactory.multiCursor(cursor));

        } else {
            for (int id : guideIds) {
                Guide guide = getGuide(id);
                if (guide != null)
                    guides.add(guide);
            }
        }

        Log.d(TAG, "getGuides took " + stopwatch.elapsedTime() + " seconds");
        return guides;
    }

    /**
     * Null input gives an empty list; otherwise each id goes through getUser, users not found are
     * left out, and the rest keep the input order.
     */
    @Override
    public List<ExtendedSite.User> getUsers(List<Integer> userIds) {
        List<ExtendedSite.User> users = new ArrayList<>();

        if (userIds == null) {
            return users;
        }

        for (int userId : userIds) {
            ExtendedSite.User user = getUser(userId);
            if (user != null)
                users.add(user);
        }

        return users;
    }

    /**
     * Returns null unless exactly one row matches; the finally block closes the cursor on every
     * path, including a failed column read.
     */
    @Override
    public ExtendedSite.User getUser(int userId) {
        ExtendedSite.User user;
        Cursor cursor = db.rawQuery("SELECT * FROM user WHERE _id = ?",
                new String[]{"" + userId});
        try {
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String userImageUrl = cursor.getString(cursor.getColumnIndex("user_image_url"));
                user = new ExtendedSite.User(id, name, userImageUrl);
            } else {
                user = null;
            }
        } finally {
            cursor.close();
        }
        return user;
    }

    /**
     * Throws RuntimeException when the id matches no row or more than one, so a caller that may
     * pass an unknown id should check newsExists first. With exactly one row the loop runs once
     * and builds the News from that row.
     */
    @Override
    public News getNews(int newsId) {
        News news;
        String query = "SELECT * FROM news WHERE _id = ?";
        Cursor cursor = db.rawQuery(query,
                new String[]{"" + newsId});
        try {
            if (cursor.getCount() != 1)
                throw new RuntimeException("Cursor count assertion error!)");

            news = null;

            while (cursor.moveToNext()) {
                news = new News(cursor);
            }
        } finally {
            cursor.close();
        }
        return news;
    }

    /**
     * Same contract as getNews for the event table: exactly one matching row, or a
     * RuntimeException.
     */
    @Override
    public Event getEvent(int eventId) {
        Event event;
        String query = "SELECT * FROM event WHERE _id = ?";
        Cursor cursor = db.rawQuery(query,
                new String[]{"" + eventId});
        try {
            if (cursor.getCount() != 1)
                throw new RuntimeException("Cursor count assertion error!");

            event = null;

            while (cursor.moveToNext()) {
                event = new Event(cursor);
            }
        } finally {
            cursor.close();
        }
        return event;
    }

    /**
     * One article by id, or a RuntimeException for any count other than one.
     */
    @Override
    public Article getArticle(int articleId) {
        Article article;
        String query = "SELECT * FROM article WHERE _id = ?";
        Cursor cursor = db.rawQuery(query,
                new String[]{"" + articleId});
        try {
            if (cursor.getCount() != 1)
                throw new RuntimeException("Cursor count assertion error!");

            article = null;

            while (cursor.moveToNext()) {
                article = new Article(cursor);
            }
        } finally {
            cursor.close();
        }
        return article;
    }

    /**
     * One tour by id, or a RuntimeException for any count other than one.
     */
    @Override
    public Tour getTour(int tourId) {
        Tour tour;
        String query = "SELECT * FROM tour WHERE _id = ?";
        Cursor cursor = db.rawQuery(query,
                new String[]{"" + tourId});
        try {
            if (cursor.getCount() != 1)
                throw new RuntimeException("Cursor count assertion error!");

            tour = null;

            while (cursor.moveToNext()) {
                tour = new Tour(cursor);
            }
        } finally {
            cursor.close();
        }
        return tour;
    }

    /**
     * One page by id, or a RuntimeException for any count other than one; there is no pageExists
     * check here to call first.
     */
    @Override
    public Page getPage(int pageId) {
        Page page;
        String query = "SELECT * FROM page WHERE _id = ?";
        Cursor cursor = db.rawQuery(query,
                new String[]{"" + pageId});
        try {
            if (cursor.getCount() != 1)
                throw new RuntimeException("Cursor count assertion error!");

            page = null;

            while (cursor.moveToNext()) {
                page = new Page(cursor);
            }
        } finally {
            cursor.close();
        }
        return page;
    }

    /**
     * True only for exactly one match, the same count getNews needs, so a true result means
     * getNews will not throw for this id.
     */
    @Override
    public boolean newsExists(int newsId) {
        boolean exists;
        String query = "SELECT * FROM news WHERE _id = ?";
        Cursor cursor = db.rawQuery(query,
                new String[]{"" + newsId});
        exists = cursor.getCount() == 1;
        cursor.close();

        return exists;
    }

    /**
     * Exactly one matching event row gives true; pairs with getEvent.
     */
    @Override
    public boolean eventExists(int eventId) {
        boolean exists;
        String query = "SELECT * FROM event WHERE _id = ?";
        Cursor cursor = db.rawQuery(query,
                new String[]{"" + eventId});
        exists = cursor.getCount() == 1;
        cursor.close();

        return exists;
    }

    /**
     * Exactly one matching article row gives true; pairs with getArticle.
     */
    @Override
    public boolean articleExists(int articleId) {
        boolean exists;
        String query = "SELECT * FROM article WHERE _id = ?";
        Cursor cursor = db.rawQuery(query,
                new String[]{"" + articleId});
        exists = cursor.getCount() == 1;
        cursor.close();

        return exists;
    }

    /**
     * Exactly one matching tour row gives true; pairs with getTour.
     */
    @Override
    public boolean tourExists(int tourId) {
        boolean exists;
        String query = "SELECT * FROM tour WHERE _id = ?";
        Cursor cursor = db.rawQuery(query,
                new String[]{"" + tourId});
        exists = cursor.getCount() == 1;
        cursor.close();

        return exists;
    }

    /**
     * Reads only the first shape row of the site and deserializes its json into the full list,
     * which matches insertShapes storing the whole list as one row. No row gives an empty
     * ArrayList.
     */
    @Override
    public List<ExtendedSite.Shape> getShapes(int siteId) {
        List<ExtendedSite.Shape> shapes;
        Cursor cursor = db.rawQuery("SELECT * FROM shape WHERE site_id = ?",
                new String[]{"" + siteId});
        // The cursor is closed before the json is parsed, so it is released even if deserializing
        // throws.
        if (cursor != null && cursor.moveToNext()) {
            String json = cursor.getString(cursor.getColumnIndex("json"));
            cursor.close();
            shapes = SerializerUtils.deserializeShapes(json);
        } else {
            if (cursor != null)
                cursor.close();
            shapes = new ArrayList<>();
        }
        return shapes;
    }

    /**
     * Collects every site _id; the column index is looked up once before the loop rather than for
     * each row.
     */
    @Override
    public List<Integer> getSiteIds() {
        Stopwatch stopwatch = new Stopwatch();
        List<Integer> siteIds = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT _id FROM site", null);

        if (cursor != null) {
            int idColumnIndex = cursor.getColumnIndex("_id");
            while (cursor.moveToNext())
                siteIds.add(cursor.getInt(idColumnIndex));
        }

        if (cursor != null)
            cursor.close();

        Log.d(TAG, "getSiteIds |" + stopwatch.elapsedTime() + " s|");
        return siteIds;
    }

    /**
     * Ids come from content_view, so the list mixes ids of every content type that view covers;
     * deleteContent accepts such a mixed list and tries each id on all five tables.
     */
    @Override
    public List<Integer> getContentIds() {
        Stopwatch stopwatch = new Stopwatch();
        List<Integer> contentIds = new ArrayList<>();
        String query = "SELECT _id FROM content_view";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null) {
            int idColumnIndex = cursor.getColumnIndex("_id");
            while (cursor.moveToNext())
                contentIds.add(cursor.getInt(idColumnIndex));
        }
        closeQuietly(cursor);
        Log.d(TAG, "getContentIds took " + stopwatch.elapsedTime() + " seconds");
        return contentIds;
    }

    /**
     * Every guide _id, with the cursor closed through closeQuietly.
     */
    @Override
    public List<Integer> getGuideIds() {
        Stopwatch stopwatch = new Stopwatch();
        List<Integer> guideIds = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT _id FROM guide", null);

        if (cursor != null) {
            int idColumnIndex = cursor.getColumnIndex("_id");
            while (cursor.moveToNext())
                guideIds.add(cursor.getInt(idColumnIndex));
        }

        closeQuietly(cursor);

        Log.d(TAG, "getGuideIds took " + stopwatch.elapsedTime() + " seconds");
        return guideIds;
    }

    /**
     * Every list _id, with the cursor closed through closeQuietly.
     */
    @Override
    public List<Integer> getListIds() {
        Stopwatch stopwatch = new Stopwatch();
        List<Integer> listIds = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT _id FROM list", null);

        if (cursor != null) {
            int idColumnIndex = cursor.getColumnIndex("_id");
            while (cursor.moveToNext())
                listIds.add(cursor.getInt(idColumnIndex));
        }

        closeQuietly(cursor);

        Log.d(TAG, "getListIds took " + stopwatch.elapsedTime() + " seconds");
        return listIds;
    }

    /**
     * Every trip _id, with the cursor closed through closeQuietly.
     */
    @Override
    public List<Integer> getTripIds() {
        Stopwatch stopwatch = new Stopwatch();
        List<Integer> tripIds = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT _id FROM trip", null);

        if (cursor != null) {
            int idColumnIndex = cursor.getColumnIndex("_id");
            while (cursor.moveToNext())
                tripIds.add(cursor.getInt(idColumnIndex));
        }

        closeQuietly(cursor);

        Log.d(TAG, "getTripIds took " + stopwatch.elapsedTime() + " seconds");
        return tripIds;
    }

    /**
     * Deletes every id inside one transaction; an id with no row adds 0 to rowsAffected and is not
     * an error. Any exception rolls back the deletions made so far and the method returns false.
     */
    @Override
    public boolean deleteSites(List<Integer> siteIds) {
        Stopwatch stopwatch = new Stopwatch();
        int rowsAffected = 0;
        boolean success = false;

        try {
            db.beginTransaction();

            for (Integer siteId : siteIds) {
                deleteSiteStatement.clearBindings();
                deleteSiteStatement.bindLong(1, siteId);
                rowsAffected += deleteSiteStatement.executeUpdateDelete();
            }

            // Marked successful only once the loop finishes; if the loop throws, endTransaction in
            // finally rolls everything back.
            db.setTransactionSuccessful();

            success = true;
        } catch (Exception e) {
            Log.d(TAG, "deleteSites failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (success) {
            Log.d(TAG, "deleteSites took " + stopwatch.elapsedTime() + " seconds #" + rowsAffected + " rows affected");
        }

        return success;
    }

    /**
     * Upserts every site and rewrites its shapes and users inside one outer transaction. For each
     * site: try the UPDATE, INSERT if no row changed, delete the site's shapes, insert the new
     * shape row, then upsert its users. Those helpers open nested transactions, and a nested one
     * that ends unmarked makes the outer one roll back, so one failing site undoes the whole batch
     * and false is returned.
     */
    @Override
    public boolean insertSites(Logger logger, List<ExtendedSite> sites) {
        Stopwatch stopwatch = new Stopwatch();
        int insertCounter = 0;
        int updateCounter = 0;
        boolean success = false;

        try {
            db.beginTransaction();

            for (ExtendedSite site : sites) {

                this.updateSiteStatement.clearBindings();
                // false is passed as the last argument here, while updateSites forwards its
                // putIfNoSiteById flag in the same position.
                SQLiteStatementBindHelper.bind(site, updateSiteStatementsBindings, this.updateSiteStatement, false);

                // 0 means no row has this _id: a new site gives 0 and takes the INSERT branch, a
                // stored one gives 1 and is counted as updated.
                int updateCount = this.updateSiteStatement.executeUpdateDelete();

                if (updateCount == 0) {
                    insertSiteStatement.clearBindings();
                    SQLiteStatementBindHelper.bind(site, insertSiteStatementBindings, insertSiteStatement, false);

                    // executeInsert returns -1 on failure; throwing sends control to the catch
                    // block, and the whole batch rolls back.
                    if (insertSiteStatement.executeInsert() == -1) {
                        throw new Exception();
                    }
                    insertCounter++;
                } else {
                    updateCounter++;
                }

                // The old shapes are deleted before the new row is inserted; in the other order
                // the delete by site_id would also remove the row just written.
                success = deleteShapes(Arrays.asList(site.getId()));

                if (!success) {
                    throw new Exception();
                }

                // Writes the single row that getShapes later reads back for this site.
                success = insertShapes(logger, site.getId(), site.getShapes());

                if (!success) {
                    throw new Exception();
                }

                // The site's users are upserted inside the same outer transaction, so a user
                // failure also undoes the site and shape writes.
                success = insertUsers(site.getUsers());

                if (!success) {
                    throw new Exception();
                }

            }

            db.setTransactionSuccessful();

            // success is reused by the step calls above, so it is set true here only after the
            // transaction has been marked.
            success = true;

        } catch (Exception e) {
            success = false;
            Log.d(TAG, "insertSites failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (success) {
            Log.d(TAG, "insertSites took " + stopwatch.elapsedTime() + " seconds #" + insertCounter + " inserted #" + updateCounter + " updated");
        }

        return success;
    }

    /**
     * Like insertSites but update-only: a site whose UPDATE changes no row throws, so one unknown
     * id makes the method return false and rolls back every site in the batch.
     */
    @Override
    public boolean updateSites(Logger logger, List<ExtendedSite> sites, boolean putIfNoSiteById) {
        Stopwatch stopwatch = new Stopwatch();
        int updateCounter = 0;
        boolean success = false;

        try {
            db.beginTransaction();

            for (ExtendedSite site : sites) {

                this.updateSiteStatement.clearBindings();
                // putIfNoSiteById goes straight to the bind helper; how it changes the bound
                // values is decided inside SQLiteStatementBindHelper.
                SQLiteStatementBindHelper.bind(site, updateSiteStatementsBindings, this.updateSiteStatement, putIfNoSiteById);

                if (this.updateSiteStatement.executeUpdateDelete() == 0) {
                    throw new Exception();
                }

                updateCounter++;

                success = deleteShapes(Arrays.asList(site.getId()));

                if (!success) {
                    throw new Exception();
                }

                success = insertShapes(logger, site.getId(), site.getShapes());

                if (!success) {
                    throw new Exception();
                }

                success = insertUsers(site.getUsers());

                if (!success) {
                    throw new Exception();
                }

            }

            db.setTransactionSuccessful();

            success = true;

        } catch (Exception e) {
            success = false;
            Log.d(TAG, "updateSites failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (success) {
            Log.d(TAG, "updateSites took " + stopwatch.elapsedTime() + " seconds #" + updateCounter + " updated");
        }

        return success;
    }

    /**
     * Upserts users by id: UPDATE first, INSERT when no row changed. An empty list returns true
     * without opening a transaction, and isEmpty runs before the try, so the list must not be
     * null. Site and trip writes call it inside their own transaction, where this one nests.
     */
    private boolean insertUsers(List<ExtendedSite.User> users) {
        if (users.isEmpty())
            return true;

        boolean success = false;

        try {
            db.beginTransaction();

            for (ExtendedSite.User user : users) {

                updateUserStatement.clearBindings();
                SQLiteStatementBindHelper.bind(user, updateUserStatementBindings, updateUserStatement);

                int updateCount = updateUserStatement.executeUpdateDelete();

                if (updateCount == 0) {
                    insertUserStatement.clearBindings();
                    SQLiteStatementBindHelper.bind(user, insertUserStatementBindings, insertUserStatement);
                    long id = insertUserStatement.executeInsert();
                    if (id == -1)
                        throw new Exception();
                }

            }

            // Marks only this nested level; the changes are committed when the outermost
            // transaction ends marked.
            db.setTransactionSuccessful();

            success = true;
        } catch (Exception e) {
            success = false;
            Log.d(TAG, "insertUsers failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * Upserts guides in one transaction with the same update-then-insert rule, counting each
     * branch for the log; any failed insert rolls back all guides in the call.
     */
    @Override
    public boolean insertGuides(List<Guide> guides) {
        Stopwatch stopwatch = new Stopwatch();
        int insertCounter = 0;
        int updateCounter = 0;
        boolean success = false;

        try {
            db.beginTransaction();

            for (Guide param : guides) {

                updateGuideStatement.clearBindings();
                SQLiteStatementBindHelper.bind(param, updateGuideStatementBindings, updateGuideStatement);

                int updateCount = updateGuideStatement.executeUpdateDelete();

                if (updateCount == 0) {
                    insertGuideStatement.clearBindings();
                    SQLiteStatementBindHelper.bind(param, insertGuideStatementBindings, insertGuideStatement);
                    if (insertGuideStatement.executeInsert() == -1)
                        throw new Exception();
                    insertCounter++;
                } else {
                    updateCounter++;
                }
            }

            db.setTransactionSuccessful();

            success = true;

        } catch (Exception e) {
            success = false;
            Log.d(TAG, "insertGuides failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (success) {
            Log.d(TAG, "insertGuides took " + stopwatch.elapsedTime() + " seconds #" + insertCounter + " inserted #" + updateCounter + " updated");
        }

        return success;
    }

    /**
     * Upserts the five content kinds in the order news, events, articles, tours, pages under one
     * outer transaction. Each helper ends its own nested transaction and returns false instead of
     * throwing. On the first false the outer transaction ends unmarked, so the kinds already
     * written roll back and the later kinds are not attempted.
     */
    @Override
    public boolean insertContent(Content content) {
        db.beginTransaction();

        if (!updateInsertNews(content.getNews())) {
            db.endTransaction();

            return false;
        }

        if (!updateInsertEvents(content.getEvents())) {
            db.endTransaction();

            return false;
        }

        if (!updateInsertArticles(content.getArticles())) {
            db.endTransaction();

            return false;
        }

        if (!updateInsertTours(content.getTours())) {
            db.endTransaction();

            return false;
        }

        if (!updateInsertPages(content.getPages())) {
            db.endTransaction();

            return false;
        }

        // Reached only when all five helpers succeeded; marking here commits the nested work as
        // one unit.
        db.setTransactionSuccessful();
        db.endTransaction();

        return true;
    }

    /**
     * Deletes each guide id in one transaction; missing ids add nothing to rowsAffected, and an
     * exception rolls back all deletions and returns false.
     */
    @Override
    public boolean deleteGuides(List<Integer> guideIds) {
        Stopwatch stopwatch = new Stopwatch();

        int rowsAffected = 0;
        boolean success = false;

        try {
            db.beginTransaction();

            for (Integer guideId : guideIds) {
                deleteGuideStatement.clearBindings();
                deleteGuideStatement.bindLong(1, guideId);
                rowsAffected += deleteGuideStatement.executeUpdateDelete();
            }

            db.setTransactionSuccessful();

            success = true;
        } catch (Exception e) {
            Log.d(TAG, "deleteGuides failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (success) {
            Log.d(TAG, "deleteGuides took " + stopwatch.elapsedTime() + " seconds #" + rowsAffected + " rows affected");
        }

        return success;
    }

    /**
     * Applies the same id list to all five content tables, since an id from getContentIds may
     * belong to any of them; in a table that lacks an id nothing is deleted. The first failing
     * table ends the outer transaction unmarked, undoing deletions already made in earlier tables.
     */
    @Override
    public boolean deleteContent(List<Integer> ids) {
        db.beginTransaction();

        if (!delete(ids, deleteNewsStatement, "deleteNews")) {
            db.endTransaction();

            return false;
        }

        if (!delete(ids, deleteEventStatement, "deleteEvents")) {
            db.endTransaction();

            return false;
        }

        if (!delete(ids, deleteArticleStatement, "deleteArticles")) {
            db.endTransaction();

            return false;
        }

        if (!delete(ids, deleteTourStatement, "deleteTours")) {
            db.endTransaction();

            return false;
        }

        if (!delete(ids, deletePageStatement, "deletePages")) {
            db.endTransaction();

            return false;
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        return true;
    }

    /**
     * Upserts each list, then replaces its listings by deleting every row with that list_id and
     * inserting the current ones. All of it runs in one outer transaction, so a failure undoes
     * every list in the call.
     */
    @Override
    public boolean insertLists(List<NkList> lists) {
        Stopwatch stopwatch = new Stopwatch();
        int insertCount = 0;
        int updateCount = 0;
        boolean success = false;

        try {
            db.beginTransaction();

            for (NkList list : lists) {

                updateListStatement.clearBindings();
                SQLiteStatementBindHelper.bind(list, updateListStatementBindings, updateListStatement);

                // Holds this statement's changed-row count for the current list; the totals
                // written to the log are insertCount and updateCount.
                int updateCounter = updateListStatement.executeUpdateDelete();

                if (updateCounter == 0) {
                    insertListStatement.clearBindings();
                    SQLiteStatementBindHelper.bind(list, insertListStatementBindings, insertListStatement);
                    if (insertListStatement.executeInsert() == -1)
                        throw new Exception();
                    insertCount++;
                } else {
                    updateCount++;
                }

                // Listings are cleared even for a list just inserted, where the delete simply
                // matches nothing.
                success = deleteListings(list.getId());

                if (!success)
                    throw new Exception();

                success = insertListings(list.getListings(), list.getId());

                if (!success)
                    throw new Exception();
            }

            db.setTransactionSuccessful();

            success = true;
        } catch (Exception e) {
            success = false;
            Log.d(TAG, "insertLists failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (success) {
            Log.d(TAG, "insertLists took " + stopwatch.elapsedTime() + " seconds #" + insertCount + " inserted #" + updateCount + " updated");
        }
        return success;
    }

    /**
     * Upserts trips the way insertLists handles lists, replacing each trip's items, and also
     * upserts the trip's user when there is one, so getUser can resolve it afterwards.
     */
    @Override
    public boolean insertTrips(List<NkTrip> trips) {
        Stopwatch stopwatch = new Stopwatch();
        int insertCount = 0;
        int updateCount = 0;
        boolean success = false;

        try {
            db.beginTransaction();

            for (NkTrip trip : trips) {

                updateTripStatement.clearBindings();
                SQLiteStatementBindHelper.bind(trip, updateTripStatementBindings, updateTripStatement);

                int count = updateTripStatement.executeUpdateDelete();

                if (count == 0) {
                    insertTripStatement.clearBindings();
                    SQLiteStatementBindHelper.bind(trip, insertTripStatementBindings, insertTripStatement);
                    if (insertTripStatement.executeInsert() == -1)
                        throw new Exception();
                    insertCount++;
                } else {
                    updateCount++;
                }

                success = deleteTripItems(trip.getId());

                if (!success)
                    throw new Exception();

                success = insertTripItems(trip.getTripItems(), trip.getId());

                if (!success)
                    throw new Exception();

                // A trip without a user skips the user upsert; ListUtils wraps the single user
                // into the list that insertUsers expects.
                ExtendedSite.User user = trip.getUser();
                if (user != null) {
                    success = insertUsers(ListUtils.asArrayList(user));

                    if (!success)
                        throw new Exception();
                }
            }

            db.setTransactionSuccessful();

            success = true;
        } catch (Exception e) {
            success = false;
            Log.d(TAG, "insertTrips failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (success) {
            Log.d(TAG, "insertTrips took " + stopwatch.elapsedTime() + " seconds #" + insertCount + " inserted #" + updateCount + " updated");
        }
        return success;
    }

    /**
     * Wraps delete() in an outer transaction; a false result ends it unmarked, so none of the
     * given list rows are removed.
     */
    @Override
    public boolean deleteLists(List<Integer> listIds) {
        db.beginTransaction();

        if (!delete(listIds, deleteListStatement, "deleteLists")) {
            db.endTransaction();

            return false;
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        return true;
    }

    /**
     * Wraps delete() for trip rows in an outer transaction; a false result ends it unmarked, so no
     * trip row is removed.
     */
    @Override
    public boolean deleteTrips(List<Integer> tripIds) {
        db.beginTransaction();

        if (!delete(tripIds, deleteTripStatement, "deleteTrips")) {
            db.endTransaction();

            return false;
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        return true;
    }

    /**
     * Clears every listing of one list. success starts true and only an exception turns it false,
     * so a list with no listings still returns true.
     */
    private boolean deleteListings(int listId) {
        boolean success = true;

        try {
            db.beginTransaction();

            deleteListingStatement.clearBindings();
            deleteListingStatement.bindLong(1, listId);
            deleteListingStatement.executeUpdateDelete();

            db.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
            Log.d(TAG, "deleteListings failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * Writes each listing with its parent list id. An empty list returns true after an empty
     * transaction; a -1 from executeInsert aborts and returns false, which insertLists turns into
     * a rollback of the whole batch.
     */
    private boolean insertListings(List<NkListing> listings, int listId) {
        boolean success = true;

        try {
            db.beginTransaction();

            for (NkListing listing : listings) {
                insertListingStatement.clearBindings();
                SQLiteStatementBindHelper.bind(listing, listId, insertListingStatementBindings, insertListingStatement);
                if (insertListingStatement.executeInsert() == -1)
                    throw new Exception();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
            Log.d(TAG, "insertListings failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * Clears every item of one trip; as with deleteListings, only an exception gives false, and
     * deleting zero rows is success.
     */
    private boolean deleteTripItems(int tripId) {
        boolean success = true;

        try {
            db.beginTransaction();

            deleteTripItemStatement.clearBindings();
            deleteTripItemStatement.bindLong(1, tripId);
            deleteTripItemStatement.executeUpdateDelete();

            db.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
            Log.d(TAG, "deleteTripItems failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * Writes each trip item with its parent trip id; a failed insert returns false, which
     * insertTrips turns into a rollback of the whole batch.
     */
    private boolean insertTripItems(List<NkTripItem> tripItems, int tripId) {
        boolean success = true;

        try {
            db.beginTransaction();

            for (NkTripItem tripItem : tripItems) {
                insertTripItemStatement.clearBindings();
                SQLiteStatementBindHelper.bind(tripItem, tripId, insertTripItemStatementBindings, insertTripItemStatement);
                if (insertTripItemStatement.executeInsert() == -1)
                    throw new Exception();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
            Log.d(TAG, "insertTripItems failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * Shared batch delete: binds each id as parameter 1 of the given statement, so it works for
     * any statement compiled as DELETE ... WHERE column = ?. caller only labels the log lines. For
     * ids [4, 9] where only 4 exists, rowsAffected ends at 1 and the result is true.
     */
    private boolean delete(List<Integer> ids, SQLiteStatement statement, String caller) {
        Stopwatch stopwatch = new Stopwatch();
        int rowsAffected = 0;
        boolean success = false;

        try {
            db.beginTransaction();

            for (Integer id : ids) {
                statement.clearBindings();
                statement.bindLong(1, id);
                rowsAffected += statement.executeUpdateDelete();
            }

            db.setTransactionSuccessful();

            success = true;
        } catch (Exception e) {
            Log.d(TAG, caller + " failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (success)
            Log.d(TAG, caller + " |" + stopwatch.elapsedTime() + " s| rowsAffected |" + rowsAffected + "|");

        return success;
    }

    /**
     * Update-then-insert for news inside a nested transaction; it returns false on failure instead
     * of throwing, so insertContent can end its own transaction itself.
     */
    private boolean updateInsertNews(List<News> newsList) {
        Stopwatch stopwatch = new Stopwatch();
        int insertCounter = 0;
        int updateCounter = 0;
        boolean success = false;
        try {
            db.beginTransaction();

            for (News news : newsList) {
                updateNewsStatement.clearBindings();
                SQLiteStatementBindHelper.bind(news, updateNewsStatementBindings, updateNewsStatement);
                // count is 1 when the news id was stored before and 0 when it is new; only 0 leads
                // to the INSERT.
                int count = updateNewsStatement.executeUpdateDelete();
                if (count == 0) {
                    insertNewsStatement.clearBindings();
                    SQLiteStatementBindHelper.bind(news, insertNewsStatementBindings, insertNewsStatement);
                    if (insertNewsStatement.executeInsert() == -1) {
                        throw new Exception();
                    }
                    insertCounter++;
                } else {
                    updateCounter++;
                }
            }

            db.setTransactionSuccessful();

            success = true;

        } catch (Exception e) {
            Log.d(TAG, "updateInsertNews failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (success) {
            Log.d(TAG, "updateInsertNews |" + stopwatch.elapsedTime() + " s| inserted |" + insertCounter + "| updated |" + updateCounter + "|");
        }

        return success;
    }

    /**
     * Event version of updateInsertNews, using the event statements and binding maps.
     */
    private boolean updateInsertEvents(List<Event> eventList) {
        Stopwatch stopwatch = new Stopwatch();
        int insertCounter = 0;
        int updateCounter = 0;
        boolean success = false;
        try {
            db.beginTransaction();

            for (Event event : eventList) {
                updateEventStatement.clearBindings();
                SQLiteStatementBindHelper.bind(event, updateEventStatementBindings, updateEventStatement);
                int count = updateEventStatement.executeUpdateDelete();
                if (count == 0) {
                    insertEventStatement.clearBindings();
                    SQLiteStatementBindHelper.bind(event, insertEventStatementBindings, insertEventStatement);
                    if (insertEventStatement.executeInsert() == -1) {
                        throw new Exception();
                    }
                    insertCounter++;
                } else {
                    updateCounter++;
                }
            }

            db.setTransactionSuccessful();

            success = true;

        } catch (Exception e) {
            Log.d(TAG, "updateInsertEvents failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (success) {
            Log.d(TAG, "updateInsertEvents |" + stopwatch.elapsedTime() + " s| inserted |" + insertCounter + "| updated |" + updateCounter + "|");
        }

        return success;
    }

    /**
     * Article version of updateInsertNews, using the article statements and binding maps.
     */
    private boolean updateInsertArticles(List<Article> articleList) {
        Stopwatch stopwatch = new Stopwatch();
        int insertCounter = 0;
        int updateCounter = 0;
        boolean success = false;
        try {
            db.beginTransaction();

            for (Article article : articleList) {
                updateArticleStatement.clearBindings();
                SQLiteStatementBindHelper.bind(article, updateArticleStatementBindings, updateArticleStatement);
                int count = updateArticleStatement.executeUpdateDelete();
                if (count == 0) {
                    insertArticleStatement.clearBindings();
                    SQLiteStatementBindHelper.bind(article, insertArticleStatementBindings, insertArticleStatement);
                    if (insertArticleStatement.executeInsert() == -1) {
                        throw new Exception();
                    }
                    insertCounter++;
                } else {
                    updateCounter++;
                }
            }

            db.setTransactionSuccessful();

            success = true;

        } catch (Exception e) {
            Log.d(TAG, "updateInsertArticles failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (success) {
            Log.d(TAG, "updateInsertArticles |" + stopwatch.elapsedTime() + " s| inserted |" + insertCounter + "| updated |" + updateCounter + "|");
        }

        return success;
    }

    /**
     * Tour version of updateInsertNews, using the tour statements and binding maps.
     */
    private boolean updateInsertTours(List<Tour> tourList) {
        Stopwatch stopwatch = new Stopwatch();
        int insertCounter = 0;
        int updateCounter = 0;
        boolean success = false;

        try {
            db.beginTransaction();

            for (Tour tour : tourList) {
                updateTourStatement.clearBindings();
                SQLiteStatementBindHelper.bind(tour, updateTourStatementBindings, updateTourStatement);
                int count = updateTourStatement.executeUpdateDelete();
                if (count == 0) {
                    insertTourStatement.clearBindings();
                    SQLiteStatementBindHelper.bind(tour, insertTourStatementBindings, insertTourStatement);
                    if (insertTourStatement.executeInsert() == -1) {
                        throw new Exception();
                    }
                    insertCounter++;
                } else {
                    updateCounter++;
                }
            }

            db.setTransactionSuccessful();

            success = true;

        } catch (Exception e) {
            Log.d(TAG, "updateInsertTours failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (success) {
            Log.d(TAG, "updateInsertTours |" + stopwatch.elapsedTime() + " s| inserted |" + insertCounter + "| updated |" + updateCounter + "|");
        }

        return success;
    }

    /**
     * Page version of updateInsertNews, using the page statements and binding maps.
     */
    private boolean updateInsertPages(List<Page> pageList) {
        Stopwatch stopwatch = new Stopwatch();
        int insertCounter = 0;
        int updateCounter = 0;
        boolean success = false;
        try {
            db.beginTransaction();

            for (Page page : pageList) {
                updatePageStatement.clearBindings();
                SQLiteStatementBindHelper.bind(page, updatePageStatementBindings, updatePageStatement);
                int count = updatePageStatement.executeUpdateDelete();
                if (count == 0) {
                    insertPageStatement.clearBindings();
                    SQLiteStatementBindHelper.bind(page, insertPageStatementBindings, insertPageStatement);
                    if (insertPageStatement.executeInsert() == -1) {
                        throw new Exception();
                    }
                    insertCounter++;
                } else {
                    updateCounter++;
                }
            }

            db.setTransactionSuccessful();

            success = true;

        } catch (Exception e) {
            Log.d(TAG, "updateInsertPages failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (success) {
            Log.d(TAG, "updateInsertPages |" + stopwatch.elapsedTime() + " s| inserted |" + insertCounter + "| updated |" + updateCounter + "|");
        }

        return success;
    }

    /**
     * Stores the whole shape list as one row: the bind helper gets the list and the site id
     * together and fills the site_id and json parameters, so there is exactly one executeInsert
     * per site. The logger, when given, receives the elapsed milliseconds whether or not the
     * insert succeeded.
     */
    private boolean insertShapes(Logger logger, int siteId, List<ExtendedSite.Shape> shapes) {
        Stopwatch stopwatch = new Stopwatch();
        boolean success = false;

        try {
            db.beginTransaction();

            insertShapeStatement.clearBindings();
            SQLiteStatementBindHelper.bind(shapes, siteId, insertShapeStatementBindings, insertShapeStatement);
            if (insertShapeStatement.executeInsert() == -1)
                throw new Exception();

            db.setTransactionSuccessful();

            success = true;
        } catch (Exception e) {
            Log.d(TAG, "insertShapes failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        if (logger != null)
            logger.logInsertShapeTime(stopwatch.elapsedTimeMillis());

        return success;
    }

    /**
     * Public entry that forwards to delShapes; insertSites and updateSites call it with a
     * one-element list holding the site being rewritten.
     */
    @Override
    public boolean deleteShapes(List<Integer> siteIds) {
        return delShapes(siteIds);
    }

    /**
     * Deletes the shape rows of each site id in one transaction; deleting zero rows still counts
     * as success, and only an exception gives false.
     */
    private boolean delShapes(List<Integer> siteIds) {
        boolean success = true;

        try {
            db.beginTransaction();

            for (int siteId : siteIds) {
                deleteShapesStatement.clearBindings();
                deleteShapesStatement.bindLong(1, siteId);
                deleteShapesStatement.executeUpdateDelete();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
            Log.d(TAG, "delShapes failed " + e.toString());
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * Name search over address components with no limit, ordered by name and excluding the
     * MUNICIPALITY type.
     */
    @Override
    public Cursor searchAddressComponents(String text, boolean isFullMatch) {
        return searchAddressComponents(text, isFullMatch, 0, AddressComponentView.OrderBy.NAME, null, AddressComponentView.Type.MUNICIPALITY);
    }

    /**
     * Address components nearest latLng: the empty text adds no name filter, and MUNICIPALITY rows
     * are excluded; a limit of 0 or less adds no LIMIT clause.
     */
    @Override
    public Cursor searchAddressComponents(LatLng latLng, int limit) {
        return searchAddressComponents("", false, limit, AddressComponentView.OrderBy.DISTANCE, latLng, AddressComponentView.Type.MUNICIPALITY);
    }

    /**
     * Assembles the SQL from fragments: a select with or without the distance column, an optional
     * WHERE holding the name test and type exclusions joined by AND, an ORDER BY and an optional
     * LIMIT. text must not be null, and the returned cursor is open for the caller to close.
     */
    @Override
    public Cursor searchAddressComponents(String text, boolean exact, int limit, AddressComponentView.OrderBy orderBy, LatLng latLng, AddressComponentView.Type... excludeTypes) {
        Stopwatch stopwatch = new Stopwatch();
        StringBuilder queryBuilder = new StringBuilder();

        // The distance column exists only when DISTANCE ordering and a position are both given;
        // otherwise the plain select is used and ordering falls back to name below.
        if (orderBy == AddressComponentView.OrderBy.DISTANCE && latLng != null) {
            queryBuilder.append("SELECT * , " + buildDistanceQueryForAddressComponent(latLng));
        } else {
            queryBuilder.append("SELECT * FROM address_component_view");
        }

        // WHERE is written only when at least one condition follows, so empty text with no
        // excluded types queries the whole view.
        if (!text.isEmpty() || excludeTypes.length > 0)
            queryBuilder.append(" WHERE ");

        if (!text.isEmpty()) {
            queryBuilder.append(buildAddressComponentSearchTextQuery(text, exact));
        }

        // Example: text Ski, exact false and one excluded type give WHERE name LIKE '%Ski%' AND
        // type != with that type's label in quotes.
        if (excludeTypes.length > 0) {
            if (text.isEmpty())
                queryBuilder.append(buildTypesQuery(excludeTypes));
            else
                queryBuilder.append(" AND " + buildTypesQuery(excludeTypes));
        }

        // DISTANCE without a position sorts by name, because no distance column was selected to
        // sort on.
        switch (orderBy) {
            case NAME:
                queryBuilder.append(" ORDER BY name ASC");
                break;
            case DISTANCE:
                if (latLng != null)
                    queryBuilder.append(" ORDER BY distance DESC");
                else
                    queryBuilder.append(" ORDER BY name ASC");
                break;
            default:
                break;
        }

        // A limit of 0 or below leaves the result unbounded.
        if (limit > 0)
            queryBuilder.append(" LIMIT " + limit);

        Log.d(TAG, queryBuilder.toString());

        Cursor cursor = db.rawQuery(queryBuilder.toString(), null);

        // Calling getCount for the log makes the query run here, before the cursor is returned.
        Log.d(TAG, "searchAddressComponents |" + stopwatch.elapsedTime() + " s| count |" + cursor.getCount() + "|");

        return cursor;
    }

    /**
     * Joins one type != test per type with AND, so rows of any listed type are left out: types
     * labelled a and b give type != 'a' AND type != 'b'. An empty array gives an empty string,
     * which callers avoid by checking the length first.
     */
    private String buildTypesQuery(AddressComponentView.Type[] excludeTypes) {
        StringBuilder stringBuilder = new StringBuilder();

        Iterator<AddressComponentView.Type> iterator = Arrays.asList(excludeTypes).iterator();

        while (iterator.hasNext()) {
            AddressComponentView.Type type = iterator.next();
            if (iterator.hasNext())
                stringBuilder.append("type != '" + type.getLabel() + "' AND ");
            else
                stringBuilder.append("type != '" + type.getLabel() + "'");
        }

        return stringBuilder.toString();
    }

    /**
     * Orders guides by the distance expression with the largest value, the nearest, first, and
     * stops at limit rows. An empty excludeIds adds no WHERE; otherwise the guide whose id is
     * first in the list is left out.
     */
    @Override
    public Cursor searchGuides(LatLng latLng, int limit, List<Integer> excludeIds) {
        Stopwatch stopwatch = new Stopwatch();
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT * , ");
        queryBuilder.append(buildDistanceQueryForGuide(latLng));
        queryBuilder.append(excludeIds.isEmpty() ? "" : " WHERE _id != " + String.valueOf(excludeIds.get(0)));
        queryBuilder.append(" ORDER BY distance DESC");
        queryBuilder.append(" LIMIT " + limit);

        Log.d(TAG, queryBuilder.toString());

        Cursor cursor = db.rawQuery(queryBuilder.toString(), null);

        Log.d(TAG, "searchGuides took " + stopwatch.elapsedTime() + " seconds");
        return cursor;
    }

    /**
     * Trips of one guide flagged display_in_guide, with x-listed ones (x_list = 1) before the rest
     * and the nearest first within each group. The caller closes the returned cursor.
     */
    @Override
    public Cursor searchTrips(LatLng latLng, int guideId) {
        Stopwatch stopwatch = new Stopwatch();
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT * , ");
        queryBuilder.append(buildDistanceQueryForTrip(latLng));
        queryBuilder.append(" WHERE guide_id = " + guideId + " AND display_in_guide = 1");
        queryBuilder.append(" ORDER BY x_list DESC, distance DESC");

        Log.d(TAG, queryBuilder.toString());

        Cursor cursor = db.rawQuery(queryBuilder.toString(), null);

        Log.d(TAG, "searchTrips took " + stopwatch.elapsedTime() + " seconds");
        return cursor;
    }

    /**
     * Lists of one guide ordered nearest first; onlyXList adds the x_list = 1 test. The caller
     * closes the returned cursor.
     */
    @Override
    public Cursor searchLists(LatLng latLng, int guideId, boolean onlyXList) {
        Stopwatch stopwatch = new Stopwatch();
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT * , ");
        queryBuilder.append(buildDistanceQueryForList(latLng));
        queryBuilder.append(" WHERE guide_id = " + guideId);
        if (onlyXList)
            queryBuilder.append(" AND x_list = 1");
        queryBuilder.append(" ORDER BY distance DESC");

        Log.d(TAG, queryBuilder.toString());

        Cursor cursor = db.rawQuery(queryBuilder.toString(), null);

        Log.d(TAG, "searchLists took " + stopwatch.elapsedTime() + " seconds");
        return cursor;
    }

    /**
     * News linked to siteId that is currently published. The LIKE pattern needs the id wrapped in
     * commas inside site_ids: for siteId 5, ,3,5,8, matches but ,15, does not. strftime with %s
     * turns both times into epoch seconds, and a null publish_at or unpublish_at makes the
     * comparison null, so such rows are excluded.
     */
    @Override
    public List<News> getNewsList(int siteId) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();

        queryStringBuilder.append("SELECT *");
        queryStringBuilder.append(" FROM news");
        queryStringBuilder.append(" WHERE site_ids LIKE '%," + siteId + ",%'");
        queryStringBuilder.append(" AND strftime('%s', 'now') > strftime('%s', publish_at)");
        queryStringBuilder.append(" AND strftime('%s', 'now') < strftime('%s', unpublish_at)");
        // Newest publish time first.
        queryStringBuilder.append(" ORDER BY publish_at DESC");

        Log.d(TAG,  queryStringBuilder.toString());

        List<News> newsList = new ArrayList<>();

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);

        try {
            while (cursor.moveToNext()) {
                newsList.add(new News(cursor));
            }
        } finally {
            cursor.close();
        }

        Log.d(TAG, "getNewsList(siteId:" + siteId + ") |" + stopwatch.elapsedTime() + " s| count |" + newsList.size() + "|");

        return newsList;
    }

    /**
     * Same publish window as getNewsList plus a test on occurs_at, sorted by occurs_at ascending
     * so the soonest event comes first.
     */
    @Override
    public List<Event> getEventsList(int siteId) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();

        queryStringBuilder.append("SELECT *");
        queryStringBuilder.append(" FROM event");
        queryStringBuilder.append(" WHERE site_ids LIKE '%," + siteId + ",%'");
        queryStringBuilder.append(" AND strftime('%s', 'now') > strftime('%s', publish_at)");
        queryStringBuilder.append(" AND strftime('%s', 'now') < strftime('%s', unpublish_at)");
        // Keeps an event listed until one day after occurs_at: an event at noon still matches
        // until noon the next day.
        queryStringBuilder.append(" AND strftime('%s', 'now') < strftime('%s', occurs_at, '+1 days')");
        queryStringBuilder.append(" ORDER BY occurs_at ASC");

        Log.d(TAG,  queryStringBuilder.toString());

        List<Event> eventList = new ArrayList<>();

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);

        try {
            while (cursor.moveToNext()) {
                eventList.add(new Event(cursor));
            }
        } finally {
            cursor.close();
        }

        Log.d(TAG, "getEventsList(siteId:" + siteId + ") |" + stopwatch.elapsedTime() + " s| count |" + eventList.size() + "|");

        return eventList;
    }

    /**
     * Articles linked to siteId inside their publish window, newest publish time first.
     */
    @Override
    public List<Article> getArticlesList(int siteId) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();

        queryStringBuilder.append("SELECT *");
        queryStringBuilder.append(" FROM article");
        queryStringBuilder.append(" WHERE site_ids LIKE '%," + siteId + ",%'");
        queryStringBuilder.append(" AND strftime('%s', 'now') > strftime('%s', publish_at)");
        queryStringBuilder.append(" AND strftime('%s', 'now') < strftime('%s', unpublish_at)");
        queryStringBuilder.append(" ORDER BY publish_at DESC");

        Log.d(TAG,  queryStringBuilder.toString());

        List<Article> articleList = new ArrayList<>();

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);

        try {
            while (cursor.moveToNext()) {
                articleList.add(new Article(cursor));
            }
        } finally {
            cursor.close();
        }

        Log.d(TAG, "getArticlesList(siteId:" + siteId + ") |" + stopwatch.elapsedTime() + " s| count |" + articleList.size() + "|");

        return articleList;
    }

    /**
     * Tours linked to siteId inside their publish window, newest publish time first.
     */
    @Override
    public List<Tour> getToursList(int siteId) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();

        queryStringBuilder.append("SELECT *");
        queryStringBuilder.append(" FROM tour");
        queryStringBuilder.append(" WHERE site_ids LIKE '%," + siteId + ",%'");
        queryStringBuilder.append(" AND strftime('%s', 'now') > strftime('%s', publish_at)");
        queryStringBuilder.append(" AND strftime('%s', 'now') < strftime('%s', unpublish_at)");
        queryStringBuilder.append(" ORDER BY publish_at DESC");

        Log.d(TAG,  queryStringBuilder.toString());

        List<Tour> tourList = new ArrayList<>();

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);

        try {
            while (cursor.moveToNext()) {
                tourList.add(new Tour(cursor));
            }
        } finally {
            cursor.close();
        }

        Log.d(TAG, "getToursList(siteId:" + siteId + ") |" + stopwatch.elapsedTime() + " s| count |" + tourList.size() + "|");

        return tourList;
    }

    /**
     * Every list with this user_id, in SQLite's row order because no ORDER BY is given.
     */
    @Override
    public List<NkList> getLists(int userId) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();

        queryStringBuilder.append("SELECT *");
        queryStringBuilder.append(" FROM list");
        queryStringBuilder.append(" WHERE user_id = " + userId);

        Log.d(TAG,  queryStringBuilder.toString());

        List<NkList> nkLists = new ArrayList<>();

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);

        try {
            while (cursor.moveToNext()) {
                nkLists.add(new NkList(cursor));
            }
        } finally {
            cursor.close();
        }

        Log.d(TAG, "getLists(userId:" + userId + ") |" + stopwatch.elapsedTime() + " s| count |" + nkLists.size() + "|");

        return nkLists;
    }

    /**
     * One list by id, or a RuntimeException for any other count; its listings are not loaded here
     * and come from getListings.
     */
    @Override
    public NkList getList(int listId) {
        NkList nkList;

        String query = "SELECT * FROM list WHERE _id = ?";
        Cursor cursor = db.rawQuery(query,
                new String[]{"" + listId});
        try {
            if (cursor.getCount() != 1)
                throw new RuntimeException("Cursor count assertion error!");

            nkList = null;

            while (cursor.moveToNext()) {
                nkList = new NkList(cursor);
            }
        } finally {
            cursor.close();
        }
        return nkList;
    }

    /**
     * All listings of one list in table order; no sort on position is applied.
     */
    @Override
    public List<NkListing> getListings(int listId) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();

        queryStringBuilder.append("SELECT *");
        queryStringBuilder.append(" FROM listing");
        queryStringBuilder.append(" WHERE list_id = " + listId);

        Log.d(TAG,  queryStringBuilder.toString());

        List<NkListing> listingList = new ArrayList<>();

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);

        try {
            while (cursor.moveToNext()) {
                listingList.add(new NkListing(cursor));
            }
        } finally {
            cursor.close();
        }

        Log.d(TAG, "getListings(userId:" + listId + ") |" + stopwatch.elapsedTime() + " s| count |" + listingList.size() + "|");

        return listingList;
    }

    /**
     * One trip by id, or a RuntimeException for any other count; its items come separately from
     * getTripItems.
     */
    @Override
    public NkTrip getTrip(int tripId) {
        NkTrip trip;

        String query = "SELECT * FROM trip WHERE _id = ?";
        Cursor cursor = db.rawQuery(query,
                new String[]{"" + tripId});
        try {
            if (cursor.getCount() != 1)
                throw new RuntimeException("Cursor count assertion error!");

            trip = null;

            while (cursor.moveToNext()) {
                trip = new NkTrip(cursor);
            }
        } finally {
            cursor.close();
        }
        return trip;
    }

    /**
     * All items of one trip in table order; no sort on position is applied.
     */
    @Override
    public List<NkTripItem> getTripItems(int tripId) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();

        queryStringBuilder.append("SELECT *");
        queryStringBuilder.append(" FROM trip_item");
        queryStringBuilder.append(" WHERE trip_id = " + tripId);

        Log.d(TAG,  queryStringBuilder.toString());

        List<NkTripItem> tripItemList = new ArrayList<>();

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);

        try {
            while (cursor.moveToNext()) {
                tripItemList.add(new NkTripItem(cursor));
            }
        } finally {
            cursor.close();
        }

        Log.d(TAG, "getTripItems(userId:" + tripId + ") |" + stopwatch.elapsedTime() + " s| count |" + tripItemList.size() + "|");

        return tripItemList;
    }

    /**
     * Filters news by the area or guide the bundle selects, then by the publish window. The area
     * clause, when present, already starts with WHERE, so the date tests join it with AND; when it
     * is absent they open the WHERE themselves. The caller closes the returned cursor.
     */
    @Override
    public Cursor searchNews(FilterDataBundle filterDataBundle) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();

        queryStringBuilder.append("SELECT *");
        queryStringBuilder.append(" FROM news");
        queryStringBuilder.append(buildSearchNewsWhereQuery(filterDataBundle));
        // The where-builder is called again only to learn whether it produced a clause; it reads
        // only the bundle, so both calls return the same text.
        queryStringBuilder.append(buildSearchNewsWhereQuery(filterDataBundle).isEmpty() ? " WHERE" : " AND");
        queryStringBuilder.append(" strftime('%s', 'now') > strftime('%s', publish_at)");
        queryStringBuilder.append(" AND strftime('%s', 'now') < strftime('%s', unpublish_at)");
        queryStringBuilder.append(" ORDER BY publish_at DESC");

        Log.d(TAG, queryStringBuilder.toString());

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);

        Log.d(TAG, "searchNews |" + stopwatch.elapsedTime() + " s| count |" + cursor.getCount() + "|");

        return cursor;
    }

    /**
     * As searchNews, with the one-day grace after occurs_at and the soonest event first.
     */
    @Override
    public Cursor searchEvents(FilterDataBundle filterDataBundle) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();

        queryStringBuilder.append("SELECT *");
        queryStringBuilder.append(" FROM event");
        queryStringBuilder.append(buildSearchEventsWhereQuery(filterDataBundle));
        queryStringBuilder.append(buildSearchEventsWhereQuery(filterDataBundle).isEmpty() ? " WHERE" : " AND");
        queryStringBuilder.append(" strftime('%s', 'now') > strftime('%s', publish_at)");
        queryStringBuilder.append(" AND strftime('%s', 'now') < strftime('%s', unpublish_at)");
        queryStringBuilder.append(" AND strftime('%s', 'now') < strftime('%s', occurs_at, '+1 days')");
        queryStringBuilder.append(" ORDER BY occurs_at ASC");

        Log.d(TAG, queryStringBuilder.toString());

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);

        Log.d(TAG, "searchEvents |" + stopwatch.elapsedTime() + " s| count |" + cursor.getCount() + "|");

        return cursor;
    }

    /**
     * Builds the area clause once and uses it both as text and to choose between WHERE and AND.
     */
    @Override
    public Cursor searchArticles(FilterDataBundle filterDataBundle) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();
        String whereClause = buildSearchArticlesWhereQuery(filterDataBundle);

        queryStringBuilder.append("SELECT *");
        queryStringBuilder.append(" FROM article");
        queryStringBuilder.append(whereClause);
        queryStringBuilder.append(whereClause.isEmpty() ? " WHERE" : " AND");
        queryStringBuilder.append(" strftime('%s', 'now') > strftime('%s', publish_at)");
        queryStringBuilder.append(" AND strftime('%s', 'now') < strftime('%s', unpublish_at)");
        queryStringBuilder.append(" ORDER BY publish_at DESC");

        Log.d(TAG, queryStringBuilder.toString());

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);

        Log.d(TAG, "searchArticles |" + stopwatch.elapsedTime() + " s| count |" + cursor.getCount() + "|");

        return cursor;
    }

    /**
     * Tours filtered by area or guide and by the publish window, newest first; the caller closes
     * the cursor.
     */
    @Override
    public Cursor searchTours(FilterDataBundle filterDataBundle) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();
        String whereClause = buildSearchToursWhereQuery(filterDataBundle);

        queryStringBuilder.append("SELECT *");
        queryStringBuilder.append(" FROM tour");
        queryStringBuilder.append(whereClause);
        queryStringBuilder.append(whereClause.isEmpty() ? " WHERE" : " AND");
        queryStringBuilder.append(" strftime('%s', 'now') > strftime('%s', publish_at)");
        queryStringBuilder.append(" AND strftime('%s', 'now') < strftime('%s', unpublish_at)");
        queryStringBuilder.append(" ORDER BY publish_at DESC");

        Log.d(TAG, queryStringBuilder.toString());

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);

        Log.d(TAG, "searchTours |" + stopwatch.elapsedTime() + " s| count |" + cursor.getCount() + "|");

        return cursor;
    }

    /**
     * Same shape as searchTours over the page table; its area clause comes from
     * buildSearchToursWhereQuery, which produces the same clauses as the other where-builders.
     */
    @Override
    public Cursor searchPages(FilterDataBundle filterDataBundle) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();
        String whereClause = buildSearchToursWhereQuery(filterDataBundle);

        queryStringBuilder.append("SELECT *");
        queryStringBuilder.append(" FROM page");
        queryStringBuilder.append(whereClause);
        queryStringBuilder.append(whereClause.isEmpty() ? " WHERE" : " AND");
        queryStringBuilder.append(" strftime('%s', 'now') > strftime('%s', publish_at)");
        queryStringBuilder.append(" AND strftime('%s', 'now') < strftime('%s', unpublish_at)");
        queryStringBuilder.append(" ORDER BY publish_at DESC");

        Log.d(TAG, queryStringBuilder.toString());

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);

        Log.d(TAG, "searchPages |" + stopwatch.elapsedTime() + " s| count |" + cursor.getCount() + "|");

        return cursor;
    }

    /**
     * Every county row mapped to County objects, with no ordering applied.
     */
    @Override
    public List<County> getCountysList() {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();

        queryStringBuilder.append("SELECT *");
        queryStringBuilder.append(" FROM county");

        List<County> countys = new ArrayList<>();

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);

        try {
            while (cursor.moveToNext()) {
                countys.add(new County(cursor));
            }
        } finally {
            cursor.close();
        }

        Log.d(TAG, "getCountysList |" + stopwatch.elapsedTime() + " s| count |" + countys.size() + "|");

        return countys;
    }

    /**
     * Exact name match. String.valueOf turns a null name into the text null before escaping, so a
     * null argument searches for that text instead of throwing. Returns null unless exactly one
     * row matches.
     */
    @Override
    public County getCounty(String name) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();
        queryStringBuilder.append(" WHERE name = '" + sqlEscapeString(String.valueOf(name)) + "'");

        County county = null;
        Cursor cursor = db.rawQuery("SELECT * FROM county" + queryStringBuilder.toString(), null);

        if (cursor.getCount() == 1) {
            cursor.moveToNext();
            county = new County(cursor);
        }

        cursor.close();

        Log.d(TAG, "getCounty |" + stopwatch.elapsedTime() + " s|");

        return county;
    }

    /**
     * County by numeric id; returns null unless exactly one row matches.
     */
    @Override
    public County getCounty(int countyId) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();
        queryStringBuilder.append(" WHERE _id = " + countyId);

        County county = null;
        Cursor cursor = db.rawQuery("SELECT * FROM county" + queryStringBuilder.toString(), null);

        if (cursor.getCount() == 1) {
            cursor.moveToNext();
            county = new County(cursor);
        }

        cursor.close();

        Log.d(TAG, "getCounty |" + stopwatch.elapsedTime() + " s|");

        return county;
    }

    /**
     * COUNT(*) always yields one row, so moveToFirst and getInt(0) read the count, and no matching
     * site gives 0. Guide membership uses the comma-wrapped LIKE on guide_ids.
     */
    @Override
    public int getSiteCount(int guideId) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();
        queryStringBuilder.append(" WHERE guide_ids LIKE '%," + guideId + ",%'");
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM site" + queryStringBuilder.toString(), null);

        cursor.moveToFirst();

        int count = cursor.getInt(0);

        cursor.close();

        Log.d(TAG, "getSiteCount |" + stopwatch.elapsedTime() + " s| count |" + count + "|");

        return count;
    }

    /**
     * Open cursor over every site whose guide_ids holds the guide id between commas; the caller
     * closes it.
     */
    @Override
    public Cursor getSites(int guideId) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();
        queryStringBuilder.append(" WHERE guide_ids LIKE '%," + guideId + ",%'");
        Cursor cursor = db.rawQuery("SELECT * FROM site" + queryStringBuilder.toString(), null);

        int count = 0;

        if (cursor != null)
            count = cursor.getCount();

        Log.d(TAG, "getSites |" + stopwatch.elapsedTime() + " s| count |" + count + "|");

        return cursor;
    }

    /**
     * Reads the organization id from the site's base record; an IllegalStateException from that
     * read is rethrown as a new one whose message adds the site id.
     */
    @Override
    public int getOrganization(int siteId) {
        try {
            return getBaseSite(siteId).getOrganizationId();
        } catch (IllegalStateException e) {
            String tmpStr = "getOrganization siteId: " + siteId + " e: " + e.toString();
            throw new IllegalStateException(tmpStr);
        }
    }

    /**
     * Ids of the organizations stored on the guide; a missing guide or one with no organization
     * list gives an empty list.
     */
    @Override
    public List<Integer> getOrganizations(int guideId) {
        Stopwatch stopwatch = new Stopwatch();
        List<Integer> organizationIds = new ArrayList<>();
        Guide guide = getGuide(guideId);

        if (guide != null && guide.getOrganizations() != null) {

            List<Organization> organizations = guide.getOrganizations();

            for (Organization organization : organizations)
                organizationIds.add(organization.getId());
        }

        Log.d(TAG, "getOrganizations |" + stopwatch.elapsedTime() + " s| count |" + organizationIds.size() + "|");

        return organizationIds;
    }

    /**
     * Finds x-listed trips shown in a guide that contain siteId: one query selects the candidate
     * trips, then one trip_item query runs per candidate, so the number of queries grows with the
     * number of such trips.
     */
    @Override
    public List<Integer> getXListedTripIds(int siteId) {
        Stopwatch stopwatch = new Stopwatch();
        List<Integer> tripIds = new ArrayList<>();
        StringBuilder queryStringBuilder = new StringBuilder();

        int columnValue;

        queryStringBuilder.append("SELECT * FROM trip");
        queryStringBuilder.append(" WHERE x_list = 1 AND display_in_guide = 1");

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);
        while (cursor.moveToNext()) {
            columnValue = cursor.getInt(cursor.getColumnIndex("_id"));
            // The builder is cleared and reused for the inner query; the outer query already
            // received its own String, so its open cursor is unaffected.
            queryStringBuilder.setLength(0);
            queryStringBuilder.append("SELECT * FROM trip_item");
            queryStringBuilder.append(" WHERE trip_id = " + columnValue + " AND site_id = " + siteId);

            Cursor tripCursor = db.rawQuery(queryStringBuilder.toString(), null);
            if (tripCursor.getCount() > 0) {
                tripIds.add(columnValue);
            }

            tripCursor.close();
        }

        cursor.close();

        Log.d(TAG, "getXListedTripIds took " + stopwatch.elapsedTime() + " seconds");
        return tripIds;
    }

    /**
     * Same pattern as getXListedTripIds over lists with x_list = 1 and their listing rows; no
     * display_in_guide test applies to lists.
     */
    @Override
    public List<Integer> getXListedListIds(int siteId) {
        Stopwatch stopwatch = new Stopwatch();
        List<Integer> listIds = new ArrayList<>();
        StringBuilder queryStringBuilder = new StringBuilder();

        int columnValue;

        queryStringBuilder.append("SELECT * FROM list");
        queryStringBuilder.append(" WHERE x_list = 1");

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);
        while (cursor.moveToNext()) {
            columnValue = cursor.getInt(cursor.getColumnIndex("_id"));
            queryStringBuilder.setLength(0);
            queryStringBuilder.append("SELECT * FROM listing");
            queryStringBuilder.append(" WHERE list_id = " + columnValue + " AND site_id = " + siteId);

            Cursor listingCursor = db.rawQuery(queryStringBuilder.toString(), null);
            if (listingCursor.getCount() > 0) {
                listIds.add(columnValue);
            }

            listingCursor.close();
        }

        cursor.close();

        Log.d(TAG, "getXListedListIds took " + stopwatch.elapsedTime() + " seconds");
        return listIds;
    }

    /**
     * Returns _id and name from search_view, filtered by substring when the text is not empty,
     * sorted by name. For the input O'Hara the condition becomes name LIKE '%O''Hara%'.
     */
    @Override
    public Cursor searchSites(String searchText) {
        Stopwatch stopwatch = new Stopwatch();

        StringBuilder queryStringBuilder = new StringBuilder();

        queryStringBuilder.append("SELECT _id, name");

        queryStringBuilder.append(" FROM search_view");

        if (!searchText.isEmpty()) {
            queryStringBuilder.append(" WHERE ");
            queryStringBuilder.append(buildSearchTextQuery(searchText));
        }

        queryStringBuilder.append(" ORDER BY name ASC");

        Log.d(TAG, queryStringBuilder.toString());

        Cursor cursor = db.rawQuery(queryStringBuilder.toString(), null);
        Log.d(TAG, "searchSites took " + stopwatch.elapsedTime() + " seconds");
        return cursor;
    }

    /**
     * Unpacks the bundle into the full searchSites with limit 0, meaning no LIMIT clause;
     * withoutOrderByAndLimit true also leaves out the ORDER BY.
     */
    @Override
    public Cursor searchSites(FilterDataBundle filterDataBundle, boolean withoutOrderByAndLimit) {
        return searchSites(filterDataBundle.getLatLng(),
                filterDataBundle.getResultType(),
                filterDataBundle.getResultTypeId(),
                filterDataBundle.getResultTypeName(),
                filterDataBundle.getSearchText(),
                filterDataBundle.getSiteIds(),
                filterDataBundle.getWheelchairTestedOnly(),
                filterDataBundle.getActiveDynamicFilters(),
                filterDataBundle.getActiveDynamicAliases(),
                filterDataBundle.getReportEnabledOnly(),
                filterDataBundle.getOrganizationIds(),
                withoutOrderByAndLimit, 0);
    }

    /**
     * Same filters, but the position comes from the latLng argument rather than the bundle, and at
     * most 200 rows are returned, nearest first when latLng is non-null and by name otherwise.
     */
    @Override
    public Cursor searchSitesWithLimit(FilterDataBundle filterDataBundle, LatLng latLng) {
        return searchSites(latLng,
                filterDataBundle.getResultType(),
                filterDataBundle.getResultTypeId(),
                filterDataBundle.getResultTypeName(),
                filterDataBundle.getSearchText(),
                filterDataBundle.getSiteIds(),
                filterDataBundle.getWheelchairTestedOnly(),
                filterDataBundle.getActiveDynamicFilters(),
                filterDataBundle.getActiveDynamicAliases(),
                filterDataBundle.getReportEnabledOnly(),
                filterDataBundle.getOrganizationIds(),
                false, 200);
    }

    @Override
    public Cursor searchTrailWithinBounds(FilterDataBundle filterDataBundle, LatLngBounds latLngBounds) {
        double w = latLngBounds.southwest.longitude;
        double e = latLngBounds.northeast.longitude;
        double n = latLngBounds.northeast.latitude;
        double s = latLngBounds.southwest.latitude;

        String query = "select * from search_view where type = 'Trail'";

        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();

        cursor.close();

        return null;
    }

    /**
     * Builds the site search SQL from ten fragments kept in parts and appended in a fixed order:
     * select, FROM or distance column, then the WHERE terms (result type, search text, site ids,
     * wheelchair, reports, organizations, dynamic filters) joined by AND, then ORDER BY and LIMIT.
     * Empty fragments are skipped. The returned cursor is open and belongs to the caller.
     */
    private Cursor searchSites(LatLng latLng,
                               FilterDataBundle.ResultType resultType,
                               int resultTypeId,
                               String resultName,
                               String searchText,
                               ArrayList<Integer> siteIds,
                               boolean wheelchairTestedOnly,
                               List<String> activeDynamicFilters,
                               List<String> activeDynamicAliases,
                               boolean reportsEnabled,
                               ArrayList<Integer> organizationIds,
                               boolean withoutOrderByAndLimit, int limit) {
        Stopwatch stopwatch = new Stopwatch();

        String[] parts = new String[SIZE];

        // All fragments are built first so the WHERE decision below can look at every one of them.
        parts[SELECT_PART]                      = buildSelectPart();
        parts[LAT_LNG_PART]                     = buildLatLngPart(latLng);
        parts[RESULT_TYPE_PART]                 = buildResultTypePart(resultType, resultTypeId, resultName);
        parts[SEARCH_TEXT_PART]                 = buildSearchTextPart(searchText, activeDynamicAliases);
        parts[SITE_IDS_PART]                    = buildSiteIdsPart(siteIds);
        parts[WHEELCHAIR_TESTED_ONLY_PART]      = buildWheelchairTestedOnlyPart(wheelchairTestedOnly);
        parts[ACTIVE_DYNAMIC_FILTERS_PART]      = buildActiveDynamicFiltersPart(activeDynamicFilters);
        parts[REPORTS_ENABLED_ONLY_PART]        = SQLBuildHelper.buildReportsEnabledOnlyPart(reportsEnabled);
        parts[ORGANIZATION_IDS_PART]            = SQLBuildHelper.buildOrganizationIdsPart(organizationIds);
        parts[ORDER_BY_PART]                    = buildOrderByPart(latLng);

        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append(parts[SELECT_PART]);
        // The LAT_LNG fragment carries the FROM clause in both forms, so it must come right after
        // SELECT: either FROM search_view alone, or the distance column followed by FROM
        // search_view.
        queryBuilder.append(parts[LAT_LNG_PART]);

        // WHERE is written only if some condition fragment is non-empty; ORDER BY and LIMIT never
        // need it.
        if (!parts[RESULT_TYPE_PART].isEmpty()
                || !parts[SEARCH_TEXT_PART].isEmpty()
                || !parts[WHEELCHAIR_TESTED_ONLY_PART].isEmpty()
                || !parts[ACTIVE_DYNAMIC_FILTERS_PART].isEmpty()
                || !parts[SITE_IDS_PART].isEmpty()
                || !parts[REPORTS_ENABLED_ONLY_PART].isEmpty()
                || !parts[ORGANIZATION_IDS_PART].isEmpty())
            queryBuilder.append(" WHERE ");

        queryBuilder.append(parts[RESULT_TYPE_PART]);
        if (!parts[RESULT_TYPE_PART].isEmpty())
            queryBuilder.append(" AND ");

        queryBuilder.append(parts[SEARCH_TEXT_PART]);
        // A separator follows each non-empty fragment unless the text already ends in AND with
        // spaces around it, so a fragment that brings its own trailing AND is not doubled.
        if (!parts[SEARCH_TEXT_PART].isEmpty() && !queryBuilder.toString().endsWith(" AND "))
            queryBuilder.append(" AND ");

        queryBuilder.append(parts[SITE_IDS_PART]);
        if (!parts[SITE_IDS_PART].isEmpty() && !queryBuilder.toString().endsWith(" AND "))
            queryBuilder.append(" AND ");

        queryBuilder.append(parts[WHEELCHAIR_TESTED_ONLY_PART]);
        if (!parts[WHEELCHAIR_TESTED_ONLY_PART].isEmpty() && !queryBuilder.toString().endsWith(" AND "))
            queryBuilder.append(" AND ");

        queryBuilder.append(parts[REPORTS_ENABLED_ONLY_PART]);
        if (!parts[REPORTS_ENABLED_ONLY_PART].isEmpty() && !queryBuilder.toString().endsWith(" AND "))
            queryBuilder.append(" AND ");

        queryBuilder.append(parts[ORGANIZATION_IDS_PART]);
        if (!parts[ORGANIZATION_IDS_PART].isEmpty() && !queryBuilder.toString().endsWith(" AND "))
            queryBuilder.append(" AND ");

        // Dynamic filters come last with no separator after them. Example with result type GUIDE 7
        // and wheelchair only, all other fragments empty: the text reads WHERE guide_ids LIKE
        // '%,7,%' AND wheelchair_tested=1 AND, and cutting the last five characters leaves it
        // ending at wheelchair_tested=1.
        queryBuilder.append(parts[ACTIVE_DYNAMIC_FILTERS_PART]);

        // Remove a trailing " AND " if none of the last parts were added.
        if (queryBuilder.toString().endsWith(" AND "))
            queryBuilder.delete(queryBuilder.length() - 5, queryBuilder.length());

        // withoutOrderByAndLimit controls only the ORDER BY here; the LIMIT below depends on limit
        // alone.
        if (!withoutOrderByAndLimit)
            queryBuilder.append(parts[ORDER_BY_PART]);

        if (limit > 0)
            queryBuilder.append(" LIMIT " + limit);

        String query = queryBuilder.toString();

        Log.d(TAG, query);

        Cursor cursor = db.rawQuery(query, null);

        Log.d(TAG, "searchSites took " + stopwatch.elapsedTime() + " seconds. " + cursor.getCount() + " hits.");

        return cursor;
    }

    /**
     * A null position gives the plain FROM; otherwise the distance column followed by its own FROM
     * search_view.
     */
    private String buildLatLngPart(LatLng latLng) {
        return latLng == null ? " FROM search_view" : ", " + buildDistanceQuery(latLng);

    }

    /**
     * MUNICIPALITY matches administrative_area_level_2 and COUNTY matches
     * administrative_area_level_1 by escaped exact name; GUIDE uses the comma-wrapped LIKE on
     * guide_ids, so guide 7 matches ,2,7, but not ,17,; ALL adds no condition. Any other enum
     * value throws IllegalArgumentException.
     */
    private String buildResultTypePart(FilterDataBundle.ResultType resultType, int resultTypeId, String resultName) {
        switch (resultType) {
            case MUNICIPALITY:
                return "administrative_area_level_2='" + sqlEscapeString(resultName) + "'";
            case COUNTY:
                return "administrative_area_level_1='" + sqlEscapeString(resultName) + "'";
            case GUIDE:
                return "guide_ids LIKE '%," + resultTypeId + ",%'";
            case ALL:
                return "";
            default:
                throw new IllegalArgumentException(resultType + " is not instance of MUNICIPALITY|COUNTY|GUIDE|ALL");
        }
    }

    /**
     * Doubles every single quote so the value can sit inside a quoted SQL literal: O'Hara becomes
     * O''Hara. value must be non-null; callers that may hold null wrap it in String.valueOf first.
     */
    private String sqlEscapeString(String value) {
        return value.replaceAll("'", "''");
    }

    /**
     * Delegates to SearchTextHelper, which also receives the active dynamic aliases.
     */
    private String buildSearchTextPart(String searchText, List<String> activeDynamicAliases) {
        return SearchTextHelper.buildQuery(searchText, activeDynamicAliases);
    }

    /**
     * Site ids become a parenthesized OR list through buildSiteIdsQuery; an empty list gives no
     * condition.
     */
    private String buildSiteIdsPart(ArrayList<Integer> siteIds) {
        return buildSiteIdsQuery(siteIds);
    }

    /**
     * Dynamic filter SQL comes from DynamicFilterHelper and is placed last among the WHERE terms.
     */
    private String buildActiveDynamicFiltersPart(List<String> activeDynamicFilters) {
        return DynamicFilterHelper.buildQuery(activeDynamicFilters);
    }

    /**
     * Emits cos(lat)·cos_latitude·(cos_longitude·cos(lng) + sin_longitude·sin(lng)) +
     * sin(lat)·sin_latitude, then FROM search_view. When the columns hold the sine and cosine of
     * each row's coordinates, this equals the cosine of the angle between the two points: 1.0 for
     * the same point and 0 for a point a quarter of the globe away. Larger therefore means nearer,
     * which is why callers sort distance DESC.
     */
    private String buildDistanceQuery(LatLng latLng) {
        // Converted to radians because Math.sin and Math.cos take radians; the four results go
        // into the SQL as numeric literals.
        double sinlat = Math.sin(Math.toRadians(latLng.latitude));
        double coslat = Math.cos(Math.toRadians(latLng.latitude));

        double sinlng = Math.sin(Math.toRadians(latLng.longitude));
        double coslnng = Math.cos(Math.toRadians(latLng.longitude));

        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append("(");
        queryBuilder.append(coslat);
        queryBuilder.append("*");
        queryBuilder.append("cos_latitude");
        queryBuilder.append("*(");
        queryBuilder.append("cos_longitude");
        queryBuilder.append("*");
        queryBuilder.append(coslnng);
        queryBuilder.append("+");
        queryBuilder.append("sin_longitude");
        queryBuilder.append("*");
        queryBuilder.append(sinlng);
        queryBuilder.append(")+");
        queryBuilder.append(sinlat);
        queryBuilder.append("*");
        queryBuilder.append("sin_latitude");
        queryBuilder.append(") AS ");
        queryBuilder.append("distance");
        queryBuilder.append(" FROM ");
        queryBuilder.append("search_view");

        return queryBuilder.toString();
    }

    /**
     * Same expression as buildDistanceQuery, ending FROM address_component_view so it fits
     * searchAddressComponents.
     */
    private String buildDistanceQueryForAddressComponent(LatLng latLng) {
        double sinlat = Math.sin(Math.toRadians(latLng.latitude));
        double coslat = Math.cos(Math.toRadians(latLng.latitude));

        double sinlng = Math.sin(Math.toRadians(latLng.longitude));
        double coslnng = Math.cos(Math.toRadians(latLng.longitude));

        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append("(");
        queryBuilder.append(coslat);
        queryBuilder.append("*");
        queryBuilder.append("cos_latitude");
        queryBuilder.append("*(");
        queryBuilder.append("cos_longitude");
        queryBuilder.append("*");
        queryBuilder.append(coslnng);
        queryBuilder.append("+");
        queryBuilder.append("sin_longitude");
        queryBuilder.append("*");
        queryBuilder.append(sinlng);
        queryBuilder.append(")+");
        queryBuilder.append(sinlat);
        queryBuilder.append("*");
        queryBuilder.append("sin_latitude");
        queryBuilder.append(") AS ");
        queryBuilder.append("distance");
        queryBuilder.append(" FROM ");
        queryBuilder.append("address_component_view");

        return queryBuilder.toString();
    }

    /**
     * Same expression as buildDistanceQuery, ending FROM guide; searchGuides appends its WHERE and
     * ORDER BY after it.
     */
    private String buildDistanceQueryForGuide(LatLng latLng) {
        double sinlat = Math.sin(Math.toRadians(latLng.latitude));
        double coslat = Math.cos(Math.toRadians(latLng.latitude));

        double sinlng = Math.sin(Math.toRadians(latLng.longitude));
        double coslnng = Math.cos(Math.toRadians(latLng.longitude));

        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append("(");
        queryBuilder.append(coslat);
        queryBuilder.append("*");
        queryBuilder.append("cos_latitude");
        queryBuilder.append("*(");
        queryBuilder.append("cos_longitude");
        queryBuilder.append("*");
        queryBuilder.append(coslnng);
        queryBuilder.append("+");
        queryBuilder.append("sin_longitude");
        queryBuilder.append("*");
        queryBuilder.append(sinlng);
        queryBuilder.append(")+");
        queryBuilder.append(sinlat);
        queryBuilder.append("*");
        queryBuilder.append("sin_latitude");
        queryBuilder.append(") AS ");
        queryBuilder.append("distance");
        queryBuilder.append(" FROM ");
        queryBuilder.append("guide");

        return queryBuilder.toString();
    }

    /**
     * Same expression as buildDistanceQuery, ending FROM trip; searchTrips appends its guide
     * filter after it.
     */
    private String buildDistanceQueryForTrip(LatLng latLng) {
        double sinlat = Math.sin(Math.toRadians(latLng.latitude));
        double coslat = Math.cos(Math.toRadians(latLng.latitude));

        double sinlng = Math.sin(Math.toRadians(latLng.longitude));
        double coslnng = Math.cos(Math.toRadians(latLng.longitude));

        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append("(");
        queryBuilder.append(coslat);
        queryBuilder.append("*");
        queryBuilder.append("cos_latitude");
        queryBuilder.append("*(");
        queryBuilder.append("cos_longitude");
        queryBuilder.append("*");
        queryBuilder.append(coslnng);
        queryBuilder.append("+");
        queryBuilder.append("sin_longitude");
        queryBuilder.append("*");
        queryBuilder.append(sinlng);
        queryBuilder.append(")+");
        queryBuilder.append(sinlat);
        queryBuilder.append("*");
        queryBuilder.append("sin_latitude");
        queryBuilder.append(") AS ");
        queryBuilder.append("distance");
        queryBuilder.append(" FROM ");
        queryBuilder.append("trip");

        return queryBuilder.toString();
    }

    /**
     * Same expression as buildDistanceQuery, ending FROM list; searchLists appends its guide
     * filter after it.
     */
    private String buildDistanceQueryForList(LatLng latLng) {
        double sinlat = Math.sin(Math.toRadians(latLng.latitude));
        double coslat = Math.cos(Math.toRadians(latLng.latitude));

        double sinlng = Math.sin(Math.toRadians(latLng.longitude));
        double coslnng = Math.cos(Math.toRadians(latLng.longitude));

        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append("(");
        queryBuilder.append(coslat);
        queryBuilder.append("*");
        queryBuilder.append("cos_latitude");
        queryBuilder.append("*(");
        queryBuilder.append("cos_longitude");
        queryBuilder.append("*");
        queryBuilder.append(coslnng);
        queryBuilder.append("+");
        queryBuilder.append("sin_longitude");
        queryBuilder.append("*");
        queryBuilder.append(sinlng);
        queryBuilder.append(")+");
        queryBuilder.append(sinlat);
        queryBuilder.append("*");
        queryBuilder.append("sin_latitude");
        queryBuilder.append(") AS ");
        queryBuilder.append("distance");
        queryBuilder.append(" FROM ");
        queryBuilder.append("list");

        return queryBuilder.toString();
    }

    private String buildBoxQuery(LatLngBounds latLngBounds) {
        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append("(");
        queryBuilder.append(latLngBounds.southwest.latitude);
        queryBuilder.append(" <= ");
        queryBuilder.append("latitude");
        queryBuilder.append(" AND ");
        queryBuilder.append("latitude");
        queryBuilder.append(" <= ");
        queryBuilder.append(latLngBounds.northeast.latitude);
        queryBuilder.append(")");

        if (latLngBounds.southwest.longitude <= latLngBounds.northeast.longitude) {
            queryBuilder.append(" AND (");
            queryBuilder.append(latLngBounds.southwest.longitude);
            queryBuilder.append(" <= ");
            queryBuilder.append("longitude");
            queryBuilder.append(" AND ");
            queryBuilder.append("longitude");
            queryBuilder.append(" <= ");
            queryBuilder.append(latLngBounds.northeast.longitude);
            queryBuilder.append(")");
        } else {
            // Bounds crossing the antimeridian
            queryBuilder.append(" AND (");
            queryBuilder.append(latLngBounds.southwest.longitude);
            queryBuilder.append(" <= ");
            queryBuilder.append("longitude");
            queryBuilder.append(" OR ");
            queryBuilder.append("longitude");
            queryBuilder.append(" <= ");
            queryBuilder.append(latLngBounds.northeast.longitude);
            queryBuilder.append(")");
        }

        return queryBuilder.toString();
    }

    /**
     * [3, 7] becomes (_id = 3 OR _id = 7); the parentheses keep the ORs grouped when the fragment
     * is joined to others with AND. An empty list gives an empty string, which searchSites treats
     * as no condition.
     */
    private String buildSiteIdsQuery(List<Integer> siteIds) {
        StringBuilder stringBuilder = new StringBuilder();

        Iterator<Integer> iterator = siteIds.iterator();

        while (iterator.hasNext()) {
            int siteId = iterator.next();
            if (iterator.hasNext()) {
                stringBuilder.append("_id");
                stringBuilder.append(" = ");
                stringBuilder.append(siteId);
                stringBuilder.append(" OR ");
            } else {
                stringBuilder.append("_id");
                stringBuilder.append(" = ");
                stringBuilder.append(siteId);
            }
        }

        if (stringBuilder.length() != 0) {
            stringBuilder.insert(0, "(");
            stringBuilder.append(")");
        }

        return stringBuilder.toString();
    }

    /**
     * Substring match with quotes escaped; % and _ in the text are not escaped, so they keep their
     * LIKE wildcard meaning.
     */
    private String buildSearchTextQuery(String searchText) {
        return "name LIKE '%" + sqlEscapeString(searchText) + "%'";
    }

    /**
     * exact selects equality; otherwise a substring LIKE, with quotes escaped in both forms.
     */
    private String buildAddressComponentSearchTextQuery(String searchText, boolean exact) {
        return exact
                ? "name = '" + sqlEscapeString(searchText) + "'"
                : "name LIKE '%" + sqlEscapeString(searchText) + "%'";
    }

    /**
     * Returns a clause already starting with WHERE, or an empty string for ALL and any other type,
     * so searchNews can choose between WHERE and AND. String.valueOf turns a null name into the
     * text null before escaping.
     */
    private String buildSearchNewsWhereQuery(FilterDataBundle filterDataBundle) {
        switch (filterDataBundle.getResultType()) {
            case MUNICIPALITY:
                return " WHERE administrative_area_level_2 = '" + sqlEscapeString(String.valueOf(filterDataBundle.getResultTypeName())) + "'";
            case COUNTY:
                return " WHERE administrative_area_level_1 = '" + sqlEscapeString(String.valueOf(filterDataBundle.getResultTypeName())) + "'";
            case GUIDE:
                return " WHERE guide_id = " + filterDataBundle.getResultTypeId();
        }

        return "";
    }

    /**
     * Event where-builder with the same three cases as the news one.
     */
    private String buildSearchEventsWhereQuery(FilterDataBundle filterDataBundle) {
        switch (filterDataBundle.getResultType()) {
            case MUNICIPALITY:
                return " WHERE administrative_area_level_2 = '" + sqlEscapeString(String.valueOf(filterDataBundle.getResultTypeName())) + "'";
            case COUNTY:
                return " WHERE administrative_area_level_1 = '" + sqlEscapeString(String.valueOf(filterDataBundle.getResultTypeName())) + "'";
            case GUIDE:
                return " WHERE guide_id = " + filterDataBundle.getResultTypeId();
        }

        return "";
    }

    /**
     * Article where-builder with the same three cases as the news one.
     */
    private String buildSearchArticlesWhereQuery(FilterDataBundle filterDataBundle) {
        switch (filterDataBundle.getResultType()) {
            case MUNICIPALITY:
                return " WHERE administrative_area_level_2 = '" + sqlEscapeString(String.valueOf(filterDataBundle.getResultTypeName())) + "'";
            case COUNTY:
                return " WHERE administrative_area_level_1 = '" + sqlEscapeString(String.valueOf(filterDataBundle.getResultTypeName())) + "'";
            case GUIDE:
                return " WHERE guide_id = " + filterDataBundle.getResultTypeId();
        }

        return "";
    }

    /**
     * Tour where-builder, also used by searchPages.
     */
    private String buildSearchToursWhereQuery(FilterDataBundle filterDataBundle) {
        switch (filterDataBundle.getResultType()) {
            case MUNICIPALITY:
                return " WHERE administrative_area_level_2 = '" + sqlEscapeString(String.valueOf(filterDataBundle.getResultTypeName())) + "'";
            case COUNTY:
                return " WHERE administrative_area_level_1 = '" + sqlEscapeString(String.valueOf(filterDataBundle.getResultTypeName())) + "'";
            case GUIDE:
                return " WHERE guide_id = " + filterDataBundle.getResultTypeId();
        }

        return "";
    }

    /**
     * Null-tolerant close used by the id-list readers.
     */
    private void closeQuietly(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

    /**
     * With a position, the largest distance value (the nearest site) comes first; without one,
     * rows are sorted by name.
     */
    private String buildOrderByPart(LatLng latLng) {
        return latLng == null ? " ORDER BY name ASC" : " ORDER BY distance DESC";
    }

    private String buildSelectPart() {
        return "SELECT *";
    }

    /**
     * Empty when the flag is off, so this fragment drops out of the WHERE.
     */
    private String buildWheelchairTestedOnlyPart(boolean wheelchairTestedOnly) {
        return wheelchairTestedOnly ? "wheelchair_tested=1" : "";
    }
}
