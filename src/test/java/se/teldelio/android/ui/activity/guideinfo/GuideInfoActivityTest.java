/*
 * Opens the info screen for guide 58 and checks the action bar title and the body text shown in
 * the info view.
 */
package se.teldelio.android.ui.activity.guideinfo;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.TextView;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GuideInfoActivityTest {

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
    public void showsTheGuidesInfoLinkAsMarkdown() {
        GuideInfoActivity activity = Robolectric.buildActivity(GuideInfoActivity.class,
                GuideInfoActivity.makeIntent(RuntimeEnvironment.getApplication(), 58)).setup().get();
        // The title is expected to be a fixed prefix followed by the guide's name.
        assertEquals("Om Huddinge kommun", activity.getSupportActionBar().getTitle());
        // trim() ignores whitespace around the rendered body, such as a trailing line break.
        assertEquals("Guiden görs av Stockholms stad.", ((TextView) activity.findViewById(R.id.infoTextView)).getText().toString().trim());
    }
}
