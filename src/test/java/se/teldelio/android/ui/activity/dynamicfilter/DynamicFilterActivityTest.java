/*
 * Robolectric tests of the dynamic filter screen, each against a BackendServer that Host.takeOff
 * starts and tearDown closes. open builds the activity from a FilterDataBundle intent and lays out
 * the window at a fixed size so the RecyclerView binds its rows. It then waits until the toggle
 * with the given label appears, which toggle finds by a depth-first search of the view tree. The
 * tests check the count on the show button, the result intent, hidden categories, and cancelling
 * on close.
 */
package se.teldelio.android.ui.activity.dynamicfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.ui.activity.filter.FilterActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.guidelist.GuideListActivityTest;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicFilterActivityTest {

    /**
     * Each test gets its own backend from setUp and closes it in tearDown.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /** The category toggle whose label begins with the text. */
    static View toggle(View view, String label) {
        // Matching is by prefix, so a label followed by more text still matches. The TextView's
        // parent is returned because that is the view clicked as the toggle.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(label)) {
            return (View) view.getParent();
        }
        // Children are searched depth-first and the first match wins. The method returns null when
        // no TextView in the subtree starts with the label.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = toggle(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private DynamicFilterActivity open(FilterDataBundle fdb, String label) throws InterruptedException {
        DynamicFilterActivity activity = Robolectric.buildActivity(DynamicFilterActivity.class,
                FilterActivity.makeIntent(RuntimeEnvironment.getApplication(), fdb)).setup().get();
        View root = activity.getWindow().getDecorView();
        // An exact 1080×4000 measure and layout makes the RecyclerView create and bind its rows.
        // Without it there are no row views for toggle to search.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        // Polls until the labelled toggle exists, so each test starts only once that category row
        // is bound.
        Host.await(() -> toggle(activity.findViewById(R.id.recycler_view), label) != null);
        return activity;
    }

    @Test
    public void aToggleNarrowsTheCountAndReturnsTheBundle() throws Exception {
        DynamicFilterActivity activity = open(GuideListActivityTest.guide(58, "Huddinge kommun"), "Vandring");
        Button show = activity.findViewById(R.id.filter_button);
        // With no toggle active, the button counts 3 places for guide bundle 58. Turning on
        // Vandring must narrow this to 2.
        assertEquals("Visa 3 platser", show.getText().toString());
        assertTrue(Host.texts(activity).contains("Rensa"));
        toggle(activity.findViewById(R.id.recycler_view), "Vandring").performClick();
        assertEquals("Visa 2 platser", show.getText().toString());
        show.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent is read back through FilterDataBundle.Builder. It must carry the guide
        // id alongside the one active filter key.
        FilterDataBundle chosen = new FilterDataBundle.Builder(shadowOf(activity).getResultIntent()).build();
        assertEquals(Collections.singletonList("act_hiking"), chosen.getActiveDynamicFilters());
        assertEquals(58, chosen.getGuideId());
    }

    @Test
    public void anAccessibilityFilterHoldsForEveryActivity() throws Exception {
        DynamicFilterActivity activity = open(GuideListActivityTest.guide(59, "Kustleden"), "Rullstol");
        toggle(activity.findViewById(R.id.recycler_view), "Rullstol").performClick();
        toggle(activity.findViewById(R.id.recycler_view), "Paddling").performClick();
        // Combining Rullstol with Paddling gives 0 places, so the accessibility filter narrows the
        // activity filter's places instead of adding to them.
        assertEquals("Visa 0 platser", ((Button) activity.findViewById(R.id.filter_button)).getText().toString());
    }

    @Test
    public void categoriesWithNoSitesInTheAreaAreHidden() throws Exception {
        DynamicFilterActivity activity = open(GuideListActivityTest.guide(58, "Huddinge kommun"), "Vandring");
        // toggle returns null when no label matches, so null here means no Rullstol row was bound
        // for this area.
        assertEquals(null, toggle(activity.findViewById(R.id.recycler_view), "Rullstol"));
    }

    @Test
    public void theFilterActivityItselfOpensWithItsPresenter() {
        // The intent from makeIntent is retargeted with setClass, so the same filter bundle opens
        // FilterActivity itself.
        Intent intent = FilterActivity.makeIntent(RuntimeEnvironment.getApplication(), GuideListActivityTest.guide(58, "Huddinge kommun"))
                .setClass(RuntimeEnvironment.getApplication(), FilterActivity.class);
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        assertTrue(Host.texts(activity).contains("Rensa"));
    }

    @Test
    public void closingCancels() throws Exception {
        DynamicFilterActivity activity = open(GuideListActivityTest.guide(58, "Huddinge kommun"), "Vandring");
        activity.findViewById(R.id.close_image_view).performClick();
        // Closing must both set RESULT_CANCELED and finish the activity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
