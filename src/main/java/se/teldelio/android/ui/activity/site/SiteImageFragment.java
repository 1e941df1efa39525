package se.teldelio.android.ui.activity.site;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.activity.gallery.ImageFragment;

/**
 * A page of the image gallery at the top of the site and content screens.
 */
public class SiteImageFragment extends ImageFragment {

    /**
     * The image is set before the fragment is returned, so the page has it when it is first shown.
     */
    public static SiteImageFragment newInstance(BaseSite.Image image) {
        SiteImageFragment fragment = new SiteImageFragment();
        fragment.setImage(image);
        return fragment;
    }
}
