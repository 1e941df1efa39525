/*
 * Opens the category screen for guide 58 with a given title, feeds it a GPS position and waits for
 * its site list. It then checks the title and item count. Clicking a site row must start
 * SiteActivity, and clicking the map button must start MapActivity. The shared helpers guide and
 * here come from GuideListActivityTest.
 */
package se.teldelio.android.ui.activity.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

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
import se.teldelio.android.ui.activity.guidelist.GuideListActivityTest;
import se.teldelio.android.ui.activity.map.MapActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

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
    public void listsTheGuidesSitesOpensOneAndTheMap() throws Exception {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, CategoryActivity.makeIntent(
                RuntimeEnvironment.getApplication(), GuideListActivityTest.guide(58, "Huddinge kommun"), "Nära dig")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The position is simulated only after setup has finished, and the list is polled
        // afterwards for its first rows.
        GuideListActivityTest.here(59.17, 18.2);
        Host.await(() -> list.getChildCount() > 0);
        assertEquals("Nära dig", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
        // The count comes from the adapter, not the attached children, so rows outside the
        // laid-out area still count; three sites are expected.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView site = Host.viewWithText(list, "Tyresta nationalpark");
        assertNotNull(site);
        ((android.view.View) list.findContainingItemView(site)).performClick();
        Intent next = Host.nextStartedScreen(activity);
        assertEquals(SiteActivity.class.getName(), next.getComponent().getClassName());
        // The map button is clicked only after the site intent has been read, so the next started
        // screen checked is the map's.
        activity.findViewById(R.id.mapButton).performClick();
        assertEquals(MapActivity.class.getName(), Host.nextStartedScreen(activity).getComponent().getClassName());
    }
}
