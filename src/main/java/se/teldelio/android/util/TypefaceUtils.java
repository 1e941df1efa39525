/*
 * Loads font resources as Typefaces and caches them by resource id, so each font is built only
 * once; isLoaded reports whether a Typeface came from that cache.
 */
package se.teldelio.android.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceUtils {

    private static final Map<Integer, Typeface> sCachedFonts = new HashMap<>();
    private static final Map<Typeface, CustomTypefaceSpan> sCachedSpans = new HashMap<>();

    private TypefaceUtils() {
    }

    public static Typeface load(Context context, int fontResourceId) {
        // Locking the map keeps concurrent callers from building the same font twice.
        synchronized (sCachedFonts) {
            try {
                if (!sCachedFonts.containsKey(fontResourceId)) {
                    Typeface fontTypeface = Typeface.create(ResourcesCompat.getFont(context, fontResourceId), Typeface.NORMAL);
                    sCachedFonts.put(fontResourceId, fontTypeface);
                }
            } catch (Exception e) {
                // A failure is cached as null. Since containsKey is then true, later calls return
                // null without trying again.
                sCachedFonts.put(fontResourceId, null);
                return null;
            }

            return sCachedFonts.get(fontResourceId);
        }
    }

    public static boolean isLoaded(@Nullable Typeface typeface) {
        return typeface != null && sCachedFonts.containsValue(typeface);
    }
}
