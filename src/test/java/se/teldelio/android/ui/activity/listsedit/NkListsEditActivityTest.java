package se.teldelio.android.ui.activity.listsedit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NkListsEditActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
        Host.signIn("anna@example.com", "anna-secret");
    }

    @After
    public void tearDown() {
        backend.close();
    }

    private NkListsEditActivity openEditor(Intent intent) throws Exception {
        NkListsEditActivity editor = Robolectric.buildActivity(NkListsEditActivity.class, intent).setup().get();
        Host.waitUntil(() -> Host.texts(editor).contains("Annas lista"));
        return editor;
    }

    private static EditText field(Activity activity, String text) {
        for (android.view.View view : activity.getWindow().getDecorView().getTouchables()) {
            if (view instanceof EditText && text.equals(((EditText) view).getText().toString())) {
                return (EditText) view;
            }
        }
        throw new AssertionError("No field with " + text);
    }

    private static NkList mine() throws Exception {
        return RestClient.getInstance().getTeldelioAPI().mineLists("token-anna").execute().body().get(0);
    }

    @Test
    public void editedNameDescriptionHiddenFlagAndListingReachTheServerAndTheListScreen() throws Exception {
        NkListsDetailActivity detail = Robolectric.buildActivity(NkListsDetailActivity.class,
                NkListsDetailActivity.makeIntent(RuntimeEnvironment.getApplication(), 2, 1)).setup().get();
        Host.waitUntil(() -> Host.texts(detail).contains("Anna Svensson"));
        detail.findViewById(R.id.button).performClick();
        Intent edit = Host.nextStartedScreen(detail);
        NkListsEditActivity editor = openEditor(edit);

        field(editor, "Annas lista").setText("Annas bästa");
        field(editor, "Min egen.").setText("Bara leder.");
        ((CheckBox) editor.findViewById(R.id.checkBox)).performClick();
        field(editor, "").setText("Lång och fin");
        Host.texts(editor);
        editor.findViewById(R.id.button).performClick();
        Host.waitUntil(() -> shadowOf(editor).getResultCode() == Activity.RESULT_OK);

        NkList list = mine();
        assertEquals("Annas bästa", list.getName());
        assertEquals("Bara leder.", list.getDescription());
        assertFalse(list.isHidden());
        assertEquals(1, list.getListings().size());
        assertEquals("Lång och fin", list.getListings().get(0).getDescription());

        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, null);
        Host.waitUntil(() -> Host.texts(detail).contains("Annas bästa"));
        assertTrue(Host.texts(detail).containsAll(List.of("Bara leder.", "Lång och fin")));
    }

    @Test
    public void hidingAloneIsSaved() throws Exception {
        NkListsEditActivity editor = openEditor(NkListsEditActivity.makeIntent(RuntimeEnvironment.getApplication(), 2));
        ((CheckBox) editor.findViewById(R.id.checkBox)).performClick();
        editor.findViewById(R.id.button).performClick();
        Host.waitUntil(() -> shadowOf(editor).getResultCode() == Activity.RESULT_OK);
        assertFalse(mine().isHidden());
    }

    @Test
    public void saveWithoutServerShowsTheGenericError() throws Exception {
        NkListsEditActivity editor = openEditor(NkListsEditActivity.makeIntent(RuntimeEnvironment.getApplication(), 2));
        field(editor, "Annas lista").setText("Ny");
        backend.close();
        editor.findViewById(R.id.button).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.generic_error_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
