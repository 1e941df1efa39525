/*
 * Implements every connection event as a no-op, so subclasses override only those they need.
 */
package se.evvovik.loft;

public class SimpleLoftConnectionCallback implements LoftConnectionCallback {

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectionSuspended() {

    }

    @Override
    public void onConnectionFailed() {

    }
}
