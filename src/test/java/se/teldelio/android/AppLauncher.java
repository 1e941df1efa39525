package se.teldelio.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import se.teldelio.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as its host would (README: "Start the app"): the Application,
 * then SplashActivity from the launcher, following each screen it goes on to. Writes a PNG of each
 * screen to target/screens and prints its visible texts. Not a test: surefire runs it only by name.
 * The app's server is the backend stand-in (stubs/), started here on a loopback port; the app's
 * base-URL setting points at it before Splash starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    private static final String SPLASH = "se.teldelio.android.ui.activity.splash.SplashActivity";

    @Test
    public void launch() throws Exception {
        // The server is closed after the last screen, also when a screen fails.
        try (BackendServer backend = Host.startBackend()) {
            System.out.println("Backend stand-in: " + backend.getBaseUrl());
            launchScreens();
        }
    }

    private void launchScreens() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Bindings are registered before the first screen, which may bind as it starts.
        Host.offerBoundServices();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SPLASH);
        // Stops when a screen starts no further screen of the app, or after six, so screens that
        // lead back to each other cannot run forever.
        for (int screen = 1; next != null && screen <= 6; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            // Services started while the screen came up run before it is drawn, so what they do
            // can show.
            Host.runStartedServices();
            Activity activity = controller.get();
            // Answers a permission prompt before drawing, so the screen goes on as if the user
            // allowed.
            Host.allowRequestedPermissions(activity);
            View root = activity.getWindow().getDecorView();
            // A fixed 1080 × 1920 px, so every PNG has the same size.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Names such as "1-SplashActivity.png" keep the files in screen order.
            File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless and ignores the quality value.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + screen + ": " + type.getName() + " -> " + png);
            printTexts(root);
            next = Host.nextStartedScreen(activity);
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with all it contains, whether INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
