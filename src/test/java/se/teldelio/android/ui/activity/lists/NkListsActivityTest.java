package se.teldelio.android.ui.activity.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.android.controller.ActivityController;

import se.teldelio.android.Host;
import se.teldelio.android.R;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.widget.ToolbarView;
import se.teldelio.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NkListsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    private static TextView viewWithText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean addedToList(SiteActivity site) {
        TextView button = viewWithText(site.findViewById(R.id.recycler_view), site.getString(R.string.toolbar_view_add_to_list));
        return ((ToolbarView.Config) button.getTag()).isActive();
    }

    @Test
    public void theSiteIsAddedToOneOfMyListsChosenFromTheSitePage() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        ActivityController<SiteActivity> site = Robolectric.buildActivity(SiteActivity.class,
                SiteActivity.makeIntent(app, 5, 59)).setup();
        Host.runStartedServices();
        assertFalse(addedToList(site.get()));
        viewWithText(site.get().findViewById(R.id.recycler_view), site.get().getString(R.string.toolbar_view_add_to_list))
                .performClick();
        Intent intent = Host.nextStartedScreen(site.get());
        assertEquals(NkListsActivity.class.getName(), intent.getComponent().getClassName());
        site.pause();

        NkListsActivity lists = Robolectric.buildActivity(NkListsActivity.class, intent).setup().get();
        Host.await(() -> viewWithText(lists.findViewById(R.id.listsContainer), "Annas lista") != null);
        CheckBox annasList = (CheckBox) viewWithText(lists.findViewById(R.id.listsContainer), "Annas lista");
        assertFalse(annasList.isChecked());
        annasList.setChecked(true);
        Host.await(() -> shadowOf(lists).getResultCode() == Activity.RESULT_OK);

        shadowOf(site.get()).receiveResult(intent, shadowOf(lists).getResultCode(), null);
        site.resume();
        Host.await(() -> addedToList(site.get()));
        assertTrue(addedToList(site.get()));
    }

    @Test
    public void aNewListIsMadeWithTheSiteInIt() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        NkListsActivity lists = Robolectric.buildActivity(NkListsActivity.class,
                NkListsActivity.makeIntent(app, 2)).setup().get();
        Host.await(() -> viewWithText(lists.findViewById(R.id.listsContainer), "Annas lista") != null);
        ((EditText) lists.findViewById(R.id.newListEditText)).setText("Helgtips");
        lists.findViewById(R.id.createButton).performClick();
        Host.await(() -> viewWithText(lists.findViewById(R.id.listsContainer), "Helgtips") != null);
        assertTrue(((CheckBox) viewWithText(lists.findViewById(R.id.listsContainer), "Helgtips")).isChecked());
        assertEquals(Activity.RESULT_OK, shadowOf(lists).getResultCode());
    }
}
