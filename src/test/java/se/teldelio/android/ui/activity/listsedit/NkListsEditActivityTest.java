/*
 * Edits list 2 as its owner and checks what the backend returns afterwards. setUp starts the
 * backend and signs in before each test. editor builds the edit screen and waits for the list
 * name, type replaces the text of a field found by its current text, save clicks "Spara" and waits
 * for RESULT_OK, and mine reads the owner's first list straight from the REST API. The tests cover
 * a full edit started from the detail screen, toggling the checkbox alone, and a save after the
 * backend has been closed.
 */
package se.teldelio.android.ui.activity.listsedit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.ui.activity.listsdetail.NkListsDetailActivity;
import se.teldelio.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NkListsEditActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        // Every test here edits the owner's list, so sign-in is part of setup rather than of each
        // test.
        Host.signIn("anna@example.com", "anna-secret");
    }

    @After
    public void tearDown() {
        backend.close();
    }

    private static NkListsEditActivity editor(Intent intent) throws Exception {
        NkListsEditActivity editor = Robolectric.buildActivity(NkListsEditActivity.class, intent).setup().get();
        Host.waitUntil(() -> Host.texts(editor).contains("Annas lista"));
        return editor;
    }

    /**
     * Finds the first touchable EditText whose current text equals old and replaces that text.
     * Because fields are matched by content instead of id, old must be unique on screen at the
     * time of the call.
     */
    private static void type(Activity activity, String old, String text) {
        for (View view : activity.getWindow().getDecorView().getTouchables()) {
            if (view instanceof EditText && old.equals(((EditText) view).getText().toString())) {
                ((EditText) view).setText(text);
                return;
            }
        }
        // No field held old, so the test fails with that text as the message.
        throw new AssertionError(old);
    }

    private static void save(NkListsEditActivity editor) throws Exception {
        Host.texts(editor);
        Host.click(editor, "Spara");
        Host.waitUntil(() -> shadowOf(editor).getResultCode() == Activity.RESULT_OK);
    }

    private static NkList mine() throws Exception {
        // Uses the owner's token directly against the API. get(0) takes the first list returned,
        // which the assertions treat as list 2.
        return RestClient.getInstance().getTeldelioAPI().mineLists("token-anna").execute().body().get(0);
    }

    @Test
    public void editsReachTheServerAndTheListScreen() throws Exception {
        // The editor is reached as a user would reach it: the detail screen's button starts it,
        // and the started intent is built into a real activity. The editor therefore gets exactly
        // the extras the detail screen passes.
        NkListsDetailActivity detail = Robolectric.buildActivity(NkListsDetailActivity.class,
                NkListsDetailActivity.makeIntent(RuntimeEnvironment.getApplication(), 2, 1)).setup().get();
        Host.waitUntil(() -> Host.texts(detail).contains("Anna Svensson"));
        detail.findViewById(R.id.button).performClick();
        Intent edit = Host.nextStartedScreen(detail);
        NkListsEditActivity editor = editor(edit);
        type(editor, "Annas lista", "Annas bästa");
        type(editor, "Min egen.", "Bara leder.");
        // The listing description starts out empty, so "" selects it. The name and description
        // fields already hold other text by this point.
        type(editor, "", "Lång och fin");
        Host.texts(editor);
        save(editor);

        // The list is read back from the server, not from the screen, so the assertions show that
        // the save reached it.
        NkList list = mine();
        assertEquals("Annas bästa", list.getName());
        assertEquals("Bara leder.", list.getDescription());
        assertEquals(1, list.getListings().size());
        assertEquals("Lång och fin", list.getListings().get(0).getDescription());
        // Robolectric does not pass the editor's result back on its own, so RESULT_OK is handed to
        // the detail screen here. The wait then expects the edited texts to appear there.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, null);
        Host.waitUntil(() -> Host.texts(detail).containsAll(List.of("Annas bästa", "Bara leder.", "Lång och fin")));
    }

    @Test
    public void hidingAloneIsSaved() throws Exception {
        NkListsEditActivity editor = editor(NkListsEditActivity.makeIntent(RuntimeEnvironment.getApplication(), 2));
        // One click flips the checkbox. With no other field changed, the save must still go
        // through.
        editor.findViewById(R.id.checkBox).performClick();
        save(editor);
        assertFalse(mine().isHidden());
    }

    @Test
    public void saveWithoutServerShowsTheGenericError() throws Exception {
        NkListsEditActivity editor = editor(NkListsEditActivity.makeIntent(RuntimeEnvironment.getApplication(), 2));
        type(editor, "Annas lista", "Ny");
        // The backend is closed after the edit but before the save, so the request fails and the
        // screen shows the generic error dialog checked below.
        backend.close();
        save(editor);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(editor.getString(R.string.generic_error_message), message.getText().toString());
    }
}
