/*
 * Exercises the settings screen for a signed-in user against a backend started for each test:
 * setUp signs in, opens my page and picks settings from the options menu. One test edits name,
 * description and privacy, answers the image pick with a PNG written to the cache folder, saves,
 * and reads the profile back through the repository. The other logs out and expects the login form
 * and a signed-out repository.
 */
package se.teldelio.android.ui.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.fragment.mypage.MyPage;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private BackendServer backend;
    private MeRepository me;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        // Signing in before opening the page makes settings load an existing profile, which the
        // first test checks by name.
        me = MyPage.signInAsAnna();
        activity = MyPage.open();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        MyPage.await(() -> MyPage.view(activity, R.id.nameEditText) != null);
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void profileEditWithPortraitReachesTheStandInAndALaterReadShowsIt() throws Exception {
        assertEquals("Anna Svensson", MyPage.<TextView>view(activity, R.id.nameEditText).getText().toString());
        MyPage.type(activity, R.id.nameEditText, "Anna S");
        MyPage.type(activity, R.id.descriptionEditText, "Paddlare");
        MyPage.<CheckBox>view(activity, R.id.isPrivateCheckBox).setChecked(true);
        MyPage.click(activity, R.id.changeUserProfileTextView);
        // The file is written before the pick result is delivered, so it already exists when the
        // app opens the returned URI.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric records the pick intent rather than opening a chooser, and receiveResult
        // then hands back the file's URI as the chosen image.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        MyPage.click(activity, R.id.done_button);
        assertTrue(MyPage.await(() -> "Din profil är nu uppdaterad.".equals(MyPage.dialogMessage())));

        // A one-slot array carries the result out of the anonymous callback for the await lambda
        // to check.
        BoxMe.Me[] read = new BoxMe.Me[1];
        me.getMe(new MeRepository.MeRepositoryTask<BoxMe.Me>() {
            public void onSuccess(BoxMe.Me result) {
                read[0] = result;
            }

            public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
            }
        });
        assertTrue(MyPage.await(() -> read[0] != null));
        assertEquals("Anna S", read[0].getName());
        assertEquals("Paddlare", read[0].getDescription());
        assertTrue(read[0].isPrivate());
        // Only the suffix is checked: the stored portrait URL ends in .jpg although a PNG was
        // picked.
        assertTrue(read[0].getPortraitImageUrl().endsWith(".jpg"));
    }

    @Test
    public void logoutForgetsTheUserAndShowsLogin() throws Exception {
        MyPage.click(activity, R.id.logoutButton);

        assertTrue(MyPage.await(() -> MyPage.view(activity, R.id.email_edit_text) != null));
        assertTrue(!me.isLoggedIn());
    }
}
