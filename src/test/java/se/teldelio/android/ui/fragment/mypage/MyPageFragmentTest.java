/*
 * Checks under Robolectric, with a backend started before each test and closed after it, that the
 * my-page tab shows the email login form and no profile name while signed out, and that after
 * signing in and opening the page again it shows the profile text and no login form.
 */
package se.teldelio.android.ui.fragment.mypage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyPageFragmentTest {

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
    public void signedOutShowsLoginAndSignedInShowsTheProfile() throws Exception {
        MainActivity activity = MyPage.open();
        assertNotNull(MyPage.view(activity, R.id.email_edit_text));
        assertNull(MyPage.view(activity, R.id.nameTextView));

        MyPage.signInAsAnna();

        activity = MyPage.open();
        // activity is reassigned above, so the lambda needs this effectively final copy to
        // capture.
        MainActivity shown = activity;
        assertTrue(MyPage.await(() -> MyPage.texts(shown).contains("Anna Svensson\nVandrare")));
        assertNull(MyPage.view(activity, R.id.email_edit_text));
    }
}
