/*
 * Reads an image's EXIF orientation tag through the content resolver and converts it to a
 * clockwise rotation of 0, 90, 180 or 270 degrees.
 */
package se.teldelio.android.util;

import android.content.Context;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ExifUtils {

    // Disable default constructor
    private ExifUtils() {}

    public static int getImageRotation(Context context, File image) {
        return getImageRotation(context, Uri.fromFile(image));
    }

    public static int getImageRotation(final Context context, final Uri imageUri) {
        // 0 stands for an undefined orientation and stays when the tag is absent.
        int exifOrientation = 0;
        ExifInterface exifInterface = null;
        try {
            InputStream stringInputStream = context.getContentResolver().openInputStream(imageUri);
            exifInterface = new ExifInterface(stringInputStream);
            exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (IOException e) {
            // Orientation stays undefined.
        }

        // A null interface means the stream could not be opened or parsed, so no rotation is
        // reported.
        if (exifInterface == null) {
            return 0;
        } else {
            return exifToDegrees(exifOrientation);
        }
    }
    /**
     * Only the three pure rotation values map to degrees; mirrored, transposed, normal and unknown
     * orientations all give 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
