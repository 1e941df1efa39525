/*
 * Tests sign-up from the my-page tab against a backend started for each test. setUp navigates to
 * the register form and checks that it appeared, and register fills name, email and password,
 * ticks the private box and submits. One test expects the new profile on screen, a private flag
 * read back through the app's repository and a working login with the new password. The other
 * expects the server's duplicate-email message with the form still open.
 */
package se.teldelio.android.ui.fragment.register;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.fragment.mypage.MyPage;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    private BackendServer backend;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        activity = MyPage.open();
        MyPage.click(activity, R.id.register_button);
        assertNotNull(MyPage.view(activity, R.id.name_edit_text));
    }

    @After
    public void tearDown() {
        backend.close();
    }

    private void register(String name, String email, String password) {
        MyPage.type(activity, R.id.name_edit_text, name);
        MyPage.type(activity, R.id.email_edit_text, email);
        MyPage.type(activity, R.id.password_edit_text, password);
        // Always ticked, which the first test later reads back as isPrivate.
        MyPage.<CheckBox>view(activity, R.id.is_private_check_box).setChecked(true);
        MyPage.click(activity, R.id.done_button);
    }

    @Test
    public void registerShowsTheNewProfileAndTheNewPasswordSignsIn() throws Exception {
        register("Lisa Berg", "lisa@example.com", "lisa-secret");

        assertTrue(MyPage.await(() -> MyPage.texts(activity).contains("Lisa Berg\n\nListor")));
        MeRepository me = Injection.provideMeRepository(Injection.provideTeldelioRepository(RuntimeEnvironment.getApplication()));
        assertTrue(me.getMe().isPrivate());
        // A one-slot array lets the anonymous callback set a flag that the await lambda can read,
        // since both may capture only effectively final locals.
        boolean[] signedIn = new boolean[1];
        me.loginWithEmailAndPassword("lisa@example.com", "lisa-secret", new MeRepository.LoginCallback() {
            public void onLoginSuccessful() {
                signedIn[0] = true;
            }

            public void onLoginFailed() {
            }
        });
        assertTrue(MyPage.await(() -> signedIn[0]));
    }

    @Test
    public void takenEmailGetsTheServersMessage() throws Exception {
        register("Anna", "anna@example.com", "x");

        assertTrue(MyPage.await(() -> "Email has already been taken".equals(MyPage.dialogMessage())));
        // The rejected registration leaves the form on screen.
        assertNotNull(MyPage.view(activity, R.id.name_edit_text));
    }
}
