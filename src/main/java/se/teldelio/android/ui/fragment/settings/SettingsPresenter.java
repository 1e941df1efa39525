/*
 * Drives the settings screen from the stored user in MeRepository and from the app locale,
 * answering view actions with broadcasts, dialogs or repository calls. The constructor registers
 * itself with the view. start broadcasts a logged-out action when no user is stored, and otherwise
 * shows the user and the current language. Profile updates report back through an asynchronous
 * callback, and a language change stores the new locale and then restarts the app.
 */
package se.teldelio.android.ui.fragment.settings;

import android.content.Intent;

import java.io.File;

import se.teldelio.android.GlobalState;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.locale.LocaleHelper;
import se.teldelio.android.retrofit.model.error.Error;

public class SettingsPresenter implements SettingsContract.Presenter {

    private final MeRepository meRepository;
    private final SettingsContract.View view;

    public SettingsPresenter(MeRepository meRepository, SettingsContract.View view) {

        this.meRepository = meRepository;
        this.view = view;

        view.setPresenter(this);
    }

    @Override
    public void start() {
        if (meRepository.getMe() == null) {
            Intent intent = new Intent("se.teldelio.android.ACTION_USER_LOGGED_OUT");
            view.sendBroadcast(intent);
        } else {
            view.showMe(meRepository.getMe());

            String langCode = LocaleHelper.getString(LocaleHelper.getString(GlobalState.getContext()));
            view.showLanguage(langCode);
        }
    }

    @Override
    public void onCancelRequest() {
        Intent intent = new Intent("se.teldelio.android.ACTION_USER_SETTINGS_CANCELED");
        view.sendBroadcast(intent);
    }

    @Override
    public void onLogoutRequest() {
        meRepository.logout();

        Intent intent = new Intent("se.teldelio.android.ACTION_USER_LOGGED_OUT");
        view.sendBroadcast(intent);
    }

    @Override
    public void onUpdateUserRequest(String name, String description, boolean isPrivate, File userProfileImageFile) {
        // The busy dialog is shown before the request and dismissed in both callback branches.
        view.showBusyDialog();

        meRepository.updateUser(name, description, isPrivate, userProfileImageFile, new MeRepository.UpdateUserCallback() {
            @Override
            public void onUpdateUserSuccessful() {
                // Re-reading the stored user after success lets showMe reload the fields and clear
                // the picked photo, so the form matches the saved values.
                view.showMe(meRepository.getMe());
                view.dismissBusyDialog();
                view.showInfoDialog("Din profil är nu uppdaterad.");
            }

            @Override
            public void onUpdateUserFailed(Error error) {
                view.dismissBusyDialog();
                view.showInfoDialog(error.toString());
            }
        });
    }

    @Override
    public void onPasswordResetButtonClicked() {
        Intent intent = new Intent("se.teldelio.android.ACTION_USER_PASSWORD_RESET");
        view.sendBroadcast(intent);
    }

    @Override
    public void onLanguageButtonClicked() {
        int checkedLanguage = LocaleHelper.getInt(LocaleHelper.getString(GlobalState.getContext()));
        view.showLanguageDialog(checkedLanguage);
    }

    @Override
    public void onCacheButtonClicked() {
        view.showClearCacheDialog();
    }

    @Override
    public void onChangeLanguageRequest(String langCode) {
        // The locale is stored before restartApp, because restartApp ends the process.
        LocaleHelper.setNewLocale(GlobalState.getContext(), langCode);
        view.restartApp();
    }
}
