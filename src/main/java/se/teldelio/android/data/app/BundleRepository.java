/*
 * Stores app bundle values in a separate private SharedPreferences file named by
 * preference_app_bundle_file_key. The values are the categories, resources path, filter data
 * bundle and bottom sheet site id. Unlike AppRepositoryImpl it holds no Context: getPrefs takes
 * one from GlobalState on every access, so that context must be available before any getter or
 * save is called. String values default to null and the site id to -1 when nothing is saved. Saves
 * use commit(), which blocks until written.
 */
package se.teldelio.android.data.app;

import android.content.Context;
import android.content.SharedPreferences;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;

public class BundleRepository implements IBundleRepository {

    private static final String APP_BUNDLE_CATEGORIES_KEY =
            "se.teldelio.android.APP_BUNDLE_CATEGORIES_KEY";

    private static final String APP_BUNDLE_RESOURCES_PATH_KEY =
            "se.teldelio.android.APP_BUNDLE_RESOURCES_PATH_KEY";

    private static final String APP_BUNDLE_FILTER_DATA_BUNDLE_KEY =
            "se.teldelio.android.APP_BUNDLE_FILTER_DATA_BUNDLE_KEY";

    private static final String APP_BUNDLE_BOTTOM_SHEET_SITE_ID_KEY =
            "se.teldelio.android.APP_BUNDLE_BOTTOM_SHEET_SITE_ID_KEY";

    /**
     * Created on first use. It holds no state of its own beyond what lives in the preferences
     * file.
     */
    private static BundleRepository instance;

    // Prevent direct instantiation
    private BundleRepository() {}

    public static IBundleRepository getInstance() {

        if(instance == null) {
            instance = new BundleRepository();
        }

        return instance;

    }

    @Override
    public String getCategories() {
        return getPrefs().getString(APP_BUNDLE_CATEGORIES_KEY, null);
    }

    @Override
    public void saveCategories(String categories) {

        getPrefs().edit().putString(APP_BUNDLE_CATEGORIES_KEY, categories).commit();

    }

    @Override
    public String getResourcesPath() {
        return getPrefs().getString(APP_BUNDLE_RESOURCES_PATH_KEY, null);
    }

    @Override
    public void saveResourcesPath(String resourcesPath) {

        getPrefs().edit().putString(APP_BUNDLE_RESOURCES_PATH_KEY, resourcesPath).commit();

    }

    @Override
    public String getFilterDataBundle() {
        return getPrefs().getString(APP_BUNDLE_FILTER_DATA_BUNDLE_KEY, null);
    }

    @Override
    public void saveFilterDataBundle(String filterDataBundle) {

        getPrefs().edit().putString(APP_BUNDLE_FILTER_DATA_BUNDLE_KEY, filterDataBundle).commit();

    }

    @Override
    public int getBottomSheetSiteId() {
        // -1 means no site id has been saved.
        return getPrefs().getInt(APP_BUNDLE_BOTTOM_SHEET_SITE_ID_KEY, -1);
    }

    @Override
    public void saveBottomSheetSiteId(int siteId) {

        getPrefs().edit().putInt(APP_BUNDLE_BOTTOM_SHEET_SITE_ID_KEY, siteId).commit();

    }

    private SharedPreferences getPrefs() {

        Context context = GlobalState.getContext();

        return context.getSharedPreferences(
                context.getString(R.string.preference_app_bundle_file_key),
                Context.MODE_PRIVATE
        );

    }

}
