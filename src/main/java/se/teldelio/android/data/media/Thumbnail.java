package se.teldelio.android.data.media;

import android.graphics.Bitmap;
import android.location.Location;

/**
 * A small preview of a photo on the device, the photo's file and, when the photo has one, where it was taken.
 */
public class Thumbnail {

    private final long id;
    private final String path;
    /**
     * Null when the file could not be decoded.
     */
    private final Bitmap bitmap;
    /**
     * Null when the photo has no GPS data.
     */
    private final Location location;

    public Thumbnail(long id, String path, Bitmap bitmap, Location location) {
        this.id = id;
        this.path = path;
        this.bitmap = bitmap;
        this.location = location;
    }

    /**
     * @return the MediaStore id of the photo, 0 for a file outside the MediaStore
     */
    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Location getLocation() {
        return location;
    }
}
