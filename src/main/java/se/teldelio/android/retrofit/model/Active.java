/*
 * Holds one active flag parsed from a response; false unless it is set.
 */
package se.teldelio.android.retrofit.model;

public class Active {
    private boolean active;

    public boolean isActive() {
        return active;
    }
}
