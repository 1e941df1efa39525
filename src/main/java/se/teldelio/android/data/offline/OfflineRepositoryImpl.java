/*
 * Keeps one SharedPreferences entry pair per site: the audio URL and the local file path, under
 * keys suffixed with the site id. Whether audio exists is decided by the URL key alone. Deleting
 * removes the local file, when a path is stored, before removing both keys.
 */
package se.teldelio.android.data.offline;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Stores the offline audio entries in SharedPreferences: per site the url and the local path.
 */
public class OfflineRepositoryImpl implements OfflineRepository {

    private static final String PREFERENCES_NAME = "se.teldelio.android.offline";
    /**
     * Key prefixes followed by the site id, for example "audio_url_42" and "audio_path_42".
     */
    private static final String KEY_URL = "audio_url_";
    private static final String KEY_PATH = "audio_path_";

    private static OfflineRepositoryImpl instance;

    private final SharedPreferences preferences;

    /**
     * Synchronized lazy creation with the application context. Later calls return the same object
     * whatever context they pass.
     */
    public static synchronized OfflineRepository getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineRepositoryImpl(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The next getInstance builds a new object; the stored entries in the preferences file stay.
     */
    public static void clearInstance() {
        instance = null;
    }

    // Prevent direct instantiation
    private OfflineRepositoryImpl(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean audioExists(int siteId) {
        return preferences.contains(KEY_URL + siteId);
    }

    @Override
    public void updateAudio(int siteId, String url, String path) {
        // Both keys are written in one edit. apply() commits to memory at once and writes to disk
        // in the background.
        preferences.edit()
                .putString(KEY_URL + siteId, url)
                .putString(KEY_PATH + siteId, path)
                .apply();
    }

    @Override
    public void deleteAudio(int siteId, String url) {
        // A missing entry or an empty path, which means the audio plays from its URL, skips the
        // file deletion.
        String path = preferences.getString(KEY_PATH + siteId, "");
        if (!path.isEmpty()) {
            new File(path).delete();
        }
        // After removal, audioExists returns false for this site.
        preferences.edit()
                .remove(KEY_URL + siteId)
                .remove(KEY_PATH + siteId)
                .apply();
    }
}
