package se.teldelio.android.ui.activity.site;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import se.teldelio.android.retrofit.model.BaseSite;

/**
 * Pages of images and videos at the top of the site and content screens.
 */
public class SiteImageAdapter extends FragmentStatePagerAdapter {

    private final List<BaseSite.Image> images;

    public SiteImageAdapter(FragmentManager fm, List<BaseSite.Image> images) {
        super(fm);
        this.images = images;
    }

    public BaseSite.Image getImage(int position) {
        return images.get(position);
    }

    @Override
    public Fragment getItem(int i) {
        // Videos get their own fragment type. Anything else, including an image with no media
        // type, is shown as an image.
        BaseSite.Image image = images.get(i);
        if (isVideo(image)) {
            return SiteVideoFragment.newInstance(image);
        }
        return SiteImageFragment.newInstance(image);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    // Returns null so the adapter keeps no fragment state of its own.
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * An item is a video only when it declares a media type and that type is exactly "video". A
     * missing type counts as an image.
     */
    static boolean isVideo(BaseSite.Image image) {
        return image.hasMediaType() && "video".equals(image.getMediaType());
    }
}
