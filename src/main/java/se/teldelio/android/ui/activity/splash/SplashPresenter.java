/*
 * Implements SplashContract.Presenter with every method body empty, so start and each permission,
 * database, registration and expansion-file result callback returns without doing anything.
 */
package se.teldelio.android.ui.activity.splash;

public class SplashPresenter implements SplashContract.Presenter {

    @Override
    public void start() {
    }

    @Override
    public void onRequestAccessFineLocationPermissionResult() {
    }

    @Override
    public void onRequestRestoreDatabaseResult(int result) {}

    @Override
    public void onRequestRestoreExpansionFilesResult(int result) {
    }

    @Override
    public void onRequestGCMRegistrationResult(String registrationId) {
    }
}
