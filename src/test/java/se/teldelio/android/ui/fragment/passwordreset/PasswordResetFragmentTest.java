/*
 * Opens the password-reset screen from the my-page tab before each test, with a fresh backend that
 * is closed afterwards. It then submits two emails on the same screen: an unknown one must bring
 * up a dialog with the server's own error text, and a known one a dialog with the success text.
 */
package se.teldelio.android.ui.fragment.passwordreset;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.fragment.mypage.MyPage;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetFragmentTest {

    private BackendServer backend;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        activity = MyPage.open();
        MyPage.click(activity, R.id.resetPassword);
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void resetForAKnownEmailIsDoneAndAnUnknownOneGetsTheServersMessage() throws Exception {
        MyPage.type(activity, R.id.emailEditText, "nobody@example.com");
        MyPage.click(activity, R.id.done_button);
        // await's result is asserted, so the test fails if the dialog never shows this exact text.
        assertTrue(MyPage.await(() -> "Email not found".equals(MyPage.dialogMessage())));

        MyPage.type(activity, R.id.emailEditText, "anna@example.com");
        MyPage.click(activity, R.id.done_button);
        assertTrue(MyPage.await(() -> "Klart".equals(MyPage.dialogMessage())));
    }
}
