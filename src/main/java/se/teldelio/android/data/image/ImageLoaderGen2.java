/*
 * Displays a site image in an ImageView through Glide, using a chained builder. Callers use with,
 * then load, optionally thumbnail, then into. into picks one of four paths from the thumbnail flag
 * and the current connectivity. Each path first asks ImageCacheGen1 for a file already on disk and
 * loads that. Otherwise it loads an imgix URL built by ImgixUtils, showing the image's own
 * drawable resource as a placeholder while the request runs.
 */
package se.teldelio.android.data.image;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import se.teldelio.android.connectivity.Connectivity;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.util.ImgixUtils;

public class ImageLoaderGen2 implements ImageLoader {
    private static final String TAG = ImageLoaderGen2.class.getSimpleName();

    private final Context context;
    /**
     * Builder state written by load and thumbnail and read when into runs; nothing resets it, so a
     * loader serves one request.
     */
    private BaseSite.Image image;
    private ImageView imageView;
    private boolean thumbnail;

    /**
     * Each loader gets its own stateless disk lookup.
     */
    private final ImageCache imageCache;

    /**
     * A fresh loader per call keeps one request's image and thumbnail flag from leaking into
     * another.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoaderGen2(context);
    }

    private ImageLoaderGen2(Context context) {
        this.context = context;
        imageCache = new ImageCacheGen1();
    }

    @Override
    public ImageLoader load(BaseSite.Image image) {
        this.image = image;
        return this;
    }

    @Override
    public ImageLoader thumbnail() {
        this.thumbnail = true;
        return this;
    }

    @Override
    public void into(ImageView imageView) {
        // Kept in a field because the four load paths read the target view from there rather than
        // from a parameter.
        this.imageView = imageView;
        // Connectivity decides only which URL a thumbnail falls back to. The two full-image paths
        // behave the same.
        if (thumbnail) {
            if (isConnected()) {
                loadThumbnailOnline();
            } else {
                loadThumbnailOffline();
            }
        } else {
            if (isConnected()) {
                loadFullOnline();
            } else {
                loadFullOffline();
            }
        }
    }

    /**
     * Online thumbnails without a cached file fetch the smaller thumbnail URL. A cached file is
     * the full-size image, because getThumbnail returns that.
     */
    private boolean loadThumbnailOnline() {
        File cached = imageCache.getThumbnail(image);
        if (cached != null) {
            Log.d(TAG, "loadThumbnailOnline from cache: " + image);
            // load must have been given a non-null image before into, because the placeholder is
            // taken from image.getDrawableResourceId().
            Glide.with(context)
                    .load(cached)
                    .placeholder(image.getDrawableResourceId())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            Log.d(TAG, "loadThumbnailOnline from network: " + image);
            Glide.with(context)
                    .load(ImgixUtils.generateDecoratedThumbnailImgixUrl(image))
                    .placeholder(image.getDrawableResourceId())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
        return true;
    }

    /**
     * Offline, the fallback requests the full-image URL instead of the thumbnail URL. With
     * DiskCacheStrategy.ALL, Glide can still answer from its own disk cache if that same URL was
     * fetched earlier.
     */
    private boolean loadThumbnailOffline() {
        File cached = imageCache.getThumbnail(image);
        if (cached != null) {
            Log.d(TAG, "loadThumbnailOffline from cache: " + image);
            Glide.with(context)
                    .load(cached)
                    .placeholder(image.getDrawableResourceId())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            Log.d(TAG, "loadThumbnailOffline from network: " + image);
            Glide.with(context)
                    .load(ImgixUtils.generateDecoratedImgixUrl(image))
                    .placeholder(image.getDrawableResourceId())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
        return true;
    }

    /**
     * Same steps as loadFullOnline: cached file first, otherwise the decorated full-image URL.
     */
    private boolean loadFullOffline() {
        File cached = imageCache.getFullImage(image);
        if (cached != null) {
            Log.d(TAG, "loadFullOffline from cache: " + image);
            Glide.with(context)
                    .load(cached)
                    .placeholder(image.getDrawableResourceId())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            Log.d(TAG, "loadFullOffline from network: " + image);
            Glide.with(context)
                    .load(ImgixUtils.generateDecoratedImgixUrl(image))
                    .placeholder(image.getDrawableResourceId())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
        return true;
    }

    private boolean loadFullOnline() {
        File cached = imageCache.getFullImage(image);
        if (cached != null) {
            Log.d(TAG, "loadFullOnline from cache: " + image);
            Glide.with(context)
                    .load(cached)
                    .placeholder(image.getDrawableResourceId())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            Log.d(TAG, "loadFullOnline from network: " + image);
            Glide.with(context)
                    .load(ImgixUtils.generateDecoratedImgixUrl(image))
                    .placeholder(image.getDrawableResourceId())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
        return true;
    }

    /**
     * Checked each time into runs, so the path reflects connectivity at display time, not at
     * construction.
     */
    private boolean isConnected() {
        return Connectivity.from(context).isConnected();
    }
}
