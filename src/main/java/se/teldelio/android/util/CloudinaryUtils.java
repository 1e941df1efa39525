/*
 * Builds media URLs for site images and videos from stored ids by prefixing fixed base addresses.
 * The path parameters in those addresses request a 1600 by 900 fill crop at quality 50. A null id
 * gives an empty string, and each video URL is logged at debug level.
 */
package se.teldelio.android.util;

import android.util.Log;

import se.teldelio.android.retrofit.model.BaseSite;

public class CloudinaryUtils {

    private static final String TAG = CloudinaryUtils.class.getSimpleName();
    private static final String IMGIX_HQ_PARAM = "?fm=jpg&q=50&w=1600&h=900&fit=crop";
    private static final String IMGIX_LQ_PARAM = "?fm=jpg&q=10&w=800&h=450&fit=crop";
    private static final String IMAGE_URL_HQ = "https://cdn.trailmap.example/image/upload/c_fill,h_900,w_1600,q_50/";

    private static final String IMAGE_URL_LQ = "https://cdn.trailmap.example/image/upload/c_fill,h_450,w_800,q_10/";

    private static final String VIDEO_URL = "https://cdn.trailmap.example/video/upload/";
    private static final String VIDEO_IMAGE_URL_HQ = "https://cdn.trailmap.example/video/upload/c_fill,h_900,w_1600,q_50/";

    // Disable default constructor
    private CloudinaryUtils() {}

    private static String generateUrl(String url) {

        if (url == null) {
            return "";
        }

        // Values that already start with "http" are treated as full URLs and returned unchanged.
        if (url.startsWith("http")) {
            return url; // Image already has image URL.
        }
        return IMAGE_URL_HQ + url;
    }

    private static String generateVideoUrl(String url) {
        if (url == null) {
            return "";
        }

        // Unlike images, video ids always get the prefix, even when they are already full URLs.
        return VIDEO_IMAGE_URL_HQ + url;
    }

    public static String getVideo(BaseSite.Image image) {
        String imageUrl = generateVideoUrl(image.getCloudinaryId());
        Log.d(TAG, imageUrl);
        return imageUrl;
    }

    public static String getVideoThumbnail(BaseSite.Image image) {
        // String.replace changes every occurrence, so "clip.mp4" becomes "clip.jpg" and the same
        // video path yields a still image.
        String imageUrl = generateVideoUrl(image.getCloudinaryId().replace("mp4", "jpg"));
        Log.d(TAG, imageUrl);
        return imageUrl;
    }

}
