/*
 * Defines the two halves of the my-page screen: the view only swaps which child page fills its
 * container, while the presenter receives user events and decides which page comes next.
 */
package se.teldelio.android.ui.fragment.mypage;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

/**
 * The MyPage fragment contract.
 */

public interface MyPageContract {

    /**
     * Each load method puts one child page in place of whatever page the container currently
     * shows.
     */
    interface View extends BaseView<Presenter> {

        void loadLoginPage();

        void loadMePage();

        void loadRegisterPage();

        void loadSettingsPage();

        void loadPasswordResetPage();

        void loadAppSettingsPage();
    }

    interface Presenter extends BasePresenter {

        void onActionUserLoggedIn();

        void onActionUserLoggedOut();

        void onActionUserRegister();

        void onActionUserRegisterCanceled();

        void onActionUserSettings();

        void onActionUserSettingsCanceled();

        void onActionUserPasswordReset();

        void onActionUserPasswordResetCanceled();

        void onActionAppSettings();

        void onActionAppSettingsDone();

    }
}
