package se.evvovik.loft;

/**
 * Loft reports service connection changes here, on its handler thread.
 */
public interface LoftConnectionCallback {
    /**
     * Called when connection is established successfully.
     */
    void onConnected();

    /**
     * Called when the connection to the service is suspended.
     */
    void onConnectionSuspended();

    /**
     * Called if connection to the service could not be established or was lost.
     */
    void onConnectionFailed();
}
