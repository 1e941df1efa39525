/*
 * Pairs the splash screen's view and presenter: the view shows status text and routes onward, and
 * the presenter receives results for location permission, database restore, registration id and
 * expansion-file restore.
 */
package se.teldelio.android.ui.activity.splash;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public interface SplashContract {

    interface View extends BaseView<Presenter> {

        void showStatusText(String statusText);
        void routeToNextActivity();
    }

    interface Presenter extends BasePresenter {

        void onRequestAccessFineLocationPermissionResult();
        void onRequestRestoreDatabaseResult(int result);
        void onRequestGCMRegistrationResult(String registrationId);
        void onRequestRestoreExpansionFilesResult(int result);
    }
}
