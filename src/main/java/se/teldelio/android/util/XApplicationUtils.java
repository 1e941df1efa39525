/*
 * Fixed app-wide switches: each static method returns a constant feature flag, visibility or map
 * type, except the bounds provider, which is a fresh instance. Callers read these instead of
 * branching on their own settings.
 */
package se.teldelio.android.util;

import android.view.View;

import se.teldelio.android.data.map.DensityLatLngBoundsProvider;
import se.teldelio.android.data.map.LatLngBoundsProvider;
import se.teldelio.android.ui.fragment.map.ClusterMapConfig;

public class XApplicationUtils {

    private final static String SVERIGES_NATURKARTA = "standard";
    private final static String GLOBALGO = "globalgo";
    private final static String VASTERVIK = "vastervikoutdoor";
    private final static String ARK56 = "ark56";

    private XApplicationUtils() {
        // Prevent the class from being instantiated
    }

    /**
     * A new provider on every call, so each caller collects its own bounds. ClusterMapView relies
     * on this to get one box per loaded cursor.
     */
    public static LatLngBoundsProvider getLatLngBoundsProvider() {
        return new DensityLatLngBoundsProvider();
    }

    public static ClusterMapConfig.MapType getDefaultMapType() {
        return ClusterMapConfig.MapType.TERRAIN;
    }

    public static boolean shouldMonitorGeofences() {
        return false;
    }

    public static boolean shouldShowPages() {
        return false;
    }

    public static boolean shouldShowTours() {
        return false;
    }

    public static boolean shouldVerifyGeoLocation() {
        return true;
    }

    public static boolean shouldCreateNearbyGuideItem() {
        return true;
    }

    public static boolean shouldCreateIncludeItem() {
        return false;
    }

    public static boolean shouldCreateMapAddressComponentFilterItem() {
        return true;
    }

    public static boolean shouldToolBarAddressComponentBeClickable() {
        return true;
    }

    /**
     * Returns a View visibility constant rather than a boolean, so callers can pass it straight to
     * setVisibility.
     */
    public static int getToolBarAddressComponentExpandIconVisibility() {
        return View.VISIBLE;
    }

    public static boolean shouldUseGuideAddressComponent() {
        return true;
    }

    public static boolean shouldReverseGeoCode() {
        return false;
    }

    /**
     * Returns null, so callers must handle the absence of a value.
     */
    public static String provideXApplication() {
        return null;
    }

}
