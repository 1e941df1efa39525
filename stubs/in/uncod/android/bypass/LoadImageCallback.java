// Stand-in for the Bypass fork's LoadImageCallback (library not served): loads a Markdown image into its placeholder span.
package in.uncod.android.bypass;

import in.uncod.android.bypass.style.ImageLoadingSpan;

public interface LoadImageCallback {

    void loadImage(String src, ImageLoadingSpan loadingSpan);
}
