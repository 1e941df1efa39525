/*
 * Chooses which child page the my-page view shows. The login state is read only in start, and each
 * user event maps to one fixed page no matter what page is showing now.
 */
package se.teldelio.android.ui.fragment.mypage;

import androidx.annotation.NonNull;

import se.teldelio.android.data.me.MeRepository;

/**
 * The MyPage fragment presenter.
 */

public class MyPagePresenter implements MyPageContract.Presenter {

    private final MyPageContract.View view;
    private final MeRepository meRepository;

    public MyPagePresenter(
            @NonNull MeRepository meRepository, @NonNull MyPageContract.View view) {
        this.meRepository = meRepository;
        this.view = view;
        // The presenter registers itself with the view here, so building it is enough to connect
        // the two.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // Logged in opens the Me page; any other state opens the login page.
        if (meRepository.isLoggedIn()) {
            view.loadMePage();
        } else {
            view.loadLoginPage();
        }
    }

    @Override
    public void onActionUserLoggedIn() {
        view.loadMePage();
    }

    @Override
    public void onActionUserLoggedOut() {
        view.loadLoginPage();
    }

    @Override
    public void onActionUserRegister() {
        view.loadRegisterPage();
    }

    @Override
    public void onActionUserRegisterCanceled() {
        // Cancelling registration goes back to login, and cancelling settings goes back to Me.
        view.loadLoginPage();
    }

    @Override
    public void onActionUserSettings() {
        view.loadSettingsPage();
    }

    @Override
    public void onActionUserSettingsCanceled() {
        view.loadMePage();
    }

    @Override
    public void onActionUserPasswordReset() {
        view.loadPasswordResetPage();
    }

    @Override
    public void onActionUserPasswordResetCanceled() {
        // Cancelling a password reset goes back to settings, the page that leads to it, and not to
        // login.
        view.loadSettingsPage();
    }

    @Override
    public void onActionAppSettings() {
        view.loadAppSettingsPage();
    }

    @Override
    public void onActionAppSettingsDone() {
        // Finishing app settings always returns to the login page, even when the user is logged
        // in.
        view.loadLoginPage();
    }
}
