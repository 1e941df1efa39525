package se.teldelio.android.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options of the app's Glide API ({@link GlideRequests}); the app's module adds none of its own.
 */
public final class GlideOptions extends RequestOptions {
}
