/*
 * Follows a comment from a site page to the comment screen and back. The first test signs in,
 * opens site 2 of guide 58 and clicks the write-comment action. It builds CommentActivity from the
 * intent that click started, sends text, and waits until the screen finishes with RESULT_OK. It
 * then returns that result to the paused site page and checks that the new comment and its count
 * show. The second test checks that text made only of spaces leaves the comment screen open.
 */
package se.teldelio.android.ui.activity.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * Application context used by both screens' makeIntent calls.
     */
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
    public void aCommentWrittenFromTheSitePageShowsInItsComments() throws Exception {
        // Signing in comes first, before either screen is built.
        Host.signIn("anna@example.com", "anna-secret");
        ActivityController<SiteActivity> site = Robolectric.buildActivity(SiteActivity.class,
                SiteActivity.makeIntent(app, 2, 58)).setup();
        // Runs the services the site page started during setup before its texts are read.
        Host.runStartedServices();
        assertTrue(Host.texts(site.get()).contains("Skriv en kommentar")); // a site with no comments yet
        Host.click(site.get(), "Skriv en kommentar");
        Intent intent = Host.nextStartedScreen(site.get());
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        // Pauses the site page, as when another screen covers it; it is resumed only after the
        // result has been delivered.
        site.pause();

        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ((EditText) comment.findViewById(R.id.commentEditText)).setText("Fin strand!");
        comment.findViewById(R.id.sendButton).performClick();
        // Sending completes after the click rather than within it, so the test polls until the
        // screen is finishing.
        Host.await(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

        // Runs the services started by sending before the site page gets the result.
        Host.runStartedServices();
        // Delivers RESULT_OK to the site page for the same intent it started, as it would receive
        // the comment screen's result.
        shadowOf(site.get()).receiveResult(intent, Activity.RESULT_OK, null);
        site.resume();
        // Lays out the resumed page so its list rows are attached before being searched.
        Host.layOut(site.get());
        View root = site.get().findViewById(R.id.recycler_view);
        assertTrue(Host.viewWithText(root, "Fin strand!") != null);
        // With one comment, the singular count label is expected.
        assertTrue(Host.viewWithText(root, "1 kommentar") != null);
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class,
                CommentActivity.makeIntent(app, 2)).setup().get();
        ((EditText) comment.findViewById(R.id.commentEditText)).setText("   ");
        comment.findViewById(R.id.sendButton).performClick();
        Host.runStartedServices();
        // A screen that is not finishing shows that the blank comment was neither sent nor closed.
        assertTrue(!comment.isFinishing());
        assertNotNull(comment.findViewById(R.id.commentEditText));
    }
}
