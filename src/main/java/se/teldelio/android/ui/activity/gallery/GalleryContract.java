/*
 * Pairs the gallery presenter, started with a site id and position, with the view that receives
 * the image list and start page through showImages.
 */
package se.teldelio.android.ui.activity.gallery;

import java.util.List;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public class GalleryContract {
    interface Interactions {
    }

    interface Presenter extends BasePresenter, Interactions {
        void start(int siteId, int index);
    }

    interface View extends BaseView<Presenter> {
        void showImages(List<BaseSite.Image> images, int startIndex);
    }
}
