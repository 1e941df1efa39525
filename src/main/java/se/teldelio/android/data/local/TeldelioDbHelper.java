/*
 * Builds and maintains the app's local SQLite schema. It creates country, county and municipality
 * tables and seeds them from a bundled asset script, then creates tables for sites, shapes,
 * guides, five content types, lists, trips and users, plus three read-only views. The framework
 * calls onConfigure on every open, then onCreate for a file with no schema, or onUpgrade when the
 * stored version is lower than Config.getVersion(). onUpgrade throws every table and view away and
 * reruns onCreate, so a version bump discards all locally stored rows.
 */
package se.teldelio.android.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TeldelioDbHelper extends SQLiteOpenHelper {

  private static final String TAG = TeldelioDbHelper.class.getSimpleName();
  /**
   * Kept only so populateDbFromScript can reach the app's assets during onCreate.
   */
  private final Context context;

  public TeldelioDbHelper(Context context, Config config) {
    // The database file name and schema version both come from Config, and the null factory means
    // default cursors. SQLiteOpenHelper rejects a version below 1 and opens nothing until a
    // readable or writable database is first requested.
    super(context, config.getFullName(), null, config.getVersion());
    this.context = context;
    Log.d(TAG, TAG + " constructor");
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    Log.d(TAG, "onCreate " + db.toString());
    // Country is the root of the place hierarchy that county and municipality point to. Every
    // located table stores cos and sin of its latitude and longitude beside the raw degrees, and
    // whatever inserts the rows must fill them.
    db.execSQL("CREATE TABLE country (" + "_id INTEGER PRIMARY KEY, " + "name TEXT, "
        + "latitude REAL, " + "longitude REAL, " + "cos_latitude REAL, " + "sin_latitude REAL, "
        + "cos_longitude REAL, " + "sin_longitude REAL" + ");");

    // References to country and, below, to county declare no ON DELETE action. With foreign keys
    // on, deleting a country or county that still has children therefore fails rather than
    // cascading.
    db.execSQL("CREATE TABLE county (" + "_id INTEGER PRIMARY KEY, "
        + "name TEXT, "
        + "country_id INTEGER REFERENCES country(_id), "
        + "latitude REAL, "
        + "longitude REAL, "
        + "cos_latitude REAL, "
        + "sin_latitude REAL, "
        + "cos_longitude REAL, "
        + "sin_longitude REAL, "
        + "tiles TEXT"
        + ");");

    db.execSQL("CREATE TABLE municipality (" + "_id INTEGER PRIMARY KEY, "
        + "name TEXT, "
        + "county_id INTEGER REFERENCES county(_id), "
        + "latitude REAL, "
        + "longitude REAL, "
        + "cos_latitude REAL, "
        + "sin_latitude REAL, "
        + "cos_longitude REAL, "
        + "sin_longitude REAL"
        + ");");

    // Runs only after all three place tables exist, so the script's inserts into county and
    // municipality can satisfy their foreign keys, which onConfigure has already switched on.
    populateDbFromScript(db);

    ///////////////////////////////////////////////////////////////////////////
    // site
    ///////////////////////////////////////////////////////////////////////////

    db.execSQL("CREATE TABLE site (" +
        "_id INTEGER PRIMARY KEY, " +                  // site_id
        "slug TEXT, " +                                // slug
        "organization_id INTEGER, " +                  // metadata id
        "organization_name TEXT, " +                   // metadata name
        "guide_ids TEXT, " +                           // json array with guide ids
        "main_image TEXT, " +
        "name TEXT, " +
        "description TEXT, " +
        "type TEXT, " +
        "main_category TEXT, " +
        "type_icon TEXT, " +
        "tagline TEXT, " +
        "updated_at TEXT, " +
        "latitude REAL, " +
        "longitude REAL, " +
        "neighbour_ids TEXT, " +
        "wishes_count INTEGER, " +
        "wishes_users TEXT, " +
        "visits_count INTEGER, " +
        "visits_users TEXT, " +
        "comments_count INTEGER, " +
        "comments TEXT, " +                            // json object
        "wheelchair_tested INTEGER, " +

        "activities TEXT, " +                          // json array
        "facilities TEXT, " +                          // json array
        "accessibility TEXT, " +                       // json array
        "list_ids TEXT, " +                            // json array
        "properties TEXT, " +                          // json array
        "wheelchair TEXT, " +                          // json object

        "cos_latitude REAL, " +
        "sin_latitude REAL, " +
        "cos_longitude REAL, " +
        "sin_longitude REAL, " +

        "administrative_area_level_1 TEXT, " +         // county name
        "administrative_area_level_2 TEXT, " +         // municipality name

        "images TEXT, " +                              // json array
        "link TEXT, " +
        "sharing_url TEXT, " +
        "pdf TEXT, " +
        "pdf_text TEXT, " +
        "reports_enabled INTEGER, " +
        "media_url TEXT, " +
        "media_thumbnail_url TEXT, " +
        "audio TEXT, " +
        "audio_description TEXT, " +
        "link_text TEXT, " +
        "google_places_id TEXT, " +
        "place_data TEXT, " +                          // json object
        "tags TEXT, " +                                // json array
        "custom_line_color INTEGER, " +
        "bounds_ne_latitude REAL, " +
        "bounds_ne_longitude REAL, " +
        "bounds_sw_latitude REAL, " +
        "bounds_sw_longitude REAL, " +
        "directions TEXT, " +                           // json object
        "facts TEXT, " +                                // json array
        "x_lists_users TEXT" +                          // json array

        ");");

    // Shape rows get their own AUTOINCREMENT ids, which are never reused, and belong to a site.
    // The cascades only act because onConfigure enables foreign keys, so deleting a site or
    // changing its _id also deletes or repoints its shapes.
    db.execSQL("CREATE TABLE shape (" +
        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "site_id INTEGER REFERENCES site(_id) ON UPDATE CASCADE ON DELETE CASCADE, " +
        "json TEXT" +
        ");");

    // All six coordinate columns are NOT NULL, so an insert lacking any of them fails. Guides also
    // feed address_component_view below.
    db.execSQL(
        "CREATE TABLE guide (" + "_id INTEGER PRIMARY KEY, " +
            "slug TEXT, " +
            "name TEXT, " +
            "image_url TEXT, " +
            "background_image_url TEXT, " +
            "latitude REAL NOT NULL, " +
            "longitude REAL NOT NULL, " +
            "cos_latitude REAL NOT NULL, " +
            "sin_latitude REAL NOT NULL, " +
            "cos_longitude REAL NOT NULL, " +
            "sin_longitude REAL NOT NULL, " +
            "config TEXT, " +
            "organizations TEXT" +                      // json array of organization(metadata) ids
            ");");

    // Presents places and guides as one list, with a literal type column naming the source table.
    // Ids repeat across tables, so a row is identified by type and _id together. UNION drops only
    // rows equal in every column, and the differing type literal keeps rows from separate tables
    // apart.
    db.execSQL("CREATE VIEW address_component_view AS " +
        "SELECT _id, name, latitude, longitude, cos_latitude, sin_latitude, cos_longitude, sin_longitude, 'country' AS type FROM country " +
        "UNION " +
        "SELECT _id, name, latitude, longitude, cos_latitude, sin_latitude, cos_longitude, sin_longitude, 'administrative_area_level_1' AS type FROM county " +
        "UNION " +
        "SELECT _id, name, latitude, longitude, cos_latitude, sin_latitude, cos_longitude, sin_longitude, 'administrative_area_level_2' AS type FROM municipality " +
        "UNION " +
        "SELECT _id, name, latitude, longitude, cos_latitude, sin_latitude, cos_longitude, sin_longitude, 'guide' AS type from guide");

    // A narrower projection of site that leaves out large columns such as description, comments,
    // images and place_data. A site column added to the table appears here only if it is also
    // added to this SELECT.
    db.execSQL("CREATE VIEW search_view AS " +
        "SELECT _id, name, type, type_icon, main_image, tagline, organization_id, organization_name, wheelchair_tested, " +
        "latitude, longitude, sin_latitude, cos_latitude, sin_longitude, cos_longitude, " +
        "activities, facilities, accessibility, administrative_area_level_1, administrative_area_level_2, " +
        "guide_ids, properties, reports_enabled, tags, custom_line_color, " +
        "bounds_ne_latitude, bounds_ne_longitude, bounds_sw_latitude, bounds_sw_longitude " +
        "FROM site");

    ///////////////////////////////////////////////////////////////////////////
    // content
    ///////////////////////////////////////////////////////////////////////////

    db.execSQL("CREATE TABLE news (" +
        "_id INTEGER PRIMARY KEY, " +            // content_id
        "title TEXT, " +
        "body TEXT, " +
        "publish_at TEXT, " +
        "created_by_id TEXT, " +
        "organization_id INTEGER, " +            // metadata id
        "guide_id INTEGER, " +                   // guide id
        "link TEXT, " +
        "link_text TEXT, " +
        "occurs_at TEXT, " +
        "location TEXT, " +
        "created_at TEXT, " +
        "updated_at TEXT, " +
        "push_at TEXT, " +
        "unpublish_at TEXT, " +
        "pdf TEXT, " +
        "pdf_text TEXT, " +
        "administrative_area_level_1 TEXT, " +   // County name
        "administrative_area_level_2 TEXT, " +   // Municipality name
        "images TEXT, " +                        // json array
        "site_ids TEXT, " +                      // json array of site ids
        "sharing_url TEXT " +
        ");"
    );

    // News, event, article, tour and page share one column layout, and _id holds the content id
    // from the source. Nothing links guide_id, organization_id or site_ids to other tables, so
    // those values are not checked on insert.
    db.execSQL("CREATE TABLE event (" +
        "_id INTEGER PRIMARY KEY, " +            // content_id
        "title TEXT, " +
        "body TEXT, " +
        "publish_at TEXT, " +
        "created_by_id TEXT, " +
        "organization_id INTEGER, " +            // metadata id
        "guide_id INTEGER, " +                   // guide id
        "link TEXT, " +
        "link_text TEXT, " +
        "occurs_at TEXT, " +
        "location TEXT, " +                      // json object
        "created_at TEXT, " +
        "updated_at TEXT, " +
        "push_at TEXT, " +
        "unpublish_at TEXT, " +
        "pdf TEXT, " +
        "pdf_text TEXT, " +
        "administrative_area_level_1 TEXT, " +   // County name
        "administrative_area_level_2 TEXT, " +   // Municipality name
        "images TEXT, " +                        // json array
        "site_ids TEXT, " +                      // json array of site ids
        "sharing_url TEXT " +
        ");"
    );

    // Same layout as news and event. Only the table name tells the content types apart.
    db.execSQL("CREATE TABLE article (" +
        "_id INTEGER PRIMARY KEY, " +            // content_id
        "title TEXT, " +
        "body TEXT, " +
        "publish_at TEXT, " +
        "created_by_id TEXT, " +
        "organization_id INTEGER, " +            // metadata id
        "guide_id INTEGER, " +                   // guide id
        "link TEXT, " +
        "link_text TEXT, " +
        "occurs_at TEXT, " +
        "location TEXT, " +
        "created_at TEXT, " +
        "updated_at TEXT, " +
        "push_at TEXT, " +
        "unpublish_at TEXT, " +
        "pdf TEXT, " +
        "pdf_text TEXT, " +
        "administrative_area_level_1 TEXT, " +   // County name
        "administrative_area_level_2 TEXT, " +   // Municipality name
        "images TEXT, " +                        // json array
        "site_ids TEXT, " +                      // json array of site ids
        "sharing_url TEXT " +
        ");"
    );

    // Same content layout. Tour rows are listed in content_view along with news, event and
    // article.
    db.execSQL("CREATE TABLE tour (" +
        "_id INTEGER PRIMARY KEY, " +            // content_id
        "title TEXT, " +
        "body TEXT, " +
        "publish_at TEXT, " +
        "created_by_id TEXT, " +
        "organization_id INTEGER, " +            // metadata id
        "guide_id INTEGER, " +                   // guide id
        "link TEXT, " +
        "link_text TEXT, " +
        "occurs_at TEXT, " +
        "location TEXT, " +
        "created_at TEXT, " +
        "updated_at TEXT, " +
        "push_at TEXT, " +
        "unpublish_at TEXT, " +
        "pdf TEXT, " +
        "pdf_text TEXT, " +
        "administrative_area_level_1 TEXT, " +   // County name
        "administrative_area_level_2 TEXT, " +   // Municipality name
        "images TEXT, " +                        // json array
        "site_ids TEXT, " +                      // json array of site ids
        "sharing_url TEXT " +
        ");"
    );

    // Same content layout, but page is not one of the tables selected by content_view.
    db.execSQL("CREATE TABLE page (" +
        "_id INTEGER PRIMARY KEY, " +            // content_id
        "title TEXT, " +
        "body TEXT, " +
        "publish_at TEXT, " +
        "created_by_id TEXT, " +
        "organization_id INTEGER, " +            // metadata id
        "guide_id INTEGER, " +                   // guide id
        "link TEXT, " +
        "link_text TEXT, " +
        "occurs_at TEXT, " +
        "location TEXT, " +
        "created_at TEXT, " +
        "updated_at TEXT, " +
        "push_at TEXT, " +
        "unpublish_at TEXT, " +
        "pdf TEXT, " +
        "pdf_text TEXT, " +
        "administrative_area_level_1 TEXT, " +   // County name
        "administrative_area_level_2 TEXT, " +   // Municipality name
        "images TEXT, " +                        // json array
        "site_ids TEXT, " +                      // json array of site ids
        "sharing_url TEXT " +
        ");"
    );

    // Exposes only _id and updated_at across four content tables. Because UNION drops duplicates,
    // the same id with the same timestamp in two tables yields a single row here.
    db.execSQL("CREATE VIEW content_view AS " +
        "SELECT _id, updated_at FROM news " +
        "UNION " +
        "SELECT _id, updated_at FROM event " +
        "UNION " +
        "SELECT _id, updated_at FROM article " +
        "UNION " +
        "SELECT _id, updated_at FROM tour");

    // Coordinates and their cos and sin values are NOT NULL, as in guide and trip. Listing rows
    // depend on this table through their list_id cascade.
    db.execSQL("CREATE TABLE list (" +
        "_id INTEGER PRIMARY KEY, " +
        "name TEXT, " +
        "description TEXT, " +
        "cover_imgix_url TEXT, " +
        "created_at TEXT, " +
        "updated_at TEXT, " +
        "latitude REAL NOT NULL, " +
        "longitude REAL NOT NULL, " +
        "hidden INTEGER, " +
        "user TEXT, " +
        "user_id INTEGER, " +
        "cos_latitude REAL NOT NULL, " +
        "sin_latitude REAL NOT NULL, " +
        "cos_longitude REAL NOT NULL, " +
        "sin_longitude REAL NOT NULL, " +
        "x_list INTEGER, " +
        "guide_id INTEGER" +
        ");");

    // Removed or renumbered with their parent list through the cascade. site_id has no foreign
    // key, so a listing can outlive the site it names.
    db.execSQL("CREATE TABLE listing (" +
        "_id INTEGER PRIMARY KEY, " +
        "list_id INTEGER REFERENCES list(_id) ON UPDATE CASCADE ON DELETE CASCADE, " +
        "description TEXT, " +
        "position INTEGER, " +
        "site_id INTEGER" +
        ");");

    // Mirrors list but adds facts and display_in_guide. Trip items hang off it through the cascade
    // on trip_item.
    db.execSQL("CREATE TABLE trip (" +
        "_id INTEGER PRIMARY KEY, " +
        "name TEXT, " +
        "description TEXT, " +
        "cover_imgix_url TEXT, " +
        "created_at TEXT, " +
        "updated_at TEXT, " +
        "latitude REAL NOT NULL, " +
        "longitude REAL NOT NULL, " +
        "hidden INTEGER, " +
        "facts TEXT, " +
        "display_in_guide INTEGER, " +
        "user_id INTEGER, " +
        "guide_id INTEGER, " +
        "cos_latitude REAL NOT NULL, " +
        "sin_latitude REAL NOT NULL, " +
        "cos_longitude REAL NOT NULL, " +
        "sin_longitude REAL NOT NULL, " +
        "x_list INTEGER" +
        ");");

    // Tied to trip exactly as listing is tied to list. Position gives the item's order within its
    // trip.
    db.execSQL("CREATE TABLE trip_item (" +
        "_id INTEGER PRIMARY KEY, " +
        "trip_id INTEGER REFERENCES trip(_id) ON UPDATE CASCADE ON DELETE CASCADE, " +
        "description TEXT, " +
        "position INTEGER, " +
        "site_id INTEGER" +
        ");");

    db.execSQL("CREATE TABLE user (" +
        "_id INTEGER PRIMARY KEY, " +
        "name TEXT, " +
        "user_image_url TEXT " +
        ");");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.d(TAG, "onUpgrade " + db.toString() + " oldVersion " + oldVersion + " newVersion " + newVersion);


    // Child tables go before their parents. With foreign keys on, DROP TABLE first deletes every
    // row, and deleting county or country rows still referenced by municipality or county rows
    // would fail because those references have no ON DELETE action.
    db.execSQL("DROP TABLE IF EXISTS trip_item");
    db.execSQL("DROP TABLE IF EXISTS trip");
    // Dropping list before listing still works, because the implicit delete cascades to listing
    // rows first.
    db.execSQL("DROP TABLE IF EXISTS list");
    db.execSQL("DROP TABLE IF EXISTS listing");

    db.execSQL("DROP VIEW IF EXISTS address_component_view");
    db.execSQL("DROP VIEW IF EXISTS content_view");

    db.execSQL("DROP TABLE IF EXISTS municipality");
    db.execSQL("DROP TABLE IF EXISTS county");
    db.execSQL("DROP TABLE IF EXISTS country");

    db.execSQL("DROP VIEW IF EXISTS search_view");
    db.execSQL("DROP TABLE IF EXISTS shape");
    db.execSQL("DROP TABLE IF EXISTS site");
    db.execSQL("DROP TABLE IF EXISTS guide");

    db.execSQL("DROP TABLE IF EXISTS news");
    db.execSQL("DROP TABLE IF EXISTS event");
    db.execSQL("DROP TABLE IF EXISTS article");
    db.execSQL("DROP TABLE IF EXISTS tour");
    db.execSQL("DROP TABLE IF EXISTS page");

    db.execSQL("DROP TABLE IF EXISTS user");

    // Recreates every table and view and reseeds the place tables from the asset script.
    onCreate(db);
  }

  @Override
  public void onConfigure(SQLiteDatabase db) {
    Log.d(TAG, "onConfigure");
    if (Build.VERSION.SDK_INT >= 16) {
      db.setForeignKeyConstraintsEnabled(true);
    } else {
      db.execSQL("PRAGMA foreign_keys = ON;");
    }
    // Write-ahead logging lets readers keep working while a write is in progress, rather than
    // blocking on it.
    db.enableWriteAheadLogging();
  }

  private void populateDbFromScript(SQLiteDatabase db) {
    // Reads the asset one line at a time and executes each line on its own, because execSQL runs a
    // single statement. The script must therefore hold exactly one complete statement per line,
    // and a statement that fails throws out of onCreate.
    try {
      InputStream file = context.getAssets().open("db_v2.script");
      BufferedReader in = new BufferedReader(new InputStreamReader(file));

      String line;
      while ((line = in.readLine()) != null) {
        db.execSQL(line);
      }
    } catch (IOException e) {
      // Only a failure to open or read the asset is caught, and it is just printed. onCreate then
      // carries on with empty country, county and municipality tables, and the version is still
      // recorded as current.
      e.printStackTrace();
    }
  }
}
