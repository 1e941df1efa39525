/*
 * Copies the fields of the app's downloaded models (sites, content items, guides, shapes, lists,
 * listings, trips, trip items and users) into the parameters of a prepared SQLiteStatement, with
 * one overloaded static bind per model. Each overload gets every parameter index from a matching
 * Bindings object, so column order lives there and not here. Values are reshaped for storage:
 * absent strings mostly become "", booleans become 1/0, and lists and nested objects become
 * flattened or serialized strings. Sites, guides, lists and trips also store sine and cosine of
 * their coordinates so distance can be worked out from stored columns. These methods only bind,
 * and running the statement is left to the caller.
 */
package se.teldelio.android.data.local;

import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import se.teldelio.android.retrofit.model.Article;
import se.teldelio.android.retrofit.model.BaseContent;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.Event;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.News;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;
import se.teldelio.android.retrofit.model.NkTrip;
import se.teldelio.android.retrofit.model.NkTripItem;
import se.teldelio.android.retrofit.model.Page;
import se.teldelio.android.retrofit.model.Pdf;
import se.teldelio.android.retrofit.model.Tour;
import se.teldelio.android.util.FlattenerUtils;
import se.teldelio.android.util.SerializerUtils;

/**
 * Holds no fields or state, so the same overloads can be reused for any number of statements and
 * rows, and they work with no set call order.
 */
public class SQLiteStatementBindHelper {
    /**
     * Binds one site row. The updated_at parameter is bound only when siteUpdated is false; when
     * it is true this call leaves that parameter as it was. Most optional text goes through a
     * has-check or null-check and falls back to "", so those columns get a string rather than
     * NULL.
     */
    public static void bind(ExtendedSite site,
                            Bindings.SiteBindings bindings,
                            SQLiteStatement statement,
                            boolean siteUpdated) {

        statement.bindLong(bindings.COLUMN_ID(), site.getId());
        statement.bindString(bindings.COLUMN_SLUG(), site.getSlug());
        statement.bindLong(bindings.COLUMN_ORGANIZATION_ID(), site.getOrganizationId());
        statement.bindString(bindings.COLUMN_ORGANIZATION_NAME(),
                site.getOrganizationName());
        statement.bindString(bindings.COLUMN_GUIDE_IDS(),
                FlattenerUtils.flatInteger(site.getGuideIds()));
        statement.bindString(bindings.COLUMN_LIST_IDS(),
                FlattenerUtils.flatInteger(site.getListIds()));
        statement.bindString(bindings.COLUMN_PROPERTIES(),
                SerializerUtils.serializeProperties(site.getProperties()));
        statement.bindString(bindings.COLUMN_MAIN_IMAGE(),
                SerializerUtils.serializeImage(site.getMainImage()));
        // hasName() decides here rather than a null check, so whatever hasName treats as missing
        // is stored as "".
        statement.bindString(bindings.COLUMN_NAME(), site.hasName() ?
                site.getName() : "");
        if(site.getDescription() != null) {
            statement.bindString(bindings.COLUMN_DESCRIPTION(), site.getDescription());
        } else {
            statement.bindString(bindings.COLUMN_DESCRIPTION(), "");
        }
        // getType() is dereferenced with no check, so every site passed in must carry a type.
        statement.bindString(bindings.COLUMN_TYPE(), site.getType().getName());
        if(site.getMainCategory() != null) {
            statement.bindString(bindings.COLUMN_MAIN_CATEGORY(),
                    SerializerUtils.serializeCategory(site.getMainCategory()));
        } else {
            statement.bindString(bindings.COLUMN_MAIN_CATEGORY(), "");
        }

        /*
            Prefer the main category name as icon, fall back to the type icon
         */
        statement.bindString(bindings.COLUMN_TYPE_ICON(),
                site.getMainCategory() != null ? site.getMainCategory().getName() :
                site.getTypeIcon());

        if(site.getTagline() != null) {
            /*
                Strip markdown asterisks from taglines that open with them
                but do not close with them.
             */
            String tagline = site.getTagline();

            // replaceAll drops every marker in the string, not only the leading one. For example,
            // "**Tip** of the day" opens with "**" but ends in "y", so it becomes "Tip of the
            // day". "**Bold**" is left as is because it also ends with "**". The single-star
            // branch runs only when the double-star test fails, so "*note" becomes "note".
            if(tagline.startsWith("**") && !tagline.endsWith("**")) {
                tagline = tagline.replaceAll("\\*\\*", "");
            } else if(tagline.startsWith("*") && !tagline.endsWith("*")) {
                tagline = tagline.replaceAll("\\*", "");
            }

            statement.bindString(bindings.COLUMN_TAGLINE(), tagline);
        } else {
            statement.bindString(bindings.COLUMN_TAGLINE(), "");
        }

        // When siteUpdated is true this parameter is skipped, so the statement's stored value for
        // that slot is whatever the caller left there.
        if (!siteUpdated) {
            statement.bindString(bindings.COLUMN_UPDATED_AT(), site.getUpdatedAt());
        }

        statement.bindDouble(bindings.COLUMN_LATITUDE(), site.getLatitude());
        statement.bindDouble(bindings.COLUMN_LONGITUDE(), site.getLongitude());
        statement.bindString(bindings.COLUMN_NEIGHBOUR_IDS(),
                FlattenerUtils.flatInteger(site.getNeighbourIds()));
        // SQLite has no boolean type, so flags are stored as 1 for true and 0 for false. The later
        // flag columns use the same rule.
        statement.bindLong(bindings.COLUMN_WHEELCHAIR_TESTED(), site.isWheelchairTested() ? 1 : 0);
        statement.bindString(bindings.COLUMN_ACTIVITIES(),
                FlattenerUtils.flatString(site.getActivitiesRaw()));
        statement.bindString(bindings.COLUMN_FACILITIES(),
                FlattenerUtils.flatString(site.getFacilitiesRaw()));
        statement.bindString(bindings.COLUMN_ACCESSIBILITY(),
                FlattenerUtils.flatString(site.getAccessibilityRaw()));

        // Used to calculate distance
        statement.bindDouble(bindings.COLUMN_COS_LATITUDE(),
                Math.cos(Math.toRadians(site.getLatitude())));
        // Math.sin and Math.cos take radians, so each angle goes through toRadians first. For
        // example, latitude 60 gives cos 0.5 and sin about 0.866. These four products let a query
        // combine them with the user's own sin and cos values without trigonometry in SQL.
        statement.bindDouble(bindings.COLUMN_SIN_LATITUDE(),
                Math.sin(Math.toRadians(site.getLatitude())));
        statement.bindDouble(bindings.COLUMN_COS_LONGITUDE(),
                Math.cos(Math.toRadians(site.getLongitude())));
        statement.bindDouble(bindings.COLUMN_SIN_LONGITUDE(),
                Math.sin(Math.toRadians(site.getLongitude())));

        // Absent administrative area names are stored as "" so the column always holds text.
        statement.bindString(bindings.COLUMN_ADMINISTRATIVE_AREA_LEVEL_1(),
                site.getAdministrativeAreaLevel1() != null ? site.getAdministrativeAreaLevel1() : "");
        statement.bindString(bindings.COLUMN_ADMINISTRATIVE_AREA_LEVEL_2(),
                site.getAdministrativeAreaLevel2() != null ? site.getAdministrativeAreaLevel2() : "");

        statement.bindLong(bindings.COLUMN_REPORTS_ENABLED(),
                site.isReportsEnabled() ? 1 : 0);

        statement.bindLong(bindings.COLUMN_WISHES_COUNT(),
                site.getWishesCount());
        statement.bindString(bindings.COLUMN_WISHES_USERS(),
                FlattenerUtils.flatInteger(site.getWishesUserIds()));
        statement.bindLong(bindings.COLUMN_VISITS_COUNT(),
                site.getVisitsCount());
        statement.bindString(bindings.COLUMN_VISITS_USERS(),
                FlattenerUtils.flatInteger(site.getVisitsUserIds()));
        statement.bindLong(bindings.COLUMN_COMMENTS_COUNT(),
                site.getCommentsCount());

        statement.bindString(bindings.COLUMN_COMMENTS(),
                SerializerUtils.serializeComments(site.getComments()));

        statement.bindString(bindings.COLUMN_WHEELCHAIR(),
                SerializerUtils.serializeWheelchair(site.getWheelchair()));

        statement.bindString(bindings.COLUMN_IMAGES(),
                SerializerUtils.serializeImages(site.getImages()));

        statement.bindString(bindings.COLUMN_LINK(),
                site.hasLink() ? site.getLink() : "");

        statement.bindString(bindings.COLUMN_SHARING_URL(),
                site.hasSharingUrl() ? site.getSharingUrl() : "");

        // The PDF is chosen once and reused, so the URL and text columns always come from the same
        // locale entry, or are both "" when none matches.
        final Pdf localizedPdf = getLocalizedPdf(site);
        statement.bindString(bindings.COLUMN_PDF(),
                localizedPdf != null ? localizedPdf.getUrl() : "");

        statement.bindString(bindings.COLUMN_PDF_TEXT(),
                localizedPdf != null ? localizedPdf.getText() : "");

        statement.bindString(bindings.COLUMN_MEDIA_URL(),
                site.hasMediaUrl() ? site.getMediaUrl() : "");

        statement.bindString(bindings.COLUMN_MEDIA_THUMBNAIL_URL(),
                site.hasMediaThumbnailUrl() ? site.getMediaThumbnailUrl() : "");

        statement.bindString(bindings.COLUMN_AUDIO(),
                site.hasAudio() ? site.getAudio() : "");

        statement.bindString(bindings.COLUMN_AUDIO_DESCRIPTION(),
                site.hasAudioDescription() ? site.getAudioDescription() : "");

        statement.bindString(bindings.COLUMN_LINK_TEXT(),
                site.hasLinkText() ? site.getLinkText() : "");

        statement.bindString(bindings.COLUMN_GOOGLE_PLACES_ID(),
                site.hasGooglePlacesId() ? site.getGooglePlacesId() : "");

        statement.bindString(bindings.COLUMN_PLACE_DATA(),
                SerializerUtils.serializePlaceData(site.getPlaceData()));

        statement.bindString(bindings.COLUMN_TAGS(),
                FlattenerUtils.flatString(site.getTagsRaw()));

        // Stores -1 when the site has no custom colour, and otherwise the ARGB int from
        // Color.parseColor.
        statement.bindLong(bindings.COLUMN_CUSTOM_LINE_COLOR(),
                parseCustomLineColor(site));

        // When no line or outline vertices exist, both corners are (-1, -1), and the four bound
        // columns hold that placeholder.
        final LatLngBounds bounds = parseBounds(site);
        statement.bindDouble(bindings.COLUMN_BOUNDS_NE_LATITUDE(), bounds.northeast.latitude);
        statement.bindDouble(bindings.COLUMN_BOUNDS_NE_LONGITUDE(), bounds.northeast.longitude);
        statement.bindDouble(bindings.COLUMN_BOUNDS_SW_LATITUDE(), bounds.southwest.latitude);
        statement.bindDouble(bindings.COLUMN_BOUNDS_SW_LONGITUDE(), bounds.southwest.longitude);

        statement.bindString(bindings.COLUMN_DIRECTIONS(),
                site.hasDirections() ? site.getDirections() : "");

        statement.bindString(bindings.COLUMN_FACTS(),
                site.hasFacts() ? site.getFacts() : "");

        statement.bindString(bindings.COLUMN_X_LISTS_USERS(),
                FlattenerUtils.flatInteger(site.getXListsUserIds()));
    }

    /**
     * Picks the site's PDF by locale, comparing case-insensitively in this order: the app
     * language, then "en", "sv", "de" and "pl". Each pass returns the first match in list order.
     * It returns null for a null or empty list, or when no locale matches. For example, with app
     * language "fr" and PDFs [de, en], the "en" entry wins. getLocale() is dereferenced, so each
     * PDF must have a locale.
     */
    private static Pdf getLocalizedPdf(final ExtendedSite site) {
        if(site.getPdfs() == null || site.getPdfs().isEmpty()) {
            return null;
        }

        // The language is read only after the empty check, so sites without PDFs never query
        // Config.
        final String appLanguage = Config.getInstance().getLanguage();

        for(Pdf pdf : site.getPdfs()) {
            if(pdf.getLocale().equalsIgnoreCase(appLanguage)) {
                return pdf;
            }
        }

        for(Pdf pdf : site.getPdfs()) {
            if(pdf.getLocale().equalsIgnoreCase("en")) {
                return pdf;
            }
        }

        for(Pdf pdf : site.getPdfs()) {
            if(pdf.getLocale().equalsIgnoreCase("sv")) {
                return pdf;
            }
        }

        for(Pdf pdf : site.getPdfs()) {
            if(pdf.getLocale().equalsIgnoreCase("de")) {
                return pdf;
            }
        }

        for(Pdf pdf : site.getPdfs()) {
            if(pdf.getLocale().equalsIgnoreCase("pl")) {
                return pdf;
            }
        }

        return null;
    }

    /**
     * Returns -1 when properties are null or the custom colour string is empty. Otherwise it
     * returns Color.parseColor's int, and parseColor throws IllegalArgumentException for strings
     * it cannot read. getCustomColor() is dereferenced, so it must not return null when properties
     * exist.
     */
    private static int parseCustomLineColor(final ExtendedSite site) {
        final BaseSite.Properties properties = site.getProperties();

        if(properties == null) {
            return -1; // no custom color
        }

        if(properties.getCustomColor().isEmpty()) {
            return -1; // no custom color
        }

        return Color.parseColor(properties.getCustomColor());
    }

    /**
     * Builds the bounding box of all Line and Outline shape vertices. Other shape types are
     * skipped. A null shape list returns the (-1, -1) placeholder at once. A list with nothing
     * usable leaves the builder empty, so build() throws and the placeholder is returned instead.
     */
    private static LatLngBounds parseBounds(final ExtendedSite site) {
        if(site.getShapes() == null) {
            return new LatLngBounds(new LatLng(-1, -1), new LatLng(-1, -1));
        }

        final LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();

        for (ExtendedSite.Shape shape : site.getShapes()) {
            if (shape.getType() != ExtendedSite.Shape.Type.Line &&
                    shape.getType() != ExtendedSite.Shape.Type.Outline) {
                // only lines and outlines contribute to bounds
                continue;
            }

            double[][] vertices = shape.getVertices();

            for (int v = 0; v < vertices.length; v++) {
                // Each vertex is stored as [longitude, latitude], so index 1 is the latitude given
                // first to LatLng. For example, vertices {18.0, 59.3} and {18.1, 59.4} give
                // southwest (59.3, 18.0) and northeast (59.4, 18.1).
                boundsBuilder.include(new LatLng(vertices[v][1], vertices[v][0]));
            }
        }

        // Placeholder kept when build() fails below.
        LatLngBounds bounds = new LatLngBounds(new LatLng(-1, -1), new LatLng(-1, -1));

        try {
            // LatLngBounds.Builder.build throws IllegalStateException when no point was included,
            // which is the case the catch absorbs.
            bounds = boundsBuilder.build();
        } catch (IllegalStateException ex) {
            // sites without bounds (pins)
        }

        return bounds;
    }

    /**
     * News, events, articles, tours and pages share one column layout. Each of these overloads
     * only forwards to bindBaseContent with its own bindings object, so a new shared column is
     * added in one place.
     */
    public static void bind(News news,
                            Bindings.NewsBindings bindings,
                            SQLiteStatement statement) {
        bindBaseContent(news, bindings, statement);
    }

    public static void bind(Event event,
                            Bindings.EventBindings bindings,
                            SQLiteStatement statement) {
        bindBaseContent(event, bindings, statement);
    }

    public static void bind(Article article,
                            Bindings.ArticleBindings bindings,
                            SQLiteStatement statement) {
        bindBaseContent(article, bindings, statement);
    }

    public static void bind(Tour tour,
                            Bindings.TourBindings bindings,
                            SQLiteStatement statement) {
        bindBaseContent(tour, bindings, statement);
    }

    public static void bind(Page page,
                            Bindings.PageBindings bindings,
                            SQLiteStatement statement) {
        bindBaseContent(page, bindings, statement);
    }

    /**
     * Binds the columns shared by all content items. Missing publish and unpublish dates are
     * replaced by the fixed dates "1970-01-01" and "2037-01-01" rather than "". Most other text
     * fields go straight to bindString, which rejects null, so the model must supply non-null
     * strings for them.
     */
    private static void bindBaseContent(BaseContent baseContent,
                                        Bindings.BaseContentBindings bindings,
                                        SQLiteStatement statement) {

        statement.bindLong(bindings.COLUMN_ID(), baseContent.getId());
        statement.bindString(bindings.COLUMN_TITLE(), baseContent.getTitle());
        statement.bindString(bindings.COLUMN_BODY(), baseContent.getBody());

        statement.bindString(bindings.COLUMN_PUBLISH_AT(), baseContent.hasPublishAt() ?
                baseContent.getPublishAt() : "1970-01-01");

        statement.bindLong(bindings.COLUMN_CREATED_BY_ID(), baseContent.getCreatedById());
        statement.bindLong(bindings.COLUMN_ORGANIZATION_ID(), baseContent.getOrganizationId());
        statement.bindLong(bindings.COLUMN_GUIDE_ID(), baseContent.getGuideId());
        statement.bindString(bindings.COLUMN_LINK(), baseContent.getLink());
        statement.bindString(bindings.COLUMN_LINK_TEXT(), baseContent.getLinkText());
        statement.bindString(bindings.COLUMN_OCCURS_AT(), baseContent.getOccursAt());
        statement.bindString(bindings.COLUMN_LOCATION(), baseContent.getLocation());
        statement.bindString(bindings.COLUMN_CREATED_AT(), baseContent.getCreatedAt());
        statement.bindString(bindings.COLUMN_UPDATED_AT(), baseContent.getUpdatedAt());
        statement.bindString(bindings.COLUMN_PUSH_AT(), baseContent.getPushAt());

        statement.bindString(bindings.COLUMN_UNPUBLISH_AT(), baseContent.hasUnpublishAt() ?
                baseContent.getUnpublishAt() : "2037-01-01");

        statement.bindString(bindings.COLUMN_PDF(), baseContent.getPdf());
        statement.bindString(bindings.COLUMN_PDF_TEXT(), baseContent.getPdfText());

        statement.bindString(bindings.COLUMN_ADMINISTRATIVE_AREA_LEVEL_1(),
                baseContent.getAdministrativeAreaLevel1());
        statement.bindString(bindings.COLUMN_ADMINISTRATIVE_AREA_LEVEL_2(),
                baseContent.getAdministrativeAreaLevel2());

        statement.bindString(bindings.COLUMN_IMAGES(),
                SerializerUtils.serializeImages(baseContent.getImages()));

        statement.bindString(bindings.COLUMN_SITE_IDS(),
                FlattenerUtils.flatInteger(baseContent.getSiteIds()));

        statement.bindString(bindings.COLUMN_SHARING_URL(),
                baseContent.getSharingUrl());
    }

    /**
     * Binds one guide row. A null name, image URL or background image URL is stored as "". The
     * config and organizations are serialized into single text columns.
     */
    public static void bind(Guide guide,
                            Bindings.GuideBindings bindings,
                            SQLiteStatement statement) {
        statement.bindLong(bindings.COLUMN_ID(), guide.getId());
        statement.bindString(bindings.COLUMN_SLUG(), guide.getSlug());
        if(guide.getName() != null) {
            statement.bindString(bindings.COLUMN_NAME(), guide.getName());
        } else {
            statement.bindString(bindings.COLUMN_NAME(), "");
        }

        if(guide.getImageUrl() != null) {
            statement.bindString(bindings.COLUMN_IMAGE_URL(), guide.getImageUrl());
        } else {
            statement.bindString(bindings.COLUMN_IMAGE_URL(), "");
        }

        if(guide.getBackgroundImageUrl() != null) {
            statement.bindString(bindings.COLUMN_BACKGROUND_IMAGE_URL(),
                    guide.getBackgroundImageUrl());
        } else {
            statement.bindString(bindings.COLUMN_BACKGROUND_IMAGE_URL(), "");
        }

        statement.bindDouble(bindings.COLUMN_LATITUDE(), guide.getLatitude());
        statement.bindDouble(bindings.COLUMN_LONGITUDE(), guide.getLongitude());

        // Used to calculate distance
        statement.bindDouble(bindings.COLUMN_COS_LATITUDE(),
                Math.cos(Math.toRadians(guide.getLatitude())));
        statement.bindDouble(bindings.COLUMN_SIN_LATITUDE(),
                Math.sin(Math.toRadians(guide.getLatitude())));
        statement.bindDouble(bindings.COLUMN_COS_LONGITUDE(),
                Math.cos(Math.toRadians(guide.getLongitude())));
        statement.bindDouble(bindings.COLUMN_SIN_LONGITUDE(),
                Math.sin(Math.toRadians(guide.getLongitude())));

        statement.bindString(bindings.COLUMN_CONFIG(),
                SerializerUtils.serializeConfig(guide.getConfig()));

        statement.bindString(bindings.COLUMN_ORGANIZATIONS(),
                SerializerUtils.serializeOrganizations(guide.getOrganizations()));
    }

    /**
     * Stores all of a site's shapes as one serialized row keyed by the siteId the caller passes,
     * not as one row per shape.
     */
    public static void bind(List<ExtendedSite.Shape> shapes,
                            int siteId,
                            Bindings.ShapeBindings bindings,
                            SQLiteStatement statement) {
        statement.bindLong(bindings.COLUMN_SITE_ID(), siteId);
        statement.bindString(bindings.COLUMN_JSON(), SerializerUtils.serializeShapes(shapes));
    }

    /**
     * Binds one list row. The owning user is stored both serialized and as a separate user id
     * column. Description and cover URL fall back to "", while name and timestamps are bound
     * unchecked.
     */
    public static void bind(NkList list,
                            Bindings.ListBindings bindings,
                            SQLiteStatement statement) {
        statement.bindLong(bindings.COLUMN_ID(), list.getId());
        statement.bindString(bindings.COLUMN_NAME(), list.getName());
        if(list.getDescription() != null) {
            statement.bindString(bindings.COLUMN_DESCRIPTION(), list.getDescription());
        } else {
            statement.bindString(bindings.COLUMN_DESCRIPTION(), "");
        }
        if(list.getCoverImgixUrl() != null) {
            statement.bindString(bindings.COLUMN_COVER_IMGIX_URL(), list.getCoverImgixUrl());
        } else {
            statement.bindString(bindings.COLUMN_COVER_IMGIX_URL(), "");
        }
        statement.bindString(bindings.COLUMN_CREATED_AT(), list.getCreatedAt());
        statement.bindString(bindings.COLUMN_UPDATED_AT(), list.getUpdatedAt());
        statement.bindDouble(bindings.COLUMN_LATITUDE(), list.getLatitude());
        statement.bindDouble(bindings.COLUMN_LONGITUDE(), list.getLongitude());
        statement.bindLong(bindings.COLUMN_HIDDEN(), list.isHidden() ? 1L : 0L);
        statement.bindString(bindings.COLUMN_USER(),
                SerializerUtils.serializeUser(list.getUser()));

        // When the list has no user, the user id column holds -1, while the serialized user column
        // holds whatever serializeUser returns for null.
        ExtendedSite.User user = list.getUser();

        statement.bindLong(bindings.COLUMN_USER_ID(),
                user != null ? user.getId() : -1);

        // Used to calculate distance
        statement.bindDouble(bindings.COLUMN_COS_LATITUDE(),
                Math.cos(Math.toRadians(list.getLatitude())));
        statement.bindDouble(bindings.COLUMN_SIN_LATITUDE(),
                Math.sin(Math.toRadians(list.getLatitude())));
        statement.bindDouble(bindings.COLUMN_COS_LONGITUDE(),
                Math.cos(Math.toRadians(list.getLongitude())));
        statement.bindDouble(bindings.COLUMN_SIN_LONGITUDE(),
                Math.sin(Math.toRadians(list.getLongitude())));

        // Stored as 1 or 0, like the hidden flag above.
        statement.bindLong(bindings.COLUMN_X_LIST(), list.isXList() ? 1 : 0);

        statement.bindLong(bindings.COLUMN_GUIDE_ID(),
                list.getGuideId());
    }

    /**
     * Binds one list entry. The parent list id comes from the caller, not from the listing, so the
     * caller decides which list the row belongs to.
     */
    public static void bind(NkListing listing,
                            int listId,
                            Bindings.ListingBindings bindings,
                            SQLiteStatement statement) {
        statement.bindLong(bindings.COLUMN_ID(), listing.getId());
        statement.bindLong(bindings.COLUMN_LIST_ID(), listId);
        if(listing.getDescription() != null) {
            statement.bindString(bindings.COLUMN_DESCRIPTION(), listing.getDescription());
        } else {
            statement.bindString(bindings.COLUMN_DESCRIPTION(), "");
        }
        statement.bindLong(bindings.COLUMN_POSITION(), listing.getPosition());
        statement.bindLong(bindings.COLUMN_SITE_ID(), listing.getSiteId());
    }

    /**
     * Binds one trip row. The user id and guide id are taken from the nested user and guide
     * objects, and each falls back to -1 when that object is null. Description, cover URL and
     * facts fall back to "".
     */
    public static void bind(NkTrip trip,
                            Bindings.TripBindings bindings,
                            SQLiteStatement statement) {

        statement.bindLong(bindings.COLUMN_ID(), trip.getId());
        statement.bindString(bindings.COLUMN_NAME(), trip.getName());

        if(trip.getDescription() != null) {
            statement.bindString(bindings.COLUMN_DESCRIPTION(), trip.getDescription());
        } else {
            statement.bindString(bindings.COLUMN_DESCRIPTION(), "");
        }
        if(trip.getCoverImgixUrl() != null) {
            statement.bindString(bindings.COLUMN_COVER_IMGIX_URL(), trip.getCoverImgixUrl());
        } else {
            statement.bindString(bindings.COLUMN_COVER_IMGIX_URL(), "");
        }
        statement.bindString(bindings.COLUMN_CREATED_AT(), trip.getCreatedAt());
        statement.bindString(bindings.COLUMN_UPDATED_AT(), trip.getUpdatedAt());
        statement.bindDouble(bindings.COLUMN_LATITUDE(), trip.getLatitude());
        statement.bindDouble(bindings.COLUMN_LONGITUDE(), trip.getLongitude());
        statement.bindLong(bindings.COLUMN_HIDDEN(), trip.isHidden() ? 1L : 0L);

        if(trip.getFacts() != null) {
            statement.bindString(bindings.COLUMN_FACTS(), trip.getFacts());
        } else {
            statement.bindString(bindings.COLUMN_FACTS(), "");
        }

        statement.bindLong(bindings.COLUMN_DISPLAY_IN_GUIDE(), trip.isDisplayInGuide() ? 1L : 0L);

        ExtendedSite.User user = trip.getUser();

        statement.bindLong(bindings.COLUMN_USER_ID(),
                user != null ? user.getId() : -1);

        // The guide id comes from the nested guide object here, unlike lists, which carry their
        // guide id directly.
        if(trip.getGuide() != null) {
            statement.bindLong(bindings.COLUMN_GUIDE_ID(), trip.getGuide().getId());
        } else {
            statement.bindLong(bindings.COLUMN_GUIDE_ID(), -1);
        }

        // Used to calculate distance
        statement.bindDouble(bindings.COLUMN_COS_LATITUDE(),
                Math.cos(Math.toRadians(trip.getLatitude())));
        statement.bindDouble(bindings.COLUMN_SIN_LATITUDE(),
                Math.sin(Math.toRadians(trip.getLatitude())));
        statement.bindDouble(bindings.COLUMN_COS_LONGITUDE(),
                Math.cos(Math.toRadians(trip.getLongitude())));
        statement.bindDouble(bindings.COLUMN_SIN_LONGITUDE(),
                Math.sin(Math.toRadians(trip.getLongitude())));

        statement.bindLong(bindings.COLUMN_X_LIST(), trip.isXList() ? 1 : 0);
    }

    /**
     * Binds one trip entry. The trip id is supplied by the caller, which links the row to its
     * parent trip, and a null description is stored as "".
     */
    public static void bind(NkTripItem tripItem,
                            int tripId,
                            Bindings.TripItemBindings bindings,
                            SQLiteStatement statement) {
        statement.bindLong(bindings.COLUMN_ID(), tripItem.getId());
        statement.bindLong(bindings.COLUMN_TRIP_ID(), tripId);
        if(tripItem.getDescription() != null) {
            statement.bindString(bindings.COLUMN_DESCRIPTION(), tripItem.getDescription());
        } else {
            statement.bindString(bindings.COLUMN_DESCRIPTION(), "");
        }
        statement.bindLong(bindings.COLUMN_POSITION(), tripItem.getPosition());
        statement.bindLong(bindings.COLUMN_SITE_ID(), tripItem.getSiteId());
    }

    /**
     * Binds one user row. A null name or image URL is stored as "", so both columns always hold
     * text.
     */
    public static void bind(ExtendedSite.User user,
                            Bindings.UserBindings bindings,
                            SQLiteStatement statement) {
        statement.bindLong(bindings.COLUMN_ID(), user.getId());
        if(user.getName() != null) {
            statement.bindString(bindings.COLUMN_NAME(), user.getName());
        } else {
            statement.bindString(bindings.COLUMN_NAME(), "");
        }
        if(user.getUserImageUrl() != null) {
            statement.bindString(bindings.COLUMN_USER_IMAGE_URL(), user.getUserImageUrl());
        } else {
            statement.bindString(bindings.COLUMN_USER_IMAGE_URL(), "");
        }
    }

}
