package se.teldelio.android.data;

import android.net.Uri;

import se.teldelio.android.retrofit.model.BaseSite;

/**
 * Entry point for images available offline.
 */
public interface OfflineImageRepository {

    /**
     * Returns a file Uri when the image is stored offline, or null when it is not.
     */
    Uri getUri(BaseSite.Image image);

}
