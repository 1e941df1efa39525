/*
 * Crops bitmaps that Glide loads into a circle through TransformationUtils.circleCrop. It also
 * identifies itself to Glide's caches so that every instance counts as the same transformation.
 */
package se.teldelio.android.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops an image to a circle (avatars).
 */
public class CircleTransform extends BitmapTransformation {

    /**
     * Fixed bytes fed into the disk cache key; changing this string makes earlier circle-cropped
     * entries miss.
     */
    private static final byte[] ID_BYTES =
            "se.teldelio.android.glide.CircleTransform".getBytes(StandardCharsets.UTF_8);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    /**
     * Every CircleTransform equals every other one, matching the constant hashCode and cache key,
     * so Glide's memory cache treats them as one.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return CircleTransform.class.getName().hashCode();
    }
}
