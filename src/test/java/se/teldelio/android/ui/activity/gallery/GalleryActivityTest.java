/*
 * Robolectric tests of how the site screen opens the image gallery and how the gallery keeps its
 * position. The first test taps page 2 of site 3's three-page pager and takes the intent that was
 * started. It then builds GalleryActivity from that intent and checks two pages, a start at index
 * 1 and that image's description. The second test recreates a gallery from makeIntent and checks
 * the shown page survives.
 */
package se.teldelio.android.ui.activity.gallery;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void aTappedImageOpensTheGalleryAtItWithTheVideosLeftOut() throws Exception {
        SiteActivity site = Robolectric.buildActivity(SiteActivity.class, SiteActivity.makeIntent(app, 3, 58)).setup().get();
        ViewPager pager = site.findViewById(R.id.viewPager);
        // Three pages here against two in the gallery below means one of the site's pages is not
        // passed on to the gallery.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap on the current page. Idling
        // the looper for a second then lets the click be handled.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        Intent intent = Host.nextStartedScreen(site);
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager images = gallery.findViewById(R.id.viewPager);
        assertEquals(2, images.getAdapter().getCount());
        // Site page 2 becomes gallery index 1 because one of the two earlier pages is dropped.
        assertEquals(1, images.getCurrentItem());
        ShadowLooper.idleMainLooper();
        // instantiateItem hands back the fragment for index 1. Idling the looper just before it
        // lets that fragment create its view so getView has something to return.
        TextView description = ((ImageFragment) ((ImageAdapter) images.getAdapter()).instantiateItem(images, 1))
                .getView().findViewById(R.id.textView);
        assertEquals("Utsikten", description.getText().toString());
    }

    @Test
    public void aRotatedGalleryStaysAtTheImageShown() {
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class,
                GalleryActivity.makeIntent(app, 3, 2)).setup();
        gallery.recreate();
        assertEquals(1, ((ViewPager) gallery.get().findViewById(R.id.viewPager)).getCurrentItem());
    }
}
