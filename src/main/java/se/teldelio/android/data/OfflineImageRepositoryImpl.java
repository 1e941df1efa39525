/*
 * Resolves an image to a file Uri by searching the immediate subdirectories of the high-resolution
 * images folder for a file whose name equals the image's getImgixId() value. getUri calls
 * available, which lists that folder and hands each subdirectory to existsInDirectory. A hit is
 * wrapped in a DataBundle; a miss returns the shared NotAvailableDataBundle, which getUri turns
 * into null. A single instance is cached statically by getInstance.
 */
package se.teldelio.android.data;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import se.teldelio.android.GlobalState;
import se.teldelio.android.retrofit.model.BaseSite;

/**
 * Entry point for images available offline.
 */
public class OfflineImageRepositoryImpl implements OfflineImageRepository {

    private static final String TAG = OfflineImageRepositoryImpl.class.getSimpleName();
    /**
     * Created on the first getInstance call; the Context passed on later calls is ignored.
     */
    private static OfflineImageRepository instance;

    private final File path;

    private OfflineImageRepositoryImpl(Context context) {
        path = context.getFilesDir();
    }

    public static OfflineImageRepository getInstance(Context context) {
        if(instance == null) {
            instance = new OfflineImageRepositoryImpl(context);
        }
        return instance;
    }

    /**
     * Pairs a found flag with the file Uri; the public constructor always marks the bundle as
     * found.
     */
    private static class DataBundle {
        boolean  exists;
        Uri uri;

        public DataBundle(Uri uri) {
            exists = true;
            this.uri = uri;
        }

        private DataBundle() {}
    }

    /**
     * Shared "not found" result with exists false and uri null, so getUri tests exists rather than
     * the Uri.
     */
    private static class NotAvailableDataBundle extends DataBundle {
        private static final NotAvailableDataBundle instance = new NotAvailableDataBundle();

        private NotAvailableDataBundle() {
            super();
            this.exists = false;
            this.uri = null;
        }

        public static NotAvailableDataBundle getInstance() {
            return instance;
        }
    }

    private DataBundle available(BaseSite.Image image) {
        String imgsHighResPath = GlobalState.getImgsHighResPath();

        File folder = new File(imgsHighResPath);
        // listFiles returns null when the path is not a readable directory, which is different
        // from an empty array.
        File[] listOfFiles = folder.listFiles();

        if(listOfFiles == null) {
            // There are no available images.
            return NotAvailableDataBundle.getInstance();
        }

        // Only subdirectories are searched, so files lying directly in the folder are skipped. The
        // first directory in listing order that holds a match wins.
        for(File f : listOfFiles) {
            if(f.isDirectory()) {
                Log.d(TAG, "Directory: " + f.getName());
                Uri uri = existsInDirectory(image, f);
                if(uri != null)
                    return new DataBundle(uri);
            }
        }

        return NotAvailableDataBundle.getInstance();
    }

    private Uri existsInDirectory(BaseSite.Image image, File f) {
        for(String fileName : f.list()) {
            // The match is an exact, case-sensitive comparison of the whole file name. For
            // example, id "abc" matches a file named "abc" but not "abc.jpg".
            if(image.getImgixId().equals(fileName))
                return Uri.fromFile(new File(f, fileName));
        }
        return null;
    }

    @Override
    public Uri getUri(BaseSite.Image image) {

        DataBundle dataBundle = available(image);

        // Both not-available paths end here as null.
        return dataBundle.exists ? dataBundle.uri : null;
    }
}
