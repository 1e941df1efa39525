/*
 * Robolectric tests of the content tab of the main screen. setUp starts the backend, builds the
 * main screen and runs its started services. It then clicks the content tab and idles the main
 * looper so the fragment change commits, and looks the fragment up by the tag made from its layout
 * id. One test checks the pager's tabs and opens the first news row. The other feeds the fragment
 * a guide with nothing to show and expects the empty view.
 */
package se.teldelio.android.ui.fragment.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.activity.news.NewsActivity;
import se.teldelio.backend.BackendServer;

/** The Content tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {

    private BackendServer backend;
    private MainActivity activity;
    /**
     * Found by tag in setUp and used by both tests, the second calling its address callback
     * directly.
     */
    private ContentFragment fragment;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the services the main screen started, so the content they load is present before
        // the tab opens.
        Host.runStartedServices();
        activity.findViewById(R.id.content_container).performClick();
        // Clicking the tab queues the fragment change; idling the main looper runs it so the
        // lookup below finds the fragment.
        ShadowLooper.idleMainLooper();
        // The fragment is tagged with its layout id as a decimal string; a different tag would
        // leave this field null.
        fragment = (ContentFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(Integer.toString(R.layout.fragment_content));
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void listsTheLocalContentAndOpensARow() {
        ViewPager pager = activity.findViewById(R.id.contentViewPager);
        // the seeded event is over, tours and pages are off by flag
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.content_fragment_news_tab_title), pager.getAdapter().getPageTitle(0));
        assertEquals(activity.getString(R.string.content_fragment_articles_tab_title), pager.getAdapter().getPageTitle(1));
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at a fixed 1080 by 1920 pixels so the
        // RecyclerView creates its rows; without layout it has no children.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView news = null;
        // Searches the content fragment's child fragments for the news tab, whose root view is the
        // RecyclerView; if none is a NewsFragment, news stays null and the next step throws.
        for (Fragment tab : fragment.getChildFragmentManager().getFragments()) {
            if (tab instanceof NewsFragment) {
                news = (RecyclerView) tab.getView();
            }
        }
        View row = news.getChildAt(0);
        assertEquals("Nya stigar", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        // Only the start of the timestamp line is compared, so the rest of that line may vary.
        assertTrue(((TextView) row.findViewById(R.id.timestampTextView)).getText().toString().startsWith("HUDDINGE KOMMUN"));
        row.performClick();
        Intent next = Host.nextStartedScreen(activity);
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        // The news id travels as an int extra; 0 is the fallback read when the extra is missing.
        assertEquals(1, next.getIntExtra("EXTRA_NEWS_ID", 0));
    }

    @Test
    public void placeWithNothingToShowGivesTheEmptyView() {
        // guide 59 has only a tour, and tours are off
        fragment.onAddressComponentChanged(new FilterDataBundle.Builder().setAddressComponent(
                new ReverseGeocode.AddressComponent(59, "Kustleden", FilterDataBundle.ResultType.GUIDE)).build());
        // Idles so the reload triggered by the change has run before the pager is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.contentViewPager)).getAdapter().getCount());
        // With no tabs left, the empty container must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyContentContainer).getVisibility());
    }
}
