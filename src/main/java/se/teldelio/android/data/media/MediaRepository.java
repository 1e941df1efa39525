/*
 * Builds thumbnails of device photos, either the newest MediaStore images or a single given file.
 * getThumbnails queries the MediaStore and passes each existing file to createThumbnail.
 * createThumbnail first reads the image bounds, picks a power-of-two sample size so the decoded
 * bitmap stays at least 256 px on each side, decodes it, and attaches the EXIF location when the
 * photo has one.
 */
package se.teldelio.android.data.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives thumbnails of the photos on the device (for the report's image row) and of single photo files.
 */
public class MediaRepository {

    /**
     * At most 30 thumbnails are returned by getThumbnails.
     */
    private static final int MAX_THUMBNAILS = 30;
    /**
     * Minimum side in px that the sample size keeps both dimensions at or above.
     */
    private static final int THUMBNAIL_SIZE = 256;

    private final Context context;

    public MediaRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return thumbnails of the newest photos in the MediaStore, newest first
     */
    public List<Thumbnail> getThumbnails() {
        List<Thumbnail> thumbnails = new ArrayList<>();
        // Only the id and file path columns are read, newest first by DATE_ADDED. A null cursor
        // yields an empty list.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return thumbnails;
        }
        try {
            // Rows with no path, or whose file no longer exists, are skipped and do not count
            // toward the 30.
            while (cursor.moveToNext() && thumbnails.size() < MAX_THUMBNAILS) {
                String path = cursor.getString(1);
                if (path != null && new File(path).exists()) {
                    thumbnails.add(createThumbnail(cursor.getLong(0), path));
                }
            }
        } finally {
            // The cursor is closed even if building a thumbnail throws.
            cursor.close();
        }
        return thumbnails;
    }

    /**
     * @return a thumbnail of the given photo file (taken with the camera or picked)
     */
    public Thumbnail getThumbnail(File imageFile) {
        // Id 0 marks a file that did not come from the MediaStore.
        return createThumbnail(0, imageFile.getAbsolutePath());
    }

    private static Thumbnail createThumbnail(long id, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first decode reads only the width and height; no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while both sides, divided by the next size, stay at or above
        // 256. For 4000x3000: 2 gives 2000x1500, 4 gives 1000x750, 8 gives 500x375, and 16 would
        // give 250, so 8 is used.
        while (bounds.outWidth / (options.inSampleSize * 2) >= THUMBNAIL_SIZE
                && bounds.outHeight / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        // BitmapFactory returns null when the file cannot be decoded, so the thumbnail's bitmap
        // may be null.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return new Thumbnail(id, path, bitmap, readLocation(path));
    }

    private static Location readLocation(String path) {
        try {
            // getLatLong returns null when the photo has no GPS tags. That case and an unreadable
            // file both give a null location.
            double[] latLong = new ExifInterface(path).getLatLong();
            if (latLong == null) {
                return null;
            }
            Location location = new Location("exif");
            location.setLatitude(latLong[0]);
            location.setLongitude(latLong[1]);
            return location;
        } catch (IOException e) {
            return null;
        }
    }
}
