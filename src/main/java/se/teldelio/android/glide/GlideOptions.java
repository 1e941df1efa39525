package se.teldelio.android.glide;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options, in the form of Glide's generated GlideOptions (written by hand: Glide's
 * annotation processor does not run over the checked-in GlideRequest/GlideRequests).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * Narrows the return type so chained calls keep GlideOptions. The cast relies on super.apply
     * returning this same object.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }
}
