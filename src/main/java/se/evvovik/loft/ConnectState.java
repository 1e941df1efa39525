/*
 * Connection phases tracked by both the service and its client.
 */
package se.evvovik.loft;

public enum ConnectState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    SUSPENDED
}
