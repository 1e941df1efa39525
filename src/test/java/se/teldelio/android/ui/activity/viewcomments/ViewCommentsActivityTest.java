package se.teldelio.android.ui.activity.viewcomments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.model.error.Error;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ViewCommentsActivityTest {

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

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    @Test
    public void theSitesCommentsAreListedFromTheSitePage() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        boolean[] sent = new boolean[1];
        Injection.provideMeRepository(Injection.provideTeldelioRepository(app)).addComment(2, "Fin strand!",
                new MeRepository.AddCommentCallback() {
                    public void onAddCommentSuccessful() {
                        sent[0] = true;
                    }

                    public void onAddCommentFailed(Error error) {
                    }
                });
        Host.await(() -> sent[0]);
        SiteActivity site = Robolectric.buildActivity(SiteActivity.class, SiteActivity.makeIntent(app, 2, 58)).setup().get();
        Host.runStartedServices();
        layOut(site.getWindow().getDecorView());
        ViewGroup comments = site.findViewById(R.id.commentsUserLinearLayout);
        assertEquals(1, comments.getChildCount());
        comments.getChildAt(0).performClick();

        Intent intent = Host.nextStartedScreen(site);
        assertEquals(ViewCommentsActivity.class.getName(), intent.getComponent().getClassName());
        ViewCommentsActivity list = Robolectric.buildActivity(ViewCommentsActivity.class, intent).setup().get();
        layOut(list.getWindow().getDecorView());
        assertTrue(shows(list.findViewById(R.id.recyclerView), "Fin strand!"));
        assertTrue(shows(list.findViewById(R.id.recyclerView), "Anna Svensson"));
    }
}
