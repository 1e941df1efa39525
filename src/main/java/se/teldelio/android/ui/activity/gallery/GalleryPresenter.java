package se.teldelio.android.ui.activity.gallery;

import java.util.List;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.util.ImageUtils;

public class GalleryPresenter implements GalleryContract.Presenter {

    private final TeldelioRepository nkr;
    private final GalleryContract.View view;

    public GalleryPresenter(TeldelioRepository nkr, GalleryContract.View view) {
        this.nkr = nkr;
        this.view = view;

        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Not used; start(siteId, index) is called from the activity instead.
    }

    @Override
    public void start(int siteId, int index) {
        // Images and videos are read from the local data source only.
        ExtendedSite site = nkr.getLocalTeldelioDataSource().getExtendedSite(siteId);
        List<BaseSite.Image> images = ImageUtils.getImagesAndVideos(site);
        // Offset start index if videos occur before the image when displaying results.
        int startIndex = index;
        // Example: combined list [video, image, video, image] with index 3. Two videos come before
        // it, so startIndex is 1, the second entry of the images-only list. index must not exceed
        // the combined list's size.
        for (int i = 0; i < index; i++) {
            if (images.get(i).getMediaType().equals("video")) {
                startIndex--;
            }
        }

        // Removes all video images.
        images = ImageUtils.getImages(site);
        view.showImages(images, startIndex);
    }
}
