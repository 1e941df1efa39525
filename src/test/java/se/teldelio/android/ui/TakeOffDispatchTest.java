package se.teldelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.teldelio.android.data.local.Config;
import se.teldelio.android.data.service.TakeOffService;

/** A screen gets take-off's progress and result, as TakeOffService broadcasts them, through BaseActivity's dispatch. */
@RunWith(RobolectricTestRunner.class)
public class TakeOffDispatchTest {

    public static class TakeOffScreen extends BaseActivity {
        final List<String> received = new ArrayList<>();

        @Override
        public void onActionTakeOffStatus(int current, int max) {
            received.add("status " + current + " of " + max);
        }

        @Override
        public void onActionTakeOffResult(boolean success) {
            received.add("success " + success);
        }
    }

    @After
    public void restoreTheLanguage() {
        Config.setInstance(Config.DB_NAME, Config.DB_SUFFIX, Config.DB_VERSION, Config.DB_LANGUAGE);
    }

    @Test
    public void aScreenGetsTheProgressAndResultOfATakeOffThatFails() {
        // No database asset for this language: take-off stops after its first of 12 tasks.
        Config.setInstance(Config.DB_NAME, Config.DB_SUFFIX, Config.DB_VERSION, "xx");
        TakeOffScreen screen = Robolectric.buildActivity(TakeOffScreen.class).setup().get();

        TakeOffService.startService(screen);
        Intent takeOff = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(TakeOffService.class, takeOff).create().handleIntent();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("status 11 of 12", "success false"), screen.received);
    }
}
