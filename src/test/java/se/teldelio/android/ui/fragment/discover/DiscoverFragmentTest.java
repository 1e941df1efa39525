package se.teldelio.android.ui.fragment.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

    /** The first visible view showing the text, searched from the root. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View root() {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        return root;
    }

    @Test
    public void feedShowsTheGuideAndItsInfoButtonOpensGuideInfo() throws Exception {
        startMain();
        View root = root();
        assertNotNull(find(root, "Välkommen ut"));
        assertNotNull(find(root, "Nya stigar"));
        assertNotNull(find(root, "Vandra"));
        assertNotNull(find(root, "Huddinge kommun"));
        find(root, "Info").performClick();
        Intent next = Host.nextStartedScreen(main);
        assertEquals(GuideInfoActivity.class.getName(), next.getComponent().getClassName());
        Host.click(main, "Skogsrundan");
        next = Host.nextStartedScreen(main);
        assertEquals(NkTripsDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void followWhenLoggedOutGoesToMyPage() throws Exception {
        startMain();
        find(root(), "Följ").performClick();
        ShadowLooper.idleMainLooper();
        Fragment myPage = main.getSupportFragmentManager().findFragmentByTag(Integer.toString(R.layout.fragment_my_page));
        assertTrue(myPage instanceof MyPageFragment && myPage.isVisible());
    }

    @Test
    public void followAndUnfollowReachTheBackend() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        startMain();
        Host.await(() -> find(root(), "Följ") != null);
        find(root(), "Följ").performClick();
        Host.await(() -> find(root(), "Sluta följa") != null);
        assertNotNull(find(root(), "Sluta följa"));
        startMain();
        Host.await(() -> find(root(), "Sluta följa") != null);
        find(root(), "Sluta följa").performClick();
        Host.await(() -> find(root(), "Följ") != null);
        assertNotNull(find(root(), "Följ"));
    }
}
