/*
 * Holds the callback through which a permission request reports whether it was granted.
 */
package se.teldelio.android.permission;

public class Permission {

    private Permission() {
    }

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
