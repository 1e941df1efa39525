/*
 * Robolectric tests of the discover feed inside MainActivity, each against a fresh BackendServer.
 * tearDown logs out so a sign-in does not carry into the next test. startMain builds the main
 * screen, runs the services it started and grants requested permissions, and root lays the window
 * out so the feed's rows bind. The tests check feed content and the screens it opens, that a
 * rebound site card keeps one gallery child, and how Följ behaves logged out and signed in.
 */
package se.teldelio.android.ui.fragment.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.ui.activity.guideinfo.GuideInfoActivity;
import se.teldelio.android.ui.activity.tripsdetail.NkTripsDetailActivity;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.fragment.mypage.MyPageFragment;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    private BackendServer backend;
    /**
     * Reassigned by every startMain, so root and the Host lookups act on the latest instance.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
    }

    @After
    public void tearDown() {
        Injection.provideMeRepository(Injection.provideTeldelioRepository(RuntimeEnvironment.getApplication())).logout();
        backend.close();
    }

    private void startMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, MainActivity.makeIntent(RuntimeEnvironment.getApplication())).setup().get();
        Host.runStartedServices();
        Host.allowRequestedPermissions(main);
    }

    private View root() {
        View root = main.getWindow().getDecorView();
        // Measured and laid out again on every call, so rows bound since the previous call are
        // placed before a lookup.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        return root;
    }

    @Test
    public void feedShowsTheGuideAndItsInfoButtonOpensGuideInfo() throws Exception {
        startMain();
        View root = root();
        assertNotNull(Host.viewWithText(root, "Välkommen ut"));
        assertNotNull(Host.viewWithText(root, "Nya stigar"));
        assertNotNull(Host.viewWithText(root, "Vandra"));
        assertNotNull(Host.viewWithText(root, "Huddinge kommun"));
        Host.viewWithText(root, "Info").performClick();
        Intent next = Host.nextStartedScreen(main);
        assertEquals(GuideInfoActivity.class.getName(), next.getComponent().getClassName());
        Host.click(main, "Skogsrundan");
        next = Host.nextStartedScreen(main);
        assertEquals(NkTripsDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSiteCardBoundAgainShowsItsImagesOnce() throws Exception {
        startMain();
        // Two getParent steps lead from the gallery view to the site list's RecyclerView.
        // notifyDataSetChanged then binds every row again, and the fresh layout in root checks
        // that the gallery was not filled twice.
        RecyclerView sites = (RecyclerView) root().findViewById(R.id.siteGalleryView).getParent().getParent();
        sites.getAdapter().notifyDataSetChanged();
        assertEquals(1, ((ViewGroup) root().findViewById(R.id.siteGalleryView)).getChildCount());
    }

    @Test
    public void followWhenLoggedOutGoesToMyPage() throws Exception {
        startMain();
        Host.viewWithText(root(), "Följ").performClick();
        ShadowLooper.idleMainLooper();
        // The My Page fragment is looked up by its layout id as a string tag. After the looper
        // idles it must be visible.
        Fragment myPage = main.getSupportFragmentManager().findFragmentByTag(Integer.toString(R.layout.fragment_my_page));
        assertTrue(myPage instanceof MyPageFragment && myPage.isVisible());
    }

    @Test
    public void followAndUnfollowReachTheBackend() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        startMain();
        Host.await(() -> Host.viewWithText(root(), "Följ") != null);
        Host.viewWithText(root(), "Följ").performClick();
        Host.await(() -> Host.viewWithText(root(), "Sluta följa") != null);
        assertNotNull(Host.viewWithText(root(), "Sluta följa"));
        // A second startMain builds a new MainActivity, where the Sluta följa label shows the
        // follow outlasted the first screen.
        startMain();
        Host.await(() -> Host.viewWithText(root(), "Sluta följa") != null);
        Host.viewWithText(root(), "Sluta följa").performClick();
        // Unfollowing must bring the Följ label back.
        Host.await(() -> Host.viewWithText(root(), "Följ") != null);
        assertNotNull(Host.viewWithText(root(), "Följ"));
    }
}
