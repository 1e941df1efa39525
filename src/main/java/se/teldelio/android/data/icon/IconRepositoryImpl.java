/*
 * Supplies site icons by passing every request to the shared icon utilities from
 * IconUtilsProvider, together with the Context captured when the single instance was built.
 * getInstance creates that instance lazily on its first call and then returns the same object each
 * time.
 */
package se.teldelio.android.data.icon;

import android.content.Context;
import android.graphics.drawable.Drawable;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.util.IconUtilsProvider;

public class IconRepositoryImpl implements IconRepository {
    private final Context context;
    private static IconRepositoryImpl instance;

    /**
     * Later calls ignore their Context argument, so both icon lookups keep using the Context from
     * the first call.
     */
    public static IconRepository getInstance(Context context) {
        if (instance == null) {
            instance = new IconRepositoryImpl(context);
        }
        return instance;
    }

    private IconRepositoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getIcon(int id, BaseSite.Type siteType, String provider) {
        IconUtilsProvider iconUtilsProvider = IconUtilsProvider.getInstance();
        return iconUtilsProvider.getIconUtils().getDrawable(
                context, id, siteType, provider);
    }

    @Override
    public Drawable getMapIcon(int id, BaseSite.Type siteType, String provider, boolean visited) {
        IconUtilsProvider iconUtilsProvider = IconUtilsProvider.getInstance();
        return iconUtilsProvider.getIconUtils().getMapDrawable(
                context, id, siteType, provider, visited);
    }
}
