/*
 * Defines the app settings store as getter and save pairs. It covers a saved address component,
 * language code, cached category JSON per key, push token, geofence request list, guide id, an
 * update flag, and the base URL choice and custom URL. getUUID has no save counterpart.
 */
package se.teldelio.android.data.app;

import java.util.List;

import se.teldelio.android.retrofit.model.GeofenceRequest;
import se.teldelio.android.retrofit.model.ReverseGeocode;

/**
 * Centralised place for accessing application settings.
 */
public interface AppRepository {

    ReverseGeocode.AddressComponent getLatestSavedAddressComponent();

    void saveAddressComponent(ReverseGeocode.AddressComponent addressComponent);

    boolean hasSavedAddressComponent();

    String getLanguageCode(String defaultCode);

    void saveLanguageCode(String languageCode);

    /**
     * cacheKey selects one of several separately stored JSON strings.
     */
    String getCatJson(String cacheKey);

    void saveCatJson(String cacheKey, String catJson);

    String getPushToken();

    void savePushToken(String pushToken);

    String getUUID();

    List<GeofenceRequest> getGeofenceRequestsList();

    void saveGeofenceRequestsList(List<GeofenceRequest> geofenceRequestList);

    int getGuideId();

    void saveGuideId(int guideId);

    boolean getUpdateMe();

    void saveUpdateMe();

    int getBaseUrlChoice();

    void saveBaseUrlChoice(int baseUrlChoice);

    String getCustomBaseUrl();

    void saveCustomBaseUrl(String customBaseUrl);
}
