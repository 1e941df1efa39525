/*
 * Converts the app's model objects, and lists of them, to and from JSON strings through one shared
 * Moshi instance that also carries OpeningHourAdapter. Single-object methods reuse adapters built
 * once at class load. List methods ask Moshi for an adapter of a parameterized List type on each
 * call. Deserializers never throw IOException: they log it and fall back to a default, which is an
 * empty list for list types, a NullImage for images and null elsewhere. Serializers write their
 * JSON to the debug log only when OUTPUT_LOG is true.
 */
package se.teldelio.android.util;

import android.util.Log;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.GeofenceRequest;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.Organization;
import se.teldelio.android.retrofit.model.ReportRequest;
import se.teldelio.android.retrofit.moshi.OpeningHourAdapter;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public class SerializerUtils {

    private static final String TAG = SerializerUtils.class.getSimpleName();
    /**
     * Debug switch read by the serializers that log. Deserializer failures are logged whatever its
     * value.
     */
    private static boolean OUTPUT_LOG = false;

    /**
     * Shared by every adapter in this class; OpeningHourAdapter is registered here so the types it
     * handles convert the same way in all methods. It must stay declared above the adapter fields,
     * because static fields initialize in textual order and those fields call moshi.adapter at
     * class load.
     */
    private static Moshi moshi = new Moshi.Builder()
            .add(new OpeningHourAdapter())
            .build();

    /**
     * Runtime List<T> types for the list methods, needed because erasure leaves no class literal
     * for something like List<ExtendedSite.User>; each is passed to moshi.adapter(Type).
     */
    private static Type usersType = Types.newParameterizedType(List.class, ExtendedSite.User.class);
    private static Type commentsType = Types.newParameterizedType(List.class, ExtendedSite.Comment.class);
    private static Type imagesType = Types.newParameterizedType(List.class, BaseSite.Image.class);
    private static Type organizationsType = Types.newParameterizedType(List.class, Organization.class);
    private static Type guidesType = Types.newParameterizedType(List.class, Guide.class);
    private static Type shapesType = Types.newParameterizedType(List.class, ExtendedSite.Shape.class);
    private static Type geofenceRequestsType = Types.newParameterizedType(List.class, GeofenceRequest.class);

    /**
     * Single-object adapters, built once at class load and reused by the matching serialize and
     * deserialize methods.
     */
    private static JsonAdapter<BaseSite.Image> imageAdapter = moshi.adapter(BaseSite.Image.class);
    private static JsonAdapter<BaseSite.Properties> propertiesAdapter = moshi.adapter(BaseSite.Properties.class);
    private static JsonAdapter<Organization> organizationJsonAdapter = moshi.adapter(Organization.class);
    private static JsonAdapter<ExtendedSite.Wheelchair> wheelchairAdapter = moshi.adapter(ExtendedSite.Wheelchair.class);
    private static JsonAdapter<ExtendedSite.User> userAdapter = moshi.adapter(ExtendedSite.User.class);
    private static JsonAdapter<Guide.Config> configAdapter = moshi.adapter(Guide.Config.class);
    private static JsonAdapter<BoxMe> meAdapter = moshi.adapter(BoxMe.class);
    private static JsonAdapter<ReportRequest> reportRequestAdapter = moshi.adapter(ReportRequest.class);
    private static JsonAdapter<ExtendedSite.PlaceData> placeDataJsonAdapter = moshi.adapter(ExtendedSite.PlaceData.class);
    private static JsonAdapter<BaseSite.Category> categoryJsonAdapter = moshi.adapter(BaseSite.Category.class);
    private static JsonAdapter<CategoriesResponse> categoriesResponseJsonAdapter = moshi.adapter(CategoriesResponse.class);
    private static JsonAdapter<FilterDataBundle> filterDataBundleJsonAdapter = moshi.adapter(FilterDataBundle.class);

    private SerializerUtils() {
    }

    /**
     * Writes a JSON array with one element per request, in list order; the text is logged only
     * when OUTPUT_LOG is true.
     */
    public static String serializeGeofenceRequests(List<GeofenceRequest> requests) {
        String json = moshi.adapter(geofenceRequestsType).toJson(requests);
        if (OUTPUT_LOG) Log.d(TAG, "serializeGeofenceRequests: " + json);
        return json;
    }

    /**
     * Returns a fresh empty list for null input and keeps it when parsing throws IOException, so
     * those two paths never yield null. A document that is just the JSON literal null does come
     * back as null from Moshi. Only IOException is caught, so unchecked exceptions from Moshi
     * reach the caller.
     */
    public static List<GeofenceRequest> deserializeGeofenceRequests(String json) {
        List<GeofenceRequest> requests = new ArrayList<>();
        if (json == null) {
            return requests;
        }

        try {
            // Reassigning replaces the empty default, so from here the result is whatever Moshi
            // returns.
            requests = moshi.<List<GeofenceRequest>>adapter(geofenceRequestsType).fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeGeofenceRequests failed: " + e.toString());
        }
        return requests;
    }

    public static String serializeShapes(List<ExtendedSite.Shape> shapes) {
        // Logs the array only when OUTPUT_LOG is true.
        String json = moshi.adapter(shapesType).toJson(shapes);
        if (OUTPUT_LOG) Log.d(TAG, "serializeShapes: " + json);
        return json;
    }

    /**
     * Same contract as deserializeGeofenceRequests: a new empty list for null input or an
     * IOException, and Moshi's own result otherwise.
     */
    public static List<ExtendedSite.Shape> deserializeShapes(String json) {
        List<ExtendedSite.Shape> shapes = new ArrayList<>();
        if (json == null) {
            return shapes;
        }

        try {
            shapes = moshi.<List<ExtendedSite.Shape>>adapter(shapesType).fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeShapes failed: " + e.toString());
        }
        return shapes;
    }

    public static String serializeComments(List<ExtendedSite.Comment> comments) {
        String json = moshi.adapter(commentsType).toJson(comments);
        if (OUTPUT_LOG) Log.d(TAG, "serializeComments: " + json);
        return json;
    }

    /**
     * Null input or a parse IOException gives an empty, mutable ArrayList the caller may add to.
     */
    public static List<ExtendedSite.Comment> deserializeComments(String json) {
        List<ExtendedSite.Comment> comments = new ArrayList<>();
        if (json == null) {
            return comments;
        }

        try {
            comments = moshi.<List<ExtendedSite.Comment>>adapter(commentsType).fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeComments failed: " + e.toString());
        }
        return comments;
    }

    /**
     * Parses a JSON array of guides; null input or an IOException leaves the empty list as the
     * result.
     */
    public static List<Guide> deserializeGuides(String json) {
        List<Guide> guides = new ArrayList<>();
        if (json == null) {
            return guides;
        }

        try {
            guides = moshi.<List<Guide>>adapter(guidesType).fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeGuides failed: " + e.toString());
        }
        return guides;
    }

    public static String serializeImages(List<BaseSite.Image> images) {
        String json = moshi.adapter(imagesType).toJson(images);
        if (OUTPUT_LOG) Log.d(TAG, "serializeImages: " + json);
        return json;
    }

    /**
     * Falls back to an empty list, not a NullImage, on null input or failure; only the
     * single-image reader substitutes NullImage.
     */
    public static List<BaseSite.Image> deserializeImages(String json) {
        List<BaseSite.Image> images = new ArrayList<>();
        if (json == null) {
            return images;
        }

        try {
            images = moshi.<List<BaseSite.Image>>adapter(imagesType).fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeImages failed: " + e.toString());
        }
        return images;
    }

    public static String serializeUsers(List<ExtendedSite.User> users) {
        String json = moshi.adapter(usersType).toJson(users);
        if (OUTPUT_LOG) Log.d(TAG, "serializeUsers: " + json);
        return json;
    }

    /**
     * Same empty-list fallback as the other list readers for null input or an IOException.
     */
    public static List<ExtendedSite.User> deserializeUsers(String json) {
        List<ExtendedSite.User> users = new ArrayList<>();
        if (json == null) {
            return users;
        }

        try {
            users = moshi.<List<ExtendedSite.User>>adapter(usersType).fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeUsers failed: " + e.toString());
        }
        return users;
    }

    /**
     * No debug logging here, unlike the list serializers.
     */
    public static String serializeImage(BaseSite.Image image) {
        return imageAdapter.toJson(image);
    }

    /**
     * Any null outcome, whether from an IOException or a JSON null, becomes a BaseSite.NullImage,
     * so this method never returns null.
     */
    public static BaseSite.Image deserializeImage(String json) {
        BaseSite.Image image = null;
        try {
            image = imageAdapter.fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeImage failed: " + e.toString());
        }

        return image == null ? new BaseSite.NullImage() : image;
    }

    public static String serializeProperties(BaseSite.Properties properties) {
        return propertiesAdapter.toJson(properties);
    }

    public static String serializeOrganization(Organization organization) {
        return organizationJsonAdapter.toJson(organization);
    }

    /**
     * Returns null when the adapter throws IOException or reads a JSON null; nothing is
     * substituted as it is for images.
     */
    public static BaseSite.Properties deserializeProperties(String json) {
        BaseSite.Properties properties = null;
        try {
            properties = propertiesAdapter.fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeProperties failed: " + e.toString());
        }

        return properties;
    }

    /**
     * Null input returns null without touching Moshi. A parse IOException is logged and also
     * yields null, so callers get null in both cases.
     */
    public static Organization deserializeOrganization(String json) {
        if (json == null) {
            return null;
        }

        Organization organization = null;
        try {
            organization = organizationJsonAdapter.fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeOrganization failed: " + e.toString());
        }

        return organization;
    }

    public static String serializeWheelchair(ExtendedSite.Wheelchair wheelchair) {
        return wheelchairAdapter.toJson(wheelchair);
    }

    /**
     * Same null contract as deserializeOrganization: null for null input and for a failed parse.
     */
    public static ExtendedSite.Wheelchair deserializeWheelchair(String json) {
        if (json == null) {
            return null;
        }

        ExtendedSite.Wheelchair wheelchair = null;
        try {
            wheelchair = wheelchairAdapter.fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeWheelchair failed: " + e.toString());
        }

        return wheelchair;
    }

    public static String serializeUser(ExtendedSite.User user) {
        return userAdapter.toJson(user);
    }

    /**
     * Null for null input or a parse IOException.
     */
    public static ExtendedSite.User deserializeUser(String json) {
        if (json == null) {
            return null;
        }

        ExtendedSite.User user = null;
        try {
            user = userAdapter.fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeUser failed: " + e.toString());
        }

        return user;
    }

    public static String serializeConfig(Guide.Config config) {
        return configAdapter.toJson(config);
    }

    /**
     * Null in, null out; a malformed config is logged and likewise returns null.
     */
    public static Guide.Config deserializeConfig(String json) {
        if (json == null) {
            return null;
        }

        Guide.Config config = null;
        try {
            config = configAdapter.fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeConfig failed: " + e.toString());
        }

        return config;
    }

    public static String serializeBoxMe(BoxMe user) {
        return meAdapter.toJson(user);
    }

    /**
     * Parses a BoxMe; returns null for null input or an IOException.
     */
    public static BoxMe deserializeBoxMe(String json) {
        if (json == null) {
            return null;
        }

        BoxMe user = null;
        try {
            user = meAdapter.fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeBoxMe failed: " + e.toString());
        }

        return user;
    }

    /**
     * Logs the JSON array when OUTPUT_LOG is true.
     */
    public static String serializeOrganizations(List<Organization> organizations) {
        String json = moshi.adapter(organizationsType).toJson(organizations);
        if (OUTPUT_LOG) Log.d(TAG, "serializeOrganizations: " + json);
        return json;
    }

    /**
     * Empty list for null input or a parse IOException, otherwise the list Moshi returns.
     */
    public static List<Organization> deserializeOrganizations(String json) {
        List<Organization> providers = new ArrayList<>();
        if (json == null) {
            return providers;
        }

        try {
            providers = moshi.<List<Organization>>adapter(organizationsType).fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeOrganizations failed: " + e.toString());
        }
        return providers;
    }

    /**
     * Logs the produced JSON when OUTPUT_LOG is true, unlike the earlier single-object
     * serializers.
     */
    public static String serializeReportRequest(ReportRequest report) {
        String json = reportRequestAdapter.toJson(report);
        if (OUTPUT_LOG) Log.d(TAG, "serializeReportRequest: " + json);
        return json;
    }

    /**
     * Null for null input or a failed parse.
     */
    public static ReportRequest deserializeReportRequest(String json) {
        if (json == null) {
            return null;
        }

        ReportRequest report = null;
        try {
            report = reportRequestAdapter.fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeReportRequest failed: " + e.toString());
        }

        return report;
    }

    public static String serializePlaceData(ExtendedSite.PlaceData placeData) {
        String json = placeDataJsonAdapter.toJson(placeData);
        if (OUTPUT_LOG) Log.d(TAG, "serializePlaceData: " + json);
        return json;
    }

    /**
     * Null for null input or a failed parse.
     */
    public static ExtendedSite.PlaceData deserializePlaceData(String json) {
        if (json == null) {
            return null;
        }

        ExtendedSite.PlaceData placeData = null;
        try {
            placeData = placeDataJsonAdapter.fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializePlaceData failed: " + e.toString());
        }

        return placeData;
    }

    public static String serializeCategory(BaseSite.Category category) {
        String json = categoryJsonAdapter.toJson(category);
        if (OUTPUT_LOG) Log.d(TAG, "serializeCategory: " + json);
        return json;
    }

    /**
     * Null for null input or an IOException.
     */
    public static BaseSite.Category deserializeCategory(String json) {
        if (json == null) {
            return null;
        }

        BaseSite.Category category = null;
        try {
            category = categoryJsonAdapter.fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeCategory failed: " + e.toString());
        }

        return category;
    }

    /**
     * Reads a whole categories payload in one call; null input or an IOException gives null.
     */
    public static CategoriesResponse deserializeCategoriesResponse(String json) {
        if (json == null) {
            return null;
        }

        CategoriesResponse categories = null;
        try {
            categories = categoriesResponseJsonAdapter.fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeCategoriesResponse failed: " + e.toString());
        }

        return categories;
    }

    /**
     * The string produced here can be passed back to deserializeFilterDataBundle to rebuild the
     * bundle; it is logged only when OUTPUT_LOG is true.
     */
    public static String serializeFilterDataBundle(FilterDataBundle filterDataBundle) {
        String json = filterDataBundleJsonAdapter.toJson(filterDataBundle);
        if (OUTPUT_LOG) Log.d(TAG, "serializeFilterDataBundle: " + json);
        return json;
    }

    /**
     * Null input or an IOException returns null, so callers must handle a null bundle.
     */
    public static FilterDataBundle deserializeFilterDataBundle(String json) {
        if (json == null) {
            return null;
        }

        FilterDataBundle filterDataBundle = null;
        try {
            filterDataBundle = filterDataBundleJsonAdapter.fromJson(json);
        } catch (IOException e) {
            Log.d(TAG, "deserializeFilterDataBundle failed: " + e.toString());
        }

        return filterDataBundle;
    }
}
