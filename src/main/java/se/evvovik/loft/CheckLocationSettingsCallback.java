/*
 * Receives one of three outcomes of a location settings check, including a resolvable exception.
 */
package se.evvovik.loft;

import com.google.android.gms.common.api.ResolvableApiException;

public interface CheckLocationSettingsCallback {
    void onSuccess();

    void onResolutionRequired(ResolvableApiException e);

    void onSettingsChangeUnavailable();
}
