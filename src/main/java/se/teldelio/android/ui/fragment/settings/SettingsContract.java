/*
 * Declares the two halves of the settings screen's view–presenter pair: the presenter receives
 * user actions, and the view shows account data, dialogs and the language, and carries out the
 * broadcasts and restarts the presenter asks for.
 */
package se.teldelio.android.ui.fragment.settings;

import android.content.Intent;

import java.io.File;

import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public interface SettingsContract {

    interface View extends BaseView<Presenter> {
        void showMe(BoxMe.Me me);
        void showInfoDialog(String message);
        /**
         * Redeclared from BaseView, because the presenter sends all its navigation and logout
         * signals through this method.
         */
        @Override
        void sendBroadcast(Intent intent);
        void showBusyDialog();
        void dismissBusyDialog();
        void showLanguageDialog(int checkedLanguage);
        void showLanguage(String language);
        void showClearCacheDialog();
        void restartApp();
    }

    interface Presenter extends BasePresenter {
        void onCancelRequest();
        void onLogoutRequest();
        void onUpdateUserRequest(String name, String description, boolean isPrivate, File userProfileImageFile);
        void onPasswordResetButtonClicked();
        void onLanguageButtonClicked();
        void onCacheButtonClicked();
        void onChangeLanguageRequest(String language);
    }
}
