/*
 * Unpacks a zipped resource bundle from the assets into the app's files directory, once per bundle
 * name, and records where it lives. execute takes the bundle name from the first asset under
 * "resources" that starts with "icons_". It unpacks the bundle only when its target directory is
 * missing, after clearing the whole resources directory. The resulting path is then stored in
 * GlobalState and BundleRepository. Failures throw IllegalStateException instead of returning a
 * failed Result.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;

import se.teldelio.android.GlobalState;
import se.teldelio.android.data.app.BundleRepository;
import se.teldelio.android.util.FileUtils;

public class ExplodeResources extends TakeOffTask {

    private final Context context;
    private final AssetManager assetManager;

    public ExplodeResources(Context context) {
        super(context);
        this.context = context;
        assetManager = context.getAssets();
    }

    @Override
    public Result execute() {
        String resourceName = getResourceName();
        String resultMessage;

        if (alreadyExploded(resourceName)) {
            resultMessage = "ExplodeResources alreadyExploded " + resourceName;
        } else {
            // Make sure old resources are cleared
            FileUtils.deleteDirectory(new File(context.getFilesDir(), "resources"));

            // Explode new resources
            explode(resourceName);
            // explode's return value is not used here; its failures arrive as exceptions instead.
            resultMessage = "ExplodeResources explode " + resourceName;
        }

        // The same path that getDestPath builds for the extraction target.
        String resourcesPath = context.getFilesDir().getAbsolutePath()
                + File.separator
                + "resources"
                + File.separator
                + resourceName;

        // The path is recorded on both branches, so a bundle that is already unpacked is still
        // registered for this run.
        GlobalState.setResourcesPath(resourcesPath);
        BundleRepository.getInstance().saveResourcesPath(resourcesPath);

        return new Result(true, false, resultMessage);
    }

    private String getResourceName() {
        try {
            for (String fileName : assetManager.list("resources")) {
                // The name is cut at the first dot, so "icons_a.zip" gives "icons_a"; a name with
                // no dot makes substring throw, and the catch turns that into
                // IllegalStateException.
                if (fileName.startsWith("icons_"))
                    return fileName.substring(0, fileName.indexOf("."));
            }
            // Reached when no asset name has the prefix; the catch below rethrows it with the
            // failure message.
            throw new IllegalStateException();
        } catch (Exception e) {
            throw new IllegalStateException("getResourceName failed.");
        }
    }

    private boolean alreadyExploded(String resourceName) {
        // The presence of the named directory is the only check; its contents are not inspected.
        return new File(context.getFilesDir(), "resources/" + resourceName).exists();
    }

    private boolean explode(String resourceName) {
        try {
            if (!FileUtils.copyToTemp(assetManager.open("resources" + File.separator + resourceName + ".zip"), resourceName + ".zip")
                    || !FileUtils.extractZipFromTemp(resourceName + ".zip", getDestPath(resourceName))) {
                throw new IllegalStateException();
            }
        } catch (Exception e) {
            throw new IllegalStateException("explode failed.");
        }

        return true;
    }

    private String getDestPath(String resourceName) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "resources" + File.separator + resourceName;
    }

}
