/*
 * Test helper that drives the My page tab of the main screen the way a user would. open builds the
 * main screen, clicks the tab and idles briefly. view, type, click and texts all search inside the
 * My page fragment container, so they need a screen returned by open. await alternates sleeps and
 * main-looper idles until a condition holds, since backend replies come in on other threads and
 * are posted back. signInAsAnna signs in through the repository without the form, while signIn
 * fills the form and presses done.
 */
package se.teldelio.android.ui.fragment.mypage;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.ui.activity.main.MainActivity;

/** The user on MainActivity's "My page" tab: opens it, types, clicks, reads what it shows. */
public final class MyPage {

    private MyPage() {
    }

    public static MainActivity open() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.makeIntent(RuntimeEnvironment.getApplication())).setup().get();
        activity.findViewById(R.id.my_page_container).performClick();
        // A condition that never holds, so this just runs two rounds of sleep and idle, about 100
        // ms, giving the tab's fragment time to show.
        await(() -> false, 2);
        return activity;
    }

    /** Idles the main thread until shown holds (answers from the backend arrive on other threads first). */
    public static boolean await(BooleanSupplier shown) throws InterruptedException {
        // Allows up to 100 rounds of 50 ms, about five seconds, before giving up.
        return await(shown, 100);
    }

    private static boolean await(BooleanSupplier shown, int rounds) throws InterruptedException {
        // The condition is checked before each round, so a condition already true returns at once
        // without sleeping.
        for (int i = 0; i < rounds && !shown.getAsBoolean(); i++) {
            // The sleep gives background threads time to post their results; idling then runs
            // those results on the main looper.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Evaluated once more so the result reflects the state after the last idle; false means
        // the rounds ran out.
        return shown.getAsBoolean();
    }

    public static <T extends View> T view(Activity activity, int id) {
        // Searches only inside the fragment container, so ids that also occur elsewhere on the
        // main screen are not picked up.
        return activity.findViewById(R.id.my_page_fragment_container).findViewById(id);
    }

    public static void type(Activity activity, int id, String text) {
        // setText fires the field's text listeners as typing would, which is what enables or
        // disables done.
        MyPage.<TextView>view(activity, id).setText(text);
    }

    public static void click(Activity activity, int id) {
        view(activity, id).performClick();
        // Idles after the click so whatever it posted, such as a fragment change or a dialog, has
        // run when click returns.
        ShadowLooper.idleMainLooper();
    }

    /** Every text shown on the page. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.findViewById(R.id.my_page_fragment_container), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // The TextView check comes first, so EditText and Button texts are collected too and their
        // children are not visited.
        if (view instanceof TextView) {
            // Each text ends with a newline, so a caller can match texts of consecutive views with
            // an embedded line break.
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The message of the dialog shown last, or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one has no standard message view.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Anna signed in through the app's repository, as a sign-in on the login page leaves her. */
    public static MeRepository signInAsAnna() throws InterruptedException {
        MeRepository me = Injection.provideMeRepository(Injection.provideTeldelioRepository(RuntimeEnvironment.getApplication()));
        // Callbacks are left empty; completion is detected by polling isLoggedIn instead.
        me.loginWithEmailAndPassword("anna@example.com", "anna-secret", new MeRepository.LoginCallback() {
            public void onLoginSuccessful() {
            }

            public void onLoginFailed() {
            }
        });
        // The result of await is ignored, so a failed sign-in returns a repository that is still
        // logged out.
        await(me::isLoggedIn);
        return me;
    }

    public static void signIn(Activity activity, String email, String password) throws InterruptedException {
        type(activity, R.id.email_edit_text, email);
        type(activity, R.id.password_edit_text, password);
        // The click idles the main looper, but the server's answer comes later, so callers wait
        // with await.
        click(activity, R.id.done_button);
    }
}
