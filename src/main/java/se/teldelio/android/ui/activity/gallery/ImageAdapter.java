/*
 * Feeds a ViewPager one ImageFragment per image in the given list, creating each page on demand
 * from its position.
 */
package se.teldelio.android.ui.activity.gallery;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import se.teldelio.android.retrofit.model.BaseSite;

public class ImageAdapter extends FragmentStatePagerAdapter {

    private final List<BaseSite.Image> images;

    public ImageAdapter(FragmentManager fm, List<BaseSite.Image> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int i) {
        return ImageFragment.newInstance(images.get(i));
    }

    @Override
    public int getCount() {
        return images.size();
    }

    // Returns null so the adapter keeps no fragment state of its own.
    @Override
    public Parcelable saveState() {
        // With no saved state, a restored pager asks getItem for fresh pages, each built by
        // newInstance with its image set.
        return null;
    }
}
