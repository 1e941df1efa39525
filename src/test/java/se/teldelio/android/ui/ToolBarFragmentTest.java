/*
 * Opens the main screen on a backend prepared by take-off, types into the toolbar's search field,
 * picks a suggestion and checks the result. Choosing a place must show that place in the toolbar
 * and show its feed, and choosing a site must start SiteActivity. Views are looked up after a
 * fresh measure and layout of the window, so the suggestion list has bound its rows.
 */
package se.teldelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ToolBarFragmentTest {

    private BackendServer backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        // setup drives the activity through create, start and resume before the services it starts
        // are run.
        main = Robolectric.buildActivity(MainActivity.class, MainActivity.makeIntent(RuntimeEnvironment.getApplication())).setup().get();
        Host.runStartedServices();
        // Lets the permission requests made at start-up succeed, so the screen can go on as if the
        // user had agreed.
        Host.allowRequestedPermissions(main);
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /**
     * Measures and lays out the whole window at 1080 by 1920 on every call, so the RecyclerView
     * has laid out and bound the rows added since the last call.
     */
    private View root() {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** Types into the toolbar's field and picks the suggestion showing the text. */
    private void pick(String typed, String suggestion) throws Exception {
        ((EditText) root().findViewById(R.id.toolBarEditText)).setText(typed);
        RecyclerView list = root().findViewById(R.id.toolBarRecyclerView);
        // root() never returns null, so its part here is to redo the layout on each poll until the
        // suggestion is shown.
        Host.await(() -> root() != null && Host.viewWithText(list, suggestion) != null);
        // The click goes to the row that holds the matching view, not to the text view itself.
        list.findContainingItemView(Host.viewWithText(list, suggestion)).performClick();
        Host.await(() -> false);
    }

    @Test
    public void choosingAPlaceShowsItsFeed() throws Exception {
        // Tapping the address area opens place search rather than the site text search.
        root().findViewById(R.id.toolBarAddressComponentBackgroundView).performClick();
        pick("Kust", "Kustleden");
        // The toolbar shows the chosen place, and a view with the text "Kust och skärgård" is
        // expected in its feed.
        assertEquals("Kustleden", ((android.widget.TextView) root().findViewById(R.id.toolBarAddressComponentTextView)).getText().toString());
        assertNotNull(Host.viewWithText(root(), "Kust och skärgård"));
    }

    @Test
    public void choosingASiteFromTheTextSearchOpensIt() throws Exception {
        // Tapping the toolbar's background opens the text search for sites.
        root().findViewById(R.id.toolBarBackgroundView).performClick();
        pick("Tyres", "Tyresta nationalpark");
        // Reads the next screen the activity asked to start; choosing a site is expected to open
        // SiteActivity.
        Intent next = Host.nextStartedScreen(main);
        assertNotNull(next);
        assertEquals(SiteActivity.class.getName(), next.getComponent().getClassName());
    }
}
