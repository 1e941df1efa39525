/*
 * Checks the place picker opened for guide 58: typing narrows the list, picking a row returns that
 * guide as the activity result, and a fresh picker then shows the choice without any typing. open
 * builds and lays out the screen at phone size. The rows fill in after setup, not at once, so each
 * check polls with Host.await. The second open relies on the choice being kept between two
 * instances of the screen within the same test.
 */
package se.teldelio.android.ui.activity.addresscomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import se.teldelio.android.ui.activity.guidelist.GuideListActivityTest;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AddressComponentActivityTest {

    /**
     * Set in setUp and closed in tearDown for each test.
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

    /**
     * Lays out once at 1080 by 1920 so the list can attach rows; waiting for content is left to
     * the caller's Host.await.
     */
    private AddressComponentActivity open() {
        AddressComponentActivity activity = Robolectric.buildActivity(AddressComponentActivity.class, AddressComponentActivity.makeIntent(
                RuntimeEnvironment.getApplication(), GuideListActivityTest.guide(58, "Huddinge kommun"))).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity;
    }

    @Test
    public void typingNarrowsThePlacesAndTheChoiceIsReturnedAndRemembered() throws Exception {
        AddressComponentActivity activity = open();
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("Kust");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The narrowed list appears after the text changes, not at once, so the test polls until
        // the matching row is present.
        Host.await(() -> Host.viewWithText(list, "Kustleden") != null);
        // findContainingItemView climbs from the matched text view to its row, which is the view
        // that takes the click.
        View row = list.findContainingItemView(Host.viewWithText(list, "Kustleden"));
        row.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent is decoded with FilterDataBundle.Builder and must carry guide 59, the
        // row that was chosen.
        assertEquals(59, new FilterDataBundle.Builder(shadowOf(activity).getResultIntent()).build().getGuideId());

        // A second instance with an empty search must still list the chosen place, which shows
        // that the choice was remembered.
        AddressComponentActivity again = open();
        RecyclerView recent = again.findViewById(R.id.recycler_view);
        Host.await(() -> Host.viewWithText(recent, "Kustleden") != null);
        assertNotNull(Host.viewWithText(recent, "Kustleden"));
    }
}
