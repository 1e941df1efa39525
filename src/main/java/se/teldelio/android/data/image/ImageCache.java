/*
 * Declares lookup of locally stored files for an image's thumbnail and full version.
 */
package se.teldelio.android.data.image;

import java.io.File;

import se.teldelio.android.retrofit.model.BaseSite;

public interface ImageCache {
    File getThumbnail(BaseSite.Image image);
    File getFullImage(BaseSite.Image image);
}
