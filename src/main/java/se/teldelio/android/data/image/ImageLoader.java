/*
 * Declares a chained loader: pick an image, optionally ask for a thumbnail, then display it in a
 * view.
 */
package se.teldelio.android.data.image;

import android.widget.ImageView;

import se.teldelio.android.retrofit.model.BaseSite;

public interface ImageLoader {
    ImageLoader load(BaseSite.Image image);
    ImageLoader thumbnail();
    void into(ImageView imageView);
}
