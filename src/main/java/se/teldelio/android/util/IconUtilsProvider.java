/*
 * Lazily created singleton that supplies the IconUtils instance, building one GenericIconUtilsImpl
 * on first use and returning that same object afterwards. Organisation ids passed to
 * setResolvedOrgIds are stored but getIconUtils does not read them.
 */
package se.teldelio.android.util;

import java.util.List;

public class IconUtilsProvider {

    private static IconUtilsProvider mInstance = null;
    private IconUtils ark56;
    private IconUtils generic;
    private List<Integer> resolvedOrgIds;

    private IconUtilsProvider() {

    }

    public static IconUtilsProvider getInstance() {
        if (mInstance == null) {
            mInstance = new IconUtilsProvider();
        }

        return mInstance;
    }

    public void setResolvedOrgIds(List<Integer> orgIds) {
        this.resolvedOrgIds = orgIds;
    }

    public IconUtils getIconUtils() {
        if (generic == null) {
            generic = new GenericIconUtilsImpl();
        }

        return generic;
    }
}
