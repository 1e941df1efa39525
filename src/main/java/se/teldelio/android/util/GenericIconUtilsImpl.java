/*
 * Builds layered icon Drawables for map markers, filter chips and category lists by stacking named
 * PNG layers and tinting them through the builder field inherited from BaseIconUtilsImpl. Each
 * public method calls builder.clear() before adding layers because the same builder field is
 * reused across calls. Organisation-specific layouts exist only for map markers; filter and
 * category icons use the standard palette below.
 */
package se.teldelio.android.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.CategoriesResponse;

public class GenericIconUtilsImpl extends BaseIconUtilsImpl {

    /**
     * Organisation ids that select the special marker layouts in getMapDrawable.
     */
    private static final int ARK56_ORG_ID = 83;
    private static final int GLOBAL_GO_ORG_ID = 296;

    private static int VASTERVIK_FILTER_BASE_SELECTED_COLOR = Color.parseColor("#0E3F5F");
    private static int VASTERVIK_FILTER_BASE_UNSELECTED_COLOR = Color.parseColor("#754922");
    private static int VASTERVIK_FILTER_SELECTED_COLOR = Color.parseColor("#FFFFFF");
    private static int VASTERVIK_FILTER_UNSELECTED_COLOR = Color.parseColor("#FFFFFF");

    private static int GLOBAL_GO_FILTER_BASE_SELECTED_COLOR = Color.parseColor("#0E465F");
    private static int GLOBAL_GO_FILTER_BASE_UNSELECTED_COLOR = Color.parseColor("#C0B19D");
    private static int GLOBAL_GO_FILTER_SELECTED_COLOR = Color.parseColor("#FFFFFF");
    private static int GLOBAL_GO_FILTER_UNSELECTED_COLOR = Color.parseColor("#C0B19D");

    /**
     * Standard palette used by getStandardFilterDrawable and both getCategoryDrawable overloads.
     */
    private static int FILTER_BASE_SELECTED_COLOR = Color.parseColor("#319954");
    private static int FILTER_BASE_UNSELECTED_COLOR = Color.parseColor("#C0B19D");
    private static int FILTER_SELECTED_COLOR = Color.parseColor("#FFFFFF");
    private static int FILTER_UNSELECTED_COLOR = Color.parseColor("#C0B19D");

    /**
     * Picks one of three layouts. Organisation 83 with category hub gets a single hub layer tinted
     * orange when selected and green otherwise. Organisation 296 with category globalgo gets a
     * base, a colour layer tinted orange only when selected and an icon tinted white only when
     * selected. Every other case uses the default base, a colour layer tinted from the site type's
     * selected or base colour resource, and an untinted icon. The organisation check comes first
     * in each condition, so category is dereferenced only for those two ids.
     */
    @Override
    public Drawable getMapDrawable(Context context, int organisationId, BaseSite.Type type, String category, boolean selected) {
        builder.clear();
        String selectedTint = "#E27217";

        if (organisationId == ARK56_ORG_ID && category.equals("hub")) {
            String iconName = getMapIconName(category, organisationId);
            return builder.addHubLayer(iconName).tint(selected ? selectedTint : "#319954").build();
        }

        if (organisationId == GLOBAL_GO_ORG_ID && category.equals("globalgo")) {
            String iconName = getMapIconName(category, organisationId);
            return builder.addLayer("map_base_globalgo.png")
                    .addLayer("map_base_color.png")
                    .tint(selected ? selectedTint : null)
                    .addLayer(iconName)
                    .tint(selected ? "#FFFFFF" : null)
                    .build();
        }

        String iconName = getMapIconName(category, organisationId);
        String baseFile = "map_base.png";
        return builder.addLayer(baseFile)
                .addLayer("map_base_color.png")
                .tint(ContextCompat.getColor(context, selected ? type.getSelectedColorResourceId() : type.getBaseColorResourceId()))
                .addLayer(iconName).build();
    }

    @Override
    public Drawable getFilterDrawable(Context context, CategoriesResponse.Category category, boolean selected) {
        builder.clear();
        // All organisations currently share the standard filter styling.
        return getStandardFilterDrawable(context, category, selected);
    }

    private Drawable getVastervikFilterDrawable(Context context, CategoriesResponse.Category category, boolean selected) {
        builder.clear();
        return builder.addLayer("default_base.png")
                .tint(selected ? VASTERVIK_FILTER_BASE_SELECTED_COLOR : VASTERVIK_FILTER_BASE_UNSELECTED_COLOR)
                .addLayer(getDefaultIconName(category.getKey()))
                .tint(selected ? VASTERVIK_FILTER_SELECTED_COLOR : VASTERVIK_FILTER_UNSELECTED_COLOR)
                .build();
    }

    private Drawable getGlobalGoFilterDrawable(Context context, CategoriesResponse.Category category, boolean selected) {
        builder.clear();
        return builder.addLayer(selected ? "default_base.png" : "filter_base.png")
                .tint(selected ? GLOBAL_GO_FILTER_BASE_SELECTED_COLOR : GLOBAL_GO_FILTER_BASE_UNSELECTED_COLOR)
                .addLayer(getDefaultIconName(category.getKey()))
                .tint(selected ? GLOBAL_GO_FILTER_SELECTED_COLOR : GLOBAL_GO_FILTER_UNSELECTED_COLOR)
                .build();
    }

    /**
     * The states differ in base image as well as tint: selected uses default_base.png in green
     * with a white icon, unselected uses filter_base.png in beige with a beige icon.
     */
    private Drawable getStandardFilterDrawable(Context context, CategoriesResponse.Category category, boolean selected) {
        builder.clear();
        return builder.addLayer(selected ? "default_base.png" : "filter_base.png")
                .tint(selected ? FILTER_BASE_SELECTED_COLOR : FILTER_BASE_UNSELECTED_COLOR)
                .addLayer(getDefaultIconName(category.getKey()))
                .tint(selected ? FILTER_SELECTED_COLOR : FILTER_UNSELECTED_COLOR)
                .build();
    }

    /**
     * Always the unselected filter look, with base and icon both in the beige unselected colour.
     */
    @Override
    public Drawable getCategoryDrawable(Context context, CategoriesResponse.Category category) {
        builder.clear();
        return builder.addLayer("filter_base.png")
                .tint(FILTER_UNSELECTED_COLOR)
                .addLayer(getDefaultIconName(category.getKey()))
                .tint(FILTER_UNSELECTED_COLOR)
                .build();
    }

    /**
     * Same look as the overload above, but the icon name is looked up with organisationId as well
     * as the category key.
     */
    @Override
    public Drawable getCategoryDrawable(Context context, int organisationId, CategoriesResponse.Category category) {
        builder.clear();
        return builder.addLayer("filter_base.png")
                .tint(FILTER_UNSELECTED_COLOR)
                .addLayer(getDefaultIconName(category.getKey(), organisationId))
                .tint(FILTER_UNSELECTED_COLOR)
                .build();
    }


}
