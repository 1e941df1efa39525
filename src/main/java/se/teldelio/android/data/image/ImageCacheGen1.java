/*
 * Finds a downloaded high-resolution image on disk by its imgix id. It returns null when the
 * image, its id or the cache directory is missing, or when no file is found.
 */
package se.teldelio.android.data.image;

import java.io.File;

import se.teldelio.android.GlobalState;
import se.teldelio.android.retrofit.model.BaseSite;

public class ImageCacheGen1 implements ImageCache {
    @Override
    public File getThumbnail(BaseSite.Image image) {
        // No separate thumbnails are stored, so a thumbnail request resolves to the full-size
        // file.
        return getFullImage(image);
    }

    @Override
    public File getFullImage(BaseSite.Image image) {
        if (image == null) {
            return null;
        }
        String imgixId = image.getImgixId();
        if (imgixId == null) {
            return null;
        }
        File cachedImages = new File(GlobalState.getImgsHighResPath());
        if (!cachedImages.exists()) {
            return null;
        }
        // Only direct subdirectories are searched, and the first one in listing order that holds a
        // file named by the imgix id wins.
        for (File subDir : cachedImages.listFiles()) {
            if (subDir.isDirectory()) {
                File file = new File(subDir, imgixId);
                if (file.exists()) {
                    return file;
                }
            }
        }
        return null;
    }
}
