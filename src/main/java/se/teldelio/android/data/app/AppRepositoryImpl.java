/*
 * Persists app settings in one private SharedPreferences file whose name comes from the string
 * resource preference_app_file_key. Each getter reads a key with a fixed fallback. Each save
 * writes through an Editor with commit(), which writes synchronously before returning.
 * getSharedPreferences and getEditor look the file up on each call, and the address component
 * methods open it the same way inline. A single instance is cached statically by getInstance.
 */
package se.teldelio.android.data.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.GeofenceRequest;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.util.SerializerUtils;

public class AppRepositoryImpl implements AppRepository {

    private static final String TAG = AppRepositoryImpl.class.getSimpleName();
    private static AppRepository instance;

    private static final String ADDRESS_COMPONENT_KEY_ID =
            "se.teldelio.android.ADDRESS_COMPONENT_KEY_ID";

    private static final String ADDRESS_COMPONENT_KEY_LONG_NAME =
            "se.teldelio.android.ADDRESS_COMPONENT_KEY_LONG_NAME";

    private static final String ADDRESS_COMPONENT_KEY_SHORT_NAME =
            "se.teldelio.android.ADDRESS_COMPONENT_KEY_SHORT_NAME";

    private static final String ADDRESS_COMPONENT_KEY_TYPES =
            "se.teldelio.android.ADDRESS_COMPONENT_KEY_TYPES";

    private static final String LANGUAGE_CODE_KEY =
            "se.teldelio.android.LANGUAGE_CODE_KEY";

    /**
     * A prefix: the caller's cacheKey is appended, so cacheKey "x" is stored under
     * "se.teldelio.android.CAT_JSON_KEY_x" and each cache key gets its own entry.
     */
    private static final String CAT_JSON_KEY =
            "se.teldelio.android.CAT_JSON_KEY_";

    private static final String PUSH_TOKEN_KEY =
            "se.teldelio.android.PUSH_TOKEN_KEY";

    private static final String UUID_KEY =
            "se.teldelio.android.UUID_KEY";

    private static final String GEOFENCE_REQUESTS_KEY =
            "se.teldelio.android.GEOFENCE_REQUESTS_KEY";

    private static final String GUIDE_ID_KEY =
            "se.teldelio.android.GUIDE_ID_KEY";

    private static final String UPDATE_ME_KEY =
            "se.teldelio.android.UPDATE_ME_KEY";

    private static final String BASE_URL_CHOICE_KEY =
            "se.teldelio.android.BASE_URL_CHOICE_KEY";

    private static final String CUSTOM_BASE_URL_KEY =
            "se.teldelio.android:CUSTOM_BASE_URL_KEY";

    private final Context context;

    public static AppRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AppRepositoryImpl(context);
        }
        return instance;
    }

    private AppRepositoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public ReverseGeocode.AddressComponent getLatestSavedAddressComponent() {
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.preference_app_file_key), Context.MODE_PRIVATE);
        // The -1 and null fallbacks mark each field as absent.
        int id = sharedPref.getInt(ADDRESS_COMPONENT_KEY_ID, -1);
        String shortName = sharedPref.getString(ADDRESS_COMPONENT_KEY_SHORT_NAME, null);
        String typesAsCommaSeparatedString = sharedPref.getString(ADDRESS_COMPONENT_KEY_TYPES, null);
        // Returns null only when all three fields are absent. If only some are missing, an
        // AddressComponent is still built, with -1 or null for the missing ones.
        if (id == -1 && shortName == null && typesAsCommaSeparatedString == null) {
            return null;
        }
        return new ReverseGeocode.AddressComponent(id, shortName, typesAsCommaSeparatedString);
    }

    @Override
    public void saveAddressComponent(ReverseGeocode.AddressComponent addressComponent) {
        Log.d(TAG, "saveAddressComponent " + addressComponent);
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.preference_app_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Three fields are stored, matching the three that getLatestSavedAddressComponent reads
        // back.
        editor.putInt(ADDRESS_COMPONENT_KEY_ID, addressComponent.getId());
        editor.putString(ADDRESS_COMPONENT_KEY_SHORT_NAME, addressComponent.getShortName());
        editor.putString(ADDRESS_COMPONENT_KEY_TYPES, addressComponent.getTypesAsCommaSeparatedString());
        editor.commit();

    }

    @Override
    public boolean hasSavedAddressComponent() {
        // Uses the same all-absent rule, so a partly saved component still counts as saved.
        return getLatestSavedAddressComponent() != null;
    }

    @Override
    public String getLanguageCode(String defaultCode) {
        SharedPreferences sharedPref = getSharedPreferences();
        return sharedPref.getString(LANGUAGE_CODE_KEY, defaultCode);
    }

    @Override
    public void saveLanguageCode(String languageCode) {
        getEditor().putString(LANGUAGE_CODE_KEY, languageCode).commit();
    }

    @Override
    public String getCatJson(String cacheKey) {
        SharedPreferences sharedPref = getSharedPreferences();
        return sharedPref.getString(CAT_JSON_KEY + cacheKey, null);
    }

    @Override
    public void saveCatJson(String cacheKey, String json) {
        getEditor().putString(CAT_JSON_KEY + cacheKey, json).commit();
    }

    @Override
    public String getPushToken() {
        SharedPreferences sharedPref = getSharedPreferences();
        // Returns an empty string, not null, when no token is saved.
        return sharedPref.getString(PUSH_TOKEN_KEY, "");
    }

    @Override
    public void savePushToken(String pushToken) {
        getEditor().putString(PUSH_TOKEN_KEY, pushToken).commit();
    }

    @Override
    public String getUUID() {
        SharedPreferences sharedPref = getSharedPreferences();
        String uuid = sharedPref.getString(UUID_KEY, null);
        // The first call generates a random UUID and stores it. Later calls return the stored
        // value, which stays stable until the preferences file is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            getEditor().putString(UUID_KEY, uuid).commit();
        }

        return uuid;
    }

    @Override
    public List<GeofenceRequest> getGeofenceRequestsList() {
        SharedPreferences sharedPref = getSharedPreferences();
        String serializedStr = sharedPref.getString(GEOFENCE_REQUESTS_KEY, null);
        // With no saved list, a new empty ArrayList is returned rather than null.
        if (serializedStr == null) {
            return new ArrayList<>();
        }
        return SerializerUtils.deserializeGeofenceRequests(serializedStr);
    }

    @Override
    public void saveGeofenceRequestsList(List<GeofenceRequest> geofenceRequests) {
        String serializedStr = SerializerUtils.serializeGeofenceRequests(geofenceRequests);
        Log.d("GeofenceBR", "save list " + serializedStr);
        getEditor().putString(GEOFENCE_REQUESTS_KEY, serializedStr).commit();
    }

    @Override
    public int getGuideId() {
        SharedPreferences sharedPref = getSharedPreferences();
        // Returns -1 when no guide id has been saved.
        return sharedPref.getInt(GUIDE_ID_KEY, -1);
    }

    @Override
    public void saveGuideId(int guideId) {
        getEditor().putInt(GUIDE_ID_KEY, guideId).commit();
    }

    @Override
    public boolean getUpdateMe() {
        SharedPreferences sharedPref = getSharedPreferences();
        // Defaults to true until saveUpdateMe has been called once. This class offers no way to
        // set it back to true.
        return sharedPref.getBoolean(UPDATE_ME_KEY, true);
    }

    @Override
    public void saveUpdateMe() {

        // If called, the value goes from true to false
        getEditor().putBoolean(UPDATE_ME_KEY, false).commit();

    }

    @Override
    public int getBaseUrlChoice() {

        SharedPreferences sharedPref = getSharedPreferences();

        // 0 is returned when no choice has been saved.
        int defaultChoiceID = 0;

        return sharedPref.getInt(BASE_URL_CHOICE_KEY, defaultChoiceID);

    }

    @Override
    public void saveBaseUrlChoice(int baseUrlChoice) {

        getEditor()
                .putInt(BASE_URL_CHOICE_KEY, baseUrlChoice)
                .commit();

    }

    @Override
    public String getCustomBaseUrl() {

        SharedPreferences sharedPref = getSharedPreferences();

        // Returns an empty string when no custom URL has been saved.
        String defaultUrl = "";

        return sharedPref.getString(CUSTOM_BASE_URL_KEY, defaultUrl);

    }

    @Override
    public void saveCustomBaseUrl(String customBaseUrl) {

        getEditor()
                .putString(CUSTOM_BASE_URL_KEY, customBaseUrl)
                .commit();

    }

    /**
     * Looks the file up by name on every call. Android caches SharedPreferences per file name, so
     * repeated lookups share one instance.
     */
    private SharedPreferences getSharedPreferences() {

        return context.getSharedPreferences(
                context.getString(R.string.preference_app_file_key),
                Context.MODE_PRIVATE
        );

    }

    /**
     * Each call returns a fresh Editor, so a chained put and commit applies just that one change.
     */
    private SharedPreferences.Editor getEditor() {

        return context
                .getSharedPreferences(
                        context.getString(R.string.preference_app_file_key),
                        Context.MODE_PRIVATE
                )
                .edit();

    }

}
