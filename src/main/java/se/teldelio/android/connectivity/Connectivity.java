/*
 * Takes a snapshot of the active network when from() is called. isConnected reports that snapshot
 * and is false when there is no active network.
 */
package se.teldelio.android.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public class Connectivity {

    /**
     * Null when the device had no active network at creation.
     */
    private final NetworkInfo networkInfo;

    private Connectivity(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public static Connectivity from(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return new Connectivity(cm.getActiveNetworkInfo());
    }

    public boolean isConnected() {
        return networkInfo != null && networkInfo.isConnected();
    }
}
