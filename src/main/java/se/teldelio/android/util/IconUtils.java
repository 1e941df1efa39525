/*
 * Declares how the app obtains icon Drawables for map markers, filter chips, category lists and
 * site types; IconUtilsProvider hands out a GenericIconUtilsImpl as the instance. The overloads
 * taking organisationId let an implementation vary icons per organisation.
 */
package se.teldelio.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.CategoriesResponse;

public interface IconUtils {

    Drawable getMapDrawable(Context context, int organisationId, BaseSite.Type type, String category, boolean selected);

    Drawable getFilterDrawable(Context context, CategoriesResponse.Category category, boolean selected);

    Drawable getCategoryDrawable(Context context, CategoriesResponse.Category category);

    Drawable getCategoryDrawable(Context context, int organisationId, CategoriesResponse.Category category);

    Drawable getDrawable(Context context, BaseSite.Type type, String category);

    Drawable getDrawable(Context context, int organisationId, BaseSite.Type type, String category);
}
