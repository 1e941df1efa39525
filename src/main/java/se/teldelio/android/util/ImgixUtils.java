/*
 * Appends fixed imgix query parameters to image URLs, asking for a 1600 by 900 cropped JPEG at
 * quality 50, and logs each result at debug level. Every public method routes through
 * generateDecoratedUrl.
 */
package se.teldelio.android.util;

import android.util.Log;

import se.teldelio.android.retrofit.model.BaseSite;

public class ImgixUtils {

    private static final String TAG = ImgixUtils.class.getSimpleName();

    private static final String IMGIX_HQ_PARAM = "?fm=jpg&q=50&w=1600&h=900&fit=crop";

    private static final String IMGIX_LQ_PARAM = "?fm=jpg&q=10&w=800&h=450&fit=crop";

    /**
     * Null becomes an empty string rather than a bare query string. The parameters begin with '?',
     * so the URL is expected to carry no query of its own: a.jpg becomes
     * a.jpg?fm=jpg&q=50&w=1600&h=900&fit=crop.
     */
    private static String generateDecoratedUrl(String url) {
        if (url == null) {
            return "";
        }

        return url + IMGIX_HQ_PARAM;
    }

    /**
     * A null image yields null, while an image whose imgix URL is null yields an empty string.
     */
    public static String generateDecoratedImgixUrl(BaseSite.Image image) {
        if (image == null) {
            return null;
        }

        final String url = generateDecoratedUrl(image.getImgixUrl());
        Log.d(TAG, url);
        return url;
    }

    public static String generateDecoratedThumbnailImgixUrl(BaseSite.Image image) {
        if (image == null) {
            return null;
        }

        final String url = generateDecoratedUrl(image.getImgixUrl());
        Log.d(TAG, url);
        return url;
    }

    public static String generateDecoratedImgixUrl(String url) {
        final String result = generateDecoratedUrl(url);
        Log.d(TAG, result);
        return result;
    }

    /**
     * The site must have a main image, since it is dereferenced without a null check.
     */
    public static String generateDecoratedMainImageImgixUrl(BaseSite site) {
        final String url = generateDecoratedImgixUrl(site.getMainImage().getImgixUrl());
        Log.d(TAG, url);
        return url;
    }
}
