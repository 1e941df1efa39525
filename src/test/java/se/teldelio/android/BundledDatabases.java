package se.teldelio.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import se.teldelio.android.data.local.Config;
import se.teldelio.android.ui.activity.splash.AdminActivity;
import se.teldelio.backend.BackendServer;

/**
 * Makes the bundled databases (README: "Resources and assets") as the app's own admin screen does:
 * its sv, en, de and pl buttons each build a language's base database from the backend stand-in's seed
 * and zip it; the zips are copied to src/main/assets/databases. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledDatabases {

    @Test
    public void make() throws Exception {
        try (BackendServer backend = Host.startBackend()) {
            AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
            int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
            // Each button's database must be built and zipped before the next click.
            for (int button : buttons) {
                admin.findViewById(button).performClick();
                Host.runStartedServices();
                // Read after the click and its services have run, so it follows the configuration
                // that click set.
                String name = Config.getInstance().getFullName() + ".zip";
                File zip = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "databases/" + name);
                // The zip appears once the work is done; waitUntil fails after about 10 s if it
                // never does.
                Host.waitUntil(zip::exists);
                // Overwrites a bundled zip of the same name.
                Files.copy(zip.toPath(), new File("src/main/assets/databases", name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("Bundled " + name);
            }
        }
    }
}
