/*
 * Turns map icons from the icon repository into map-marker bitmap descriptors and caches them in
 * one lazily created instance. Every cache access is synchronized. A missing descriptor is built
 * once and reused for each later request with the same key until clearCache empties the map.
 */
package se.teldelio.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.HashMap;
import java.util.Map;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.icon.IconRepository;
import se.teldelio.android.retrofit.model.BaseSite;

public class BitmapDescriptorProvider {
    private static BitmapDescriptorProvider mInstance;
    private IconRepository iconRepository;
    /**
     * Keyed by a string built from every argument of the icon lookup, so different variants never
     * share an entry.
     */
    private Map<String, BitmapDescriptor> mBitmapDescriptors = new HashMap<>();

    private BitmapDescriptorProvider () {
        iconRepository = Injection.provideIconRepository(GlobalState.getContext());
    }

    public static BitmapDescriptorProvider getInstance() {
        if (mInstance == null) {
            mInstance = new BitmapDescriptorProvider();
        }
        return mInstance;
    }

    public synchronized void clearCache() {
        mBitmapDescriptors.clear();
    }


    public synchronized BitmapDescriptor getBitmapDescriptor(int categoryId, BaseSite.Type type, String baseTag, boolean isSelected) {
        // For example, category 3 with base tag "b", selected, gives "3_" + type name +
        // "_b_selected"; when unselected the suffix is left off.
        String key = String.valueOf(categoryId) + "_" + type.getName() + "_" + baseTag + (isSelected ? "_selected" : "");
        if (!mBitmapDescriptors.containsKey(key)) {
            BitmapDescriptor bd = loadBitmapDescriptor(categoryId, type,baseTag, isSelected);
            mBitmapDescriptors.put(key, bd);
        }
        return mBitmapDescriptors.get(key);
    }

    public synchronized BitmapDescriptor getBitmapDescriptor(String key) {
        if (!mBitmapDescriptors.containsKey(key)) {
            // Any key not yet cached gets the generic group marker, which is then cached under
            // that key.
            BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable._group_map_generic);
            mBitmapDescriptors.put(key, bd);
        }
        return mBitmapDescriptors.get(key);
    }

    private BitmapDescriptor loadBitmapDescriptor(int categoryId, BaseSite.Type type, String baseTag, boolean isSelected) {
        Drawable drawable = iconRepository.getMapIcon(categoryId, type, baseTag, isSelected);

        // Renders at the drawable's intrinsic size; Bitmap.createBitmap throws
        // IllegalArgumentException when either size is zero or less.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the canvas size so the drawable fills the whole bitmap instead of
        // drawing at its previous bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
