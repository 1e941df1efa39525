/*
 * Declares lookups of the drawable shown for a site in lists and on maps, where the map icon also
 * depends on whether the site was visited.
 */
package se.teldelio.android.data.icon;

import android.graphics.drawable.Drawable;

import se.teldelio.android.retrofit.model.BaseSite;

public interface IconRepository {
    Drawable getIcon(int id, BaseSite.Type siteType, String provider);
    Drawable getMapIcon(int id, BaseSite.Type siteType, String provider, boolean visited);
}
