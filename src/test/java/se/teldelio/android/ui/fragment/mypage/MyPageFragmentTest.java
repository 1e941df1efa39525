package se.teldelio.android.ui.fragment.mypage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

        MeRepository me = Injection.provideMeRepository(Injection.provideTeldelioRepository(RuntimeEnvironment.getApplication()));
        boolean[] done = new boolean[1];
        me.loginWithEmailAndPassword("anna@example.com", "anna-secret", new MeRepository.LoginCallback() {
            public void onLoginSuccessful() { done[0] = true; }
            public void onLoginFailed() { }
        });
        MyPage.await(() -> done[0]);

        activity = MyPage.open();
        MainActivity shown = activity;
        assertTrue(MyPage.await(() -> MyPage.texts(shown).contains("Anna Svensson\nVandrare")));
        assertNull(MyPage.view(activity, R.id.email_edit_text));
    }
}
