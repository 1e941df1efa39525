/*
 * Robolectric tests of the login form on the My page tab, each against a backend started in setUp
 * and closed in tearDown. One signs in with email and password, then checks both the profile text
 * and the user row saved in Realm. One checks that a missing password keeps done disabled and that
 * a wrong password shows the failure dialog and stores nothing. One signs in through the Facebook
 * LoginManager with a preset result.
 */
package se.teldelio.android.ui.fragment.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.data.realm.MeRealm;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.fragment.mypage.MyPage;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private BackendServer backend;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        // Each test starts on My page while signed out, where the login form is shown.
        activity = MyPage.open();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void signInWithEmailAndPasswordShowsTheProfileAndKeepsTheUserInRealm() throws Exception {
        MyPage.signIn(activity, "anna@example.com", "anna-secret");

        // Because MyPage.texts ends every view's text with a newline, this matches the name
        // directly followed by the next text shown.
        assertTrue(MyPage.await(() -> MyPage.texts(activity).contains("Anna Svensson\nVandrare")));
        MeRealm kept = Realm.getDefaultInstance().where(MeRealm.class).findFirst();
        // The saved row's boxMe value must contain the token the backend issued for this user.
        assertTrue(kept.realmGet$boxMe().contains("token-anna"));
    }

    @Test
    public void emptyFieldKeepsDoneDisabledAndWrongPasswordGetsTheLoginFailedMessage() throws Exception {
        MyPage.type(activity, R.id.email_edit_text, "anna@example.com");
        // Only the email is typed, so done stays disabled while the password field is empty.
        assertFalse(MyPage.view(activity, R.id.done_button).isEnabled());

        MyPage.signIn(activity, "anna@example.com", "wrong");

        String failed = activity.getString(R.string.login_fragment_login_failed);
        // The failure message is read from the latest dialog and polled until it matches.
        assertTrue(MyPage.await(() -> failed.equals(MyPage.dialogMessage())));
        // The email field is still there, so the form stays shown after the failure.
        assertNotNull(MyPage.view(activity, R.id.email_edit_text));
        // A failed login must leave no user row in Realm.
        assertNull(Realm.getDefaultInstance().where(MeRealm.class).findFirst());
    }

    @Test
    public void facebookSignInThroughItsStandInShowsTheLinkedUser() throws Exception {
        // The result of the next login is preset on LoginManager, so the button click below
        // receives it.
        LoginManager.getInstance().setNextResult(new LoginResult(new AccessToken("fb-token-anna")));
        MyPage.click(activity, R.id.sign_in_with_facebook_button);

        assertTrue(MyPage.await(() -> MyPage.texts(activity).contains("Anna Svensson")));
    }
}
