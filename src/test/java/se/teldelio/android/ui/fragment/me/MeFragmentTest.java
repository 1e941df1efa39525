/*
 * Robolectric test of the profile tabs on My page, run with an h2000dp qualifier so the screen is
 * tall. It signs a user in through the repository, follows list 1 and comments on site 1, and
 * waits for both callbacks. It runs UpdateSiteService for site 1, and only then opens My page and
 * waits for the user's own list, the followed list and the comment to appear.
 */
package se.teldelio.android.ui.fragment.me;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import se.teldelio.android.Host;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.data.service.UpdateSiteService;
import se.teldelio.android.retrofit.model.FollowingV2Request;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.fragment.mypage.MyPage;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MeFragmentTest {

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
    public void profileTabsShowMyListsFollowedListsAndMyComments() throws Exception {
        MeRepository me = MyPage.signInAsAnna();
        // One flag per callback, set from the anonymous callbacks below.
        boolean[] done = new boolean[2];
        // Follows resource 1 with type List, which the page is then expected to show among
        // followed lists.
        me.addFollowingV2(new FollowingV2Request(1, "List"), new MeRepository.MeRepositoryTask<>() {
            public void onSuccess(se.teldelio.android.retrofit.model.FollowingV2Response result) {
                done[0] = true;
            }

            public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
            }
        });
        me.addComment(1, "Fin utsikt", new MeRepository.AddCommentCallback() {
            public void onAddCommentSuccessful() {
                done[1] = true;
            }

            public void onAddCommentFailed(se.teldelio.android.retrofit.model.error.Error error) {
            }
        });
        // Both requests are sent before either is awaited; a failure leaves its flag false until
        // MyPage.await gives up.
        assertTrue(MyPage.await(() -> done[0] && done[1]));
        RuntimeEnvironment.getApplication().startService(UpdateSiteService.makeIntent(RuntimeEnvironment.getApplication(), 1));
        // Runs the started UpdateSiteService through Host, so site 1's data is refreshed before
        // the page reads it.
        Host.runStartedServices();

        MainActivity activity = MyPage.open();

        // Waits for the user's own list first; once it shows, the other texts are read in one
        // snapshot.
        assertTrue(MyPage.await(() -> MyPage.texts(activity).contains("Annas lista")));
        String texts = MyPage.texts(activity);
        assertTrue(texts.contains("Bästa baden"));
        assertTrue(texts.contains("Fin utsikt"));
    }
}
