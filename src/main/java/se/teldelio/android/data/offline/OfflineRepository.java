package se.teldelio.android.data.offline;

/**
 * Keeps track of the site audio guides stored for offline use.
 */
public interface OfflineRepository {

    /**
     * True as soon as an entry is stored, even when its path is empty.
     */
    boolean audioExists(int siteId);

    /**
     * Stores (or replaces) the entry of a site's audio.
     *
     * @param path the local file of the audio, empty if it is played from the url
     */
    void updateAudio(int siteId, String url, String path);

    /**
     * Removes the entry of a site's audio and its local file.
     */
    void deleteAudio(int siteId, String url);
}
