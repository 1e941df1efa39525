/*
 * Builds layered icon drawables for categories and site types from image files under the app's
 * resources path, and leaves category, map and filter icons to subclasses. Each drawing method
 * clears one shared static Builder, stacks a base image, tints the last layer, adds the category
 * icon and turns the stack into a LayerDrawable. Icon file names come from the category
 * repository's icon maps. Each entry there holds the default icon at index 0 and the map icon at
 * index 1, looked up by organisation id with two fixed fallbacks. Because the Builder is static
 * and shared, one build must finish before the next begins.
 */
package se.teldelio.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.teldelio.android.GlobalState;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.CategoriesResponse;

abstract class BaseIconUtilsImpl implements IconUtils {

    private static final String TAG = IconUtils.class.getSimpleName();
    /**
     * Created once with the global context when the class loads, so its screen density is fixed at
     * that moment.
     */
    protected static final Builder builder = new Builder(GlobalState.getContext());

    @Override
    public abstract Drawable getCategoryDrawable(Context context, CategoriesResponse.Category category);

    @Override
    public abstract Drawable getCategoryDrawable(Context context, int organisationId, CategoriesResponse.Category category);

    @Override
    public abstract Drawable getMapDrawable(Context context, int organisationId, BaseSite.Type type,
                                            String baseTag, boolean isSelected
    );

    @Override
    public  Drawable getDrawable(Context context, BaseSite.Type type, String category) {
        // Clearing first drops layers left from the previous build, which would otherwise be
        // stacked under the new icon.
        builder.clear();

        // tint acts only on the most recent layer, so it colours the base image and not the icon;
        // if the base file is missing there is no layer yet and tint does nothing.
        return builder
                .addLayer("default_base.png")
                .tint(ContextCompat.getColor(context, type.getBaseColorResourceId()))
                .addLayer(getDefaultIconName(category)).build();
    }

    @Override
    public Drawable getDrawable(Context context, int organisationId, BaseSite.Type type, String category) {
        builder.clear();

        if (category.equals("globalgo")) {

        }

        return builder
                .addLayer("default_base.png")
                .tint(ContextCompat.getColor(context, type.getBaseColorResourceId()))
                .addLayer(getDefaultIconName(category, organisationId)).build();
    }

    @Override
    public abstract Drawable getFilterDrawable(Context context, CategoriesResponse.Category category, boolean isSelected);

    // Gets default icon file name for category.
    protected static String getDefaultIconName(String category) {
        Map<String, String[]> icons = CategoryRepository.getInstance().getResolvedIcons();

        // An unknown category gives an empty name, which addLayer skips, so the icon is drawn
        // without that layer.
        return icons.containsKey(category) ? icons.get(category)[0] : "";
    }

    protected static String getDefaultIconName(String category, int organisationId) {
        Map<String, String[]> icons = CategoryRepository.getInstance().getIcons();

        // Keys combine organisation id and category: id 7 with category "park" tries "7_park",
        // then "-2_park", then "-1_park", and takes the first match.
        String[] iconNames = icons.get(organisationId + "_" + category);

        if (iconNames == null) {
            iconNames = icons.get("-2_" + category);
        }

        if (iconNames == null) {
            iconNames = icons.get("-1_" + category);
        }

        return iconNames != null ? iconNames[0] : "";
    }

    protected static String getMapIconName(String category, int organisationId) {
        Map<String, String[]> icons = CategoryRepository.getInstance().getIcons();

        String[] iconNames = icons.get(organisationId + "_" + category);

        if (iconNames == null) {
            iconNames = icons.get("-2_" + category);
        }

        if (iconNames == null) {
            iconNames = icons.get("-1_" + category);
        }

        // Uses the same lookup as the organisation overload of getDefaultIconName but returns the
        // second name in the entry, the map icon.
        return iconNames != null ? iconNames[1] : "";
    }


    /**
     * Collects drawables in order, bottom layer first, and turns them into a LayerDrawable; its
     * methods return the builder so calls can be chained.
     */
    protected static class Builder {

        private Resources resources;
        private int densityDpi;
        private List<Drawable> drawables;

        Builder(Context context) {
            resources = context.getResources();
            densityDpi = resources.getDisplayMetrics().densityDpi;
            drawables = new ArrayList<>();
        }

        protected Builder addLayer(String drawableFile) {
            // Null or empty names add nothing and keep the chain going.
            if (drawableFile == null || drawableFile.isEmpty()) {
                return this;
            }

            String path = GlobalState.getResourcesPath() + File.separator + drawableFile;

            // A missing file is skipped silently, so a following tint call colours whichever layer
            // was added before it.
            if (FileUtils.pathExists(path)) {
                BitmapDrawable bd = new BitmapDrawable(resources, path);
                // Setting the target density to the screen's makes the intrinsic size
                // density-scaled before the extra enlargement below.
                bd.setTargetDensity(densityDpi);

                // Scales by 1.4 and truncates: a 40 by 40 intrinsic size becomes 56 by 56, and 33
                // becomes 46.
                bd = new BitmapDrawable(resources, Bitmap.createScaledBitmap(bd.getBitmap(), (int)(bd.getIntrinsicWidth() * 1.4), (int)(bd.getIntrinsicHeight() * 1.4), true));

                drawables.add(bd);
            }

            return this;
        }

        protected Builder addHubLayer(String drawableFile) {
            if (drawableFile == null || drawableFile.isEmpty()) {
                return this;
            }

            String path = GlobalState.getResourcesPath() + File.separator + drawableFile;

            if (FileUtils.pathExists(path)) {
                BitmapDrawable bd = new BitmapDrawable(resources, path);
                bd.setTargetDensity(densityDpi);

                // Same steps as addLayer but scales by 2.5, so 40 becomes 100 and 33 becomes 82.
                bd = new BitmapDrawable(resources, Bitmap.createScaledBitmap(bd.getBitmap(), (int)(bd.getIntrinsicWidth() * 2.5), (int)(bd.getIntrinsicHeight() * 2.5), true));

                drawables.add(bd);
            }

            return this;
        }

        protected Builder tint(String color) {
            if (color == null) return this;

            // Color.parseColor throws IllegalArgumentException for strings it cannot parse; only
            // null is skipped.
            return tint(Color.parseColor(color));
        }

        protected Builder tint(int color) {
            if (drawables.isEmpty()) return this;

            // The top layer is wrapped for DrawableCompat tinting, and mutate gives it its own
            // state so the tint does not reach other drawables that share it.
            Drawable drawable = DrawableCompat.wrap(drawables.get(drawables.size() - 1));

            DrawableCompat.setTint(drawable.mutate(), color);

            // The wrapper replaces the original in the list, so build uses the tinted version.
            drawables.set(drawables.size() - 1, drawable);

            return this;
        }

        public LayerDrawable build() {
            // toArray copies the references into a new array, so a later clear of the list leaves
            // the built LayerDrawable intact.
            return new LayerDrawable(drawables.toArray(new Drawable[0]));
        }

        public void clear() {
            drawables.clear();
        }
    }
}
