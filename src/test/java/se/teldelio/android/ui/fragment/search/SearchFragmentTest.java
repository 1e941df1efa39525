/*
 * Checks the search tab end to end under Robolectric. MainActivity is built and resumed, then
 * relaunched with a new intent for one guide on the search screen, and its search fragment's list
 * is laid out and awaited until it fills with three results. Tapping the filter button must start
 * the dynamic filter screen. The test then answers the fragment with that screen's bundle plus one
 * active filter, and expects two results and a count of one on the button.
 */
package se.teldelio.android.ui.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.ui.activity.dynamicfilter.DynamicFilterActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.guidelist.GuideListActivityTest;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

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
    public void listsTheGuidesSitesAndAppliesTheFilterScreensChoice() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.makeIntent(RuntimeEnvironment.getApplication())).setup();
        MainActivity main = controller.get();
        Host.runStartedServices();
        Host.allowRequestedPermissions(main);
        // Discover's text search relaunches Main on the Search tab
        controller.newIntent(MainActivity.makeIntent(RuntimeEnvironment.getApplication(), GuideListActivityTest.guide(58, "Huddinge kommun"),
                MainActivity.Screen.SEARCH, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // The fragment is looked up by its layout id turned into a string tag, and the test waits
        // until it has been added.
        Host.await(() -> main.getSupportFragmentManager().findFragmentByTag(Integer.toString(R.layout.fragment_search)) != null);
        Fragment search = main.getSupportFragmentManager().findFragmentByTag(Integer.toString(R.layout.fragment_search));
        View view = search.getView();
        // Measuring and laying out the root at a fixed 1080 by 1920 gives the RecyclerView a size
        // to place its items in.
        view.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.getRootView().layout(0, 0, 1080, 1920);
        RecyclerView list = view.findViewById(R.id.contentRecyclerView);
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        assertNull("no busy dialog left over the results", main.getSupportFragmentManager().findFragmentByTag("BusyDialog"));

        view.findViewById(R.id.filter_button).performClick();
        // Host.nextStartedScreen gives the intent the button started, and the test inspects it
        // instead of running that activity.
        Intent filter = Host.nextStartedScreen(main);
        assertEquals(DynamicFilterActivity.class.getName(), filter.getComponent().getClassName());
        // The inner builder copies the bundle carried by the filter intent, and the outer one
        // changes only its active dynamic filters.
        FilterDataBundle chosen = new FilterDataBundle.Builder(new FilterDataBundle.Builder(filter).build())
                .setActiveDynamicFilters(new ArrayList<>(Collections.singletonList("act_hiking"))).build();
        // The result goes straight to the fragment, as if the filter screen had finished.
        search.onActivityResult(400, Activity.RESULT_OK, chosen.toIntent());
        Host.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("1", ((TextView) view.findViewById(R.id.filterButtonCountTextView)).getText().toString());
    }
}
