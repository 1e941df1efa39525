/*
 * Contract for saved app bundle values, each exposed as a getter and save pair; BundleRepository
 * implements it.
 */
package se.teldelio.android.data.app;

/**
 * Access to saved app bundle data.
 */
public interface IBundleRepository {

    String getCategories();

    void saveCategories(String categories);

    String getResourcesPath();

    void saveResourcesPath(String resourcesPath);

    String getFilterDataBundle();

    void saveFilterDataBundle(String filterDataBundle);

    int getBottomSheetSiteId();

    void saveBottomSheetSiteId(int bottomSheetSiteId);

}
