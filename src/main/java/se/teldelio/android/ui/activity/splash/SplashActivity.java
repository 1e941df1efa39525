/*
 * Shows the splash screen while the app's take-off work runs, then routes to the next screen.
 * onResume starts TakeOffService once per activity instance, and progress and the final result
 * arrive through onActionTakeOffStatus and onActionTakeOffResult. After a successful take-off it
 * asks for location permission and starts geofence monitoring when allowed and wanted. It then
 * opens either the screen named by the launch intent's data URI or MainActivity, and finishes
 * itself.
 */
package se.teldelio.android.ui.activity.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.data.service.TakeOffService;
import se.teldelio.android.data.service.UpdateGeofencesService;
import se.teldelio.android.permission.Permission;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.event.EventActivity;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.activity.news.NewsActivity;
import se.teldelio.android.util.XApplicationUtils;

public class SplashActivity extends BaseActivity implements SplashContract.View {

    /**
     * Log tag.
     */
    private static final String TAG = "SplashActivity";

    /**
     * The splash contract presenter.
     */
    private SplashContract.Presenter mPresenter;

    /**
     * Progress bar to visualize status and progress.
     */
    private ProgressBar mProgressBar;

    /**
     * Cleared on the first onResume so that later resumes of the same instance, such as after a
     * permission dialog, do not start TakeOffService again.
     */
    private boolean mFirstTime = true;

    /**
     * Creates the splash activity intent.
     *
     * @param context The context.
     * @return The splash activity intent.
     */
    public static Intent makeIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /* Full screen */
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        setContentView(R.layout.activity_splash);

        mProgressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onResume() {
        super.onResume();

        /* Take off the application only once per activity instance */
        if (mFirstTime) {
            mFirstTime = false;

            // If the activity is not in the foreground on that first resume, the flag is still
            // cleared and this instance does not start the service.
            if (isInForeground()) {
                TakeOffService.startService(getApplicationContext());
            }
        }
    }


    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showStatusText(String statusText) {
    }

    @Override
    public void onActionTakeOffResult(boolean success) {

        // A false result leaves this method without routing or permission requests.
        if (success) {

            /* Monitor geofences */
            requestAccessFineLocationPermission(new Permission.PermissionCallback() {
                @Override
                public void onPermissionGranted() {

                    if (XApplicationUtils.shouldMonitorGeofences()) {

                        // From API 29, background location is a separate permission, so geofence
                        // monitoring starts only once it is granted too. Every branch of these
                        // callbacks ends in routeToNextActivity.
                        if (Build.VERSION.SDK_INT >= 29) {
                            requestAccessBackgroundLocationPermission(new Permission.PermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    startService(UpdateGeofencesService.makeIntent(getApplicationContext()));
                                    routeToNextActivity();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    routeToNextActivity();
                                }
                            });

                        } else {

                            startService(UpdateGeofencesService.makeIntent(getApplicationContext()));
                            routeToNextActivity();
                        }

                    } else {
                        routeToNextActivity();
                    }
                }

                @Override
                public void onPermissionDenied() {
                    routeToNextActivity();
                }
            });
        }
    }

    @Override
    public void onActionTakeOffStatus(int current, int max) {
        // The bar counts down remaining work: for current 3 and max 10, the primary progress is 7
        // of 10, with the secondary progress kept full.
        mProgressBar.setSecondaryProgress(max);
        mProgressBar.setMax(max);
        mProgressBar.setProgress(max - current);
    }

    @Override
    public void routeToNextActivity() {
        if (pushDataExists()) {
            startActivity(makeIntentOfPushData());
        } else {
            startActivity(MainActivity.makeIntent(this));
        }
        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private boolean pushDataExists() {
        return getIntent().getData() != null;
    }

    /**
     * Maps the URI's path segments to a screen: /events/42 opens EventActivity for 42 and /news/7
     * opens NewsActivity for 7. An unknown first segment, a missing id (/news) or a non-numeric id
     * (/events/abc) throws or falls through to MainActivity.
     */
    private Intent makeIntentOfPushData() {
        List<String> pathSegments = getIntent().getData().getPathSegments();
        try {
            switch (pathSegments.get(0)) {
                case "events":
                    return EventActivity.makeIntent(this, Integer.parseInt(pathSegments.get(1)));
                case "news":
                    return NewsActivity.makeIntent(this, Integer.parseInt(pathSegments.get(1)));
                default:
                    return MainActivity.makeIntent(this);
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            return MainActivity.makeIntent(this);
        }
    }


}
