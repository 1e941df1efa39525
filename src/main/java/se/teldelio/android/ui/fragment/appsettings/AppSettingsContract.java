/*
 * Defines the contract between the app settings screen and its presenter. The view shows dialogs,
 * the current language and busy states, and can restart the app. The presenter receives the user's
 * requests from that screen.
 */
package se.teldelio.android.ui.fragment.appsettings;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public interface AppSettingsContract {

    interface View extends BaseView<Presenter> {

        /**
         * checkedItem is the index to preselect in the language list; the presenter derives it
         * from the current locale.
         */
        void showLanguageDialog(int checkedItem);

        void showClearCacheDialog();

        void showLanguage(String language);

        void restartApp();

        void showInfoDialog(String dialogMessage);

        void showBusyDialog();

        void dismissBusyDialog();
    }

    interface Presenter extends BasePresenter {

        void onCancelRequest();

        void onDoneRequest();

        void onLanguageButtonClicked();

        void onCacheButtonClicked();

        void onChangeLanguageRequest(String language);
    }
}
