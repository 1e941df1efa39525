/*
 * Turns a confirmed single tap on the gallery pager into a presenter call for the page now
 * showing: a video page calls onVideoClicked with the image itself, any other page calls
 * onImageClicked with its page index.
 */
package se.teldelio.android.ui.activity.site;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import se.teldelio.android.retrofit.model.BaseSite;

/**
 * Turns a tap on the gallery pager into a click on its current image or video.
 */
public class SiteImageGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private final SiteContract.Presenter presenter;
    private final ViewPager viewPager;

    public SiteImageGestureDetector(SiteContract.Presenter presenter, ViewPager viewPager) {
        this.presenter = presenter;
        this.viewPager = viewPager;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // With any other adapter, or no adapter at all, the tap is not consumed and returns false.
        if (!(viewPager.getAdapter() instanceof SiteImageAdapter)) {
            return false;
        }
        int index = viewPager.getCurrentItem();
        BaseSite.Image image = ((SiteImageAdapter) viewPager.getAdapter()).getImage(index);
        // This is the same test the adapter uses to choose a video page, so the click route always
        // matches the page type.
        if (SiteImageAdapter.isVideo(image)) {
            presenter.onVideoClicked(image);
        } else {
            presenter.onImageClicked(index);
        }
        return true;
    }
}
